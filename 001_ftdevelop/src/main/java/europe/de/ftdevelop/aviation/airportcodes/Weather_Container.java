/*
 * Pairs a code with its decoded text; fields not given to a constructor are set to empty strings,
 * not null.
 */
package europe.de.ftdevelop.aviation.airportcodes;

public class Weather_Container
	{
	public String Code    = "";
	public String Decoded = "";
	
	public Weather_Container()
		{
		Code = "";
		Decoded = "";
		}
	
	public Weather_Container(String Code)
		{
		this.Code = Code;
		this.Decoded = "";
		}
	
	public Weather_Container(String Code, String Decoded)
		{
		this.Code = Code;
		this.Decoded = Decoded;
		}
	}
