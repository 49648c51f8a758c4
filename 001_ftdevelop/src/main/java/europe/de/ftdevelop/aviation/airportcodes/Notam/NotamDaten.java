/*
 * Holds request settings: twelve airport slots preset to empty strings, plus string defaults for
 * mode, duration, language and the numbered options.
 */
package europe.de.ftdevelop.aviation.airportcodes.Notam;

public class NotamDaten
{

	public String[] Airports=null;
	public String Datum="";
	public String Zeit="";
	public String Mode="COMPLET";
	public String Duration="12";	
	public String Language="EN";
	public String GPS="2";
	public String FlightRules="2";
	public String NotamType="2";
	
	public NotamDaten()
	{
		Airports=new String[12];
		for (int i=0;i<Airports.length;i++)
			Airports[i]="";
	}
	
}
