/*
 * Holds one parsed chart's download URL, file name, display name and section heading.
 */
package europe.de.ftdevelop.aviation.airportcodes;

public class ChartDaten
{
	   public String mPfad = "";
	   public String mFileName = "";
	   public String mName = "";
	   public String mTyp = "";
}
