/*
 * Builds HTML fragments from a FleetDaten object. These are a header table of base, status, IATA,
 * ICAO, website and country after an attribution link, a two-column table of aircraft counts per
 * type, and a five-column detail table. Webseite_erstellen wraps any fragment in a complete html
 * document. Values are pasted into the markup as they come from the getters.
 */
package europe.de.ftdevelop.aviation.airportcodes.FleetInfo;

public class FleetInfo_Table
{
	// Standard-Funktionen
	public static String Tabelle_Header_erstellen(FleetDaten aFleetDaten)
	{
        // The opening tag is kept apart from the rows; the closing tag is added only in the return
        // expression.
        String Tabellenbody = "<table border=\"0\" cellspacing=\"0\">";
        String Zeile = "";
        // Base einsetzen
        Zeile += "<tr><td width=\"70\" align='left'>Base: </td><td>" + aFleetDaten.GetBase() + "</td></tr>";
        // Status, IATA, ICAO, Website und Land einsetzen
        Zeile += "<tr><td align='left'>Status: </td><td>" + aFleetDaten.GetStatus() + "</td></tr>";
        Zeile += "<tr><td align='left'>IATA: </td><td>" + aFleetDaten.GetIATA() + "</td></tr>";
        Zeile += "<tr><td align='left'>ICAO: </td><td>" + aFleetDaten.GetICAO() + "</td></tr>";
        Zeile += "<tr><td align='left'>Website: </td><td>" + aFleetDaten.GetWebsite() + "</td></tr>";
        Zeile += "<tr><td align='left'>Country: </td><td>" + aFleetDaten.GetCountry() + "</td></tr>";

		return  "Data by <a href=\"http://www.ch-aviation.ch\">CH Aviation</a><br><br>"  + Tabellenbody  + Zeile + "</table>";
	}

	public static String Tabelle_Anzahl_erstellen(FleetDaten aFleetDaten, int aFontsize)
	{
		String Tabelle_Header = "<table cellspacing=\"0\">";
		// Template row whose placeholders are replaced per entry. replace returns a new string, so
		// the template stays intact for the next row. Anzahl "12" and Aircraft "A320" give a
		// right-aligned 12 followed by a space and A320.
		String Tabellenzeile = "<tr><td align='right'>(1)</td><td>&nbsp;(2)</td></tr>";
		
		String Zeilen = "";
		String ThisZeile ="";
		for(int i = 0; i < aFleetDaten.GetAnzahlListe().size(); i++)
		{
			ThisZeile=Tabellenzeile.replace("(1)", aFleetDaten.GetAnzahlListe().get(i).Anzahl);
			ThisZeile=ThisZeile.replace("(2)", aFleetDaten.GetAnzahlListe().get(i).Aircraft);
			Zeilen += ThisZeile;
		}
		return Tabelle_Header  + Zeilen + "</table>";
	}
	
	public static String Tabelle_Detail_erstellen(FleetDaten aFleetDaten, int aFontsize)
	{
		String Tabelle_Header = "<table cellspacing=\"0\">";
		
		String Zeilen = "";
		for(int i = 0; i < aFleetDaten.GetDetailListe().size(); i++)
		{
			// Placeholders are filled in the order (1) to (5). A value inserted earlier that
			// itself contains a later placeholder text is replaced too.
			String Tabellenzeile = "<tr><td width=\"80\">(1)</td><td width=\"180\" >(2)</td><td width=\"120\" >(3)</td><td width=\"80\" >&nbsp;(4)</td><td width=\"80\" >&nbsp;(5)</td></tr>";

			Tabellenzeile=Tabellenzeile.replace("(1)", aFleetDaten.GetDetailListe().get(i).Get_CN());
			Tabellenzeile=Tabellenzeile.replace("(2)", aFleetDaten.GetDetailListe().get(i).Get_MSN());
			Tabellenzeile=Tabellenzeile.replace("(3)", aFleetDaten.GetDetailListe().get(i).Get_Registration());
			Tabellenzeile=Tabellenzeile.replace("(4)", aFleetDaten.GetDetailListe().get(i).Get_Typ());
			Tabellenzeile=Tabellenzeile.replace("(5)", aFleetDaten.GetDetailListe().get(i).Get_Remark());
			Zeilen += Tabellenzeile;
		}
		return Tabelle_Header  + Zeilen + "</table>";
	}

	public static String Webseite_erstellen(String aCode)
	{
		// Only the body content changes; head and title are the same for every page.
		return  "<html><head><title>CH-Aviation - Airline News, Fleet Lists & More</title></head><body>" + aCode + "</body></html>";
	}
}
