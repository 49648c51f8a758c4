/*
 * One fleet count row: aircraft type, count and inactive value as text; a null or empty count is
 * stored as "0".
 */
package europe.de.ftdevelop.aviation.airportcodes.FleetInfo;

public class FleetDaten_Anzahl 
	{
	public String Aircraft  = "";
	public String Anzahl    = "";
	public String Inactive  = "";
	
	public FleetDaten_Anzahl(String aAnzahl, String aAircraft, String aInactive)
		{
		if (aAnzahl != null && aAnzahl.length() != 0)
			Anzahl = aAnzahl;
		else
			Anzahl = "0";
			
		Aircraft = aAircraft;
		Inactive = aInactive;
		}
	}
