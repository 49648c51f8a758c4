/*
 * Parses an airline page's HTML into a FleetDaten object. Header_scannen_Neu resets a shared
 * static token list, then the title scan splits the info-bar section into ">text<" tokens. It
 * reads name, IATA, ICAO and status from the token just before each label, and base, country,
 * alliance and website straight from the source. The body scan appends the aircraft table's
 * tokens, trims everything up to the first ">P<", then reads aircraft rows at fixed offsets plus a
 * Total row. Because the list is static, scans must not overlap.
 */
package europe.de.ftdevelop.aviation.airportcodes.FleetInfo;

import android.content.Context;
import android.util.Log;

import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Fleet_Scanner
{

	/**
	 * Shared between the title and body scans; each token keeps its surrounding ">" and "<".
	 */
	private static ArrayList<String> mStringListe = new ArrayList<String>();
	private static String mSourceCode = "";
	
	public static String Prefix_loeschen(String aCode)
	{
		// Returns the text after the first ">". "<b>ABC" gives "ABC"; without a ">" the index is
		// -1 and the whole string is returned.
		return aCode.substring(aCode.indexOf(">")+1);
	}
	
	// Elemente bis zum ersten Flieger loeschen
	private static boolean Elemente_bis_zum_ersten_Flieger_loeschen(Context context)
	{
        try
        {			
			while(mStringListe.size()>0)
			{
				// loescht so lange bis der erste Flugzeug-Hersteller gefunden wurde
				if(mStringListe.get(0).equals(">P<"))
					break;
				else
					mStringListe.remove(0);
			}
			// Removes the ">P<" marker itself. On an empty list this throws, so the catch shows
			// the failure dialog and returns false.
			mStringListe.remove(0);
			// Drops the empty "><" tokens that follow the marker, so index 0 is the first aircraft
			// type.
			while(mStringListe.size()>0 && mStringListe.get(0).equals("><"))
			{
				mStringListe.remove(0);
			}
			
			return true;
        }
        catch(Exception e)
        {
        	Tools.FailureDialog(context,e, "ElementebiszumerstenFlieger", "Count: " + mStringListe.size() + "\n\nSource:\n" + mSourceCode);
		}

		return false;
	}
	private static String Zeichen_loeschen(String aValue)
	{
		// Strips one leading ">" and one trailing "<", so ">A320<" becomes "A320". An empty string
		// throws at charAt and is returned unchanged by the catch.
		try
		{
			// wenn Zeichen am Anfang ein > ist, wird es geloescht
			if(aValue.charAt(0) == '>')
				aValue = aValue.substring(1);
			if(aValue.charAt(aValue.length()-1) == '<')
				aValue = aValue.substring(0,aValue.length()-1);
		}
		catch(Exception e)
		{}
		
		return aValue;
	}
	// Wert in der Liste finden, letztes Vorkommen
	private static int Einrag_finden(String aValue, int aDefaultValueAtError)
	{
		// Scans backwards so the last token containing the text wins. The match is by substring,
		// not equality; the default is returned if nothing matches.
		int ThisErgebnis = aDefaultValueAtError;
		for(int i = mStringListe.size()-1; i >= 0; i--)
		{
			if(mStringListe.get(i).contains(aValue))
			{
				ThisErgebnis = i;
				break;
			}
		}
		return ThisErgebnis;
	}
	// Fluzeuge auslesen
	private static void Flieger_auslesen(FleetDaten aFleetDaten)
	{
		int ThisZaehler = 0;
		
		// Each aircraft row spans 31 tokens: type at offset 0, count at +4, inactive at +8. Row 2
		// reads indexes 62, 66 and 70. The loop stops at the row that would start at or after the
		// Total token, or when an index runs past the list.
		int ThisBase = 31;
		int ThisAdd_Anzahl = 4;
		int ThisAdd_Inactive = 8;
		// Without a Total token the limit is the list size, so the loop only ends when an index
		// runs past the list.
		int ThisTotal_Position = Einrag_finden(">Total<", mStringListe.size());
		
		while(ThisBase*ThisZaehler < ThisTotal_Position)
		{
			try
			{
				String ThisType = Zeichen_loeschen(mStringListe.get(ThisBase*ThisZaehler));
				String ThisAnzahl = Zeichen_loeschen(mStringListe.get(ThisBase*ThisZaehler+ThisAdd_Anzahl));
				String ThisInActive = Zeichen_loeschen(mStringListe.get(ThisBase*ThisZaehler+ThisAdd_Inactive));

				FleetDaten_Anzahl Thisdaten = new FleetDaten_Anzahl(ThisAnzahl, ThisType, ThisInActive);
				aFleetDaten.GetAnzahlListe().add(Thisdaten);
				ThisZaehler++;
			}
			catch(Exception e)
			{
				// An index past the list ends the row reading; rows already added are kept.
				break;
			}
		}
		// Totals Zeile anhaengen, wenn die Seite eine hat
		if(ThisTotal_Position+4 < mStringListe.size())
		{
			// Total count is two tokens after the label and inactive is four after. With Total at
			// 93 in a list of 100, indexes 95 and 97 are read. A missing Total gives the list
			// size, so the check above skips this block.
			String ThisTotal_Anzahl = Zeichen_loeschen(mStringListe.get(ThisTotal_Position+2));
			String ThisTotal_Inactive = Zeichen_loeschen(mStringListe.get(ThisTotal_Position+4));

			FleetDaten_Anzahl ThisDaten = new FleetDaten_Anzahl(ThisTotal_Anzahl, "Total", ThisTotal_Inactive);
			aFleetDaten.GetAnzahlListe().add(ThisDaten);
		}
	}

	// Header-Scanner, bekommt den Quelltext uebergeben (aSource)
	public static boolean Header_scannen_Neu(Context context, FleetDaten aFleetDaten, String aSource)
	{
		// A fresh list keeps one page's tokens out of the next scan. Only the body scan's result
		// is returned; the title scan's result is ignored.
		mStringListe = new ArrayList<String>();
		Title_scannen_Neu(context, aFleetDaten, aSource);
		return Body_scannen_Neu(context, aFleetDaten, aSource);
	}
	private static String Match_suchen(String aSource, String aPatternBegin, String aPatternEnd)
	{
		String ThisResult = "";
		// Position feststellen
		int ThisPosition_Begin = aSource.indexOf(aPatternBegin);
		// The end is searched from the begin position. The result is the text between the last ">"
		// before the end marker and the marker. For `airport.php?x">Frankfurt</a>` that is
		// "Frankfurt"; an empty string means no match.
		int ThisPosition_End = aSource.indexOf(aPatternEnd, ThisPosition_Begin);
		if(ThisPosition_Begin != -1 && ThisPosition_End != -1)
		{
			String ThisTemp = aSource.substring(ThisPosition_Begin, ThisPosition_End);
			ThisPosition_Begin = ThisTemp.lastIndexOf(">");
			if(ThisPosition_Begin != -1)
			{
				ThisResult = ThisTemp.substring(ThisPosition_Begin+1);
				Log.e("Matcher", ThisResult);
			}
		}
		return ThisResult;
	}
 	private static void Homebase_holen(String aSource, FleetDaten aFleetDaten)
	{
		// unique Merkmale raussuchen
		String ThisBase = Match_suchen(aSource, "/portal/airport.php?", "</a>");
		String ThisCountry = Match_suchen(aSource, "portal/country.php", "</a>");
		String ThisAlliance = Match_suchen(aSource, "/portal/alliance.php?", "</a>");
		// Yields the link text, not the href value.
		String ThisWebsite = Match_suchen(aSource, "<h3>Website</h3><div class=\"content\"><a href=", "</a>");
		
		aFleetDaten.SetBase(ThisBase);
		aFleetDaten.SetCountry(ThisCountry);
		aFleetDaten.SetWebsite(ThisWebsite);
		aFleetDaten.SetBuednis(ThisAlliance);
	}
 	private static void Status_holen(FleetDaten aFleetDaten)
	{
		// The page puts each value before its label in token order, hence the token at position
		// minus one.
		int ThisPosition = Einrag_finden(">Status<",-1);
		if(ThisPosition != -1)
			aFleetDaten.SetStatus(Zeichen_loeschen(mStringListe.get(ThisPosition-1)));
	}
 	private static void AirlineName_holen(FleetDaten aFleetDaten)
	{
		int ThisPosition = Einrag_finden(">Airline Name<",-1);
		if(ThisPosition != -1)
			aFleetDaten.SetName(Zeichen_loeschen(mStringListe.get(ThisPosition-1)));
	}
 	private static void IATA_ICAO_holen(FleetDaten aFleetDaten)
	{
		// IATA
		int ThisPosition = Einrag_finden(">IATA<",-1);
		if(ThisPosition >= 0)
			aFleetDaten.SetIATA(Zeichen_loeschen(mStringListe.get(ThisPosition-1)));
		// ICAO
		ThisPosition = Einrag_finden(">ICAO",-1);
		if(ThisPosition >= 0)
			aFleetDaten.SetICAO(Zeichen_loeschen(mStringListe.get(ThisPosition-1)));
	}
	private static boolean Title_scannen_Neu(Context context, FleetDaten aFleetDaten, String aSource)
	{
		String ThisAnfang_String = "<ul class=\"infobar\">";
		String ThisEnde_String = "<div class=\"info even\">";
		int ThisAnfang_Position = aSource.indexOf(ThisAnfang_String);
		int ThisEnde_Position = aSource.indexOf(ThisEnde_String, ThisAnfang_Position);
		if(ThisAnfang_Position != -1 && ThisEnde_Position != -1)
		{
			Log.e("Neu Title Position", " " + ThisAnfang_Position + " " + ThisEnde_Position);

			// Only the info-bar section up to the "info even" div is tokenised. &nbsp;, tabs and
			// newlines are removed from it and from the whole source used by Homebase_holen.
			String ThisTempSource = aSource.substring(ThisAnfang_Position, ThisEnde_Position).replace("&nbsp;", "").replace("\t", "").replace("\n", "");
			// Ganzen SourceString
			aSource = aSource.replace("&nbsp;", "").replace("\t", "").replace("\n", "");
			// aufsplitten
       		String pattern_string = "(>)(.*?)(<)";
       		// The lazy pattern takes each run from a ">" to the next "<". "<li><b>Lufthansa</b>"
       		// yields "><" and ">Lufthansa<", and the filter below drops the empty token.
       		Pattern pattern = Pattern.compile(pattern_string);
       		Matcher matcher = pattern.matcher(ThisTempSource);
            while (matcher.find())
            {
            	String ThisInhalt = ThisTempSource.substring(matcher.start(), matcher.end());
            	if(!ThisInhalt.equals("><") && !ThisInhalt.equals(">P<") && !ThisInhalt.equals(">hidden<") && !ThisInhalt.equals(">Routes<") && !ThisInhalt.equals(">Schedule<"))
            		mStringListe.add(ThisInhalt);
            }
	
			AirlineName_holen(aFleetDaten);
			IATA_ICAO_holen(aFleetDaten);
			Status_holen(aFleetDaten);
			Homebase_holen(aSource, aFleetDaten);

            return true;
		}
		else
			return false;
	}
	// Body-Scanner
	private static boolean Body_scannen_Neu(Context context, FleetDaten aFleetDaten, String aSource)
	{
		// Only the aircraft table up to its first closing table tag is scanned.
		String ThisAnfang_String = "<table class=\"aircraftlist\">";
		String ThisEnde_String = "</table>";
		int ThisAnfang_Position = aSource.indexOf(ThisAnfang_String);
		int ThisEnde_Position = aSource.indexOf(ThisEnde_String, ThisAnfang_Position);
		if(ThisAnfang_Position != -1 && ThisEnde_Position != -1)
		{
			String ThisTempSource = aSource.substring(ThisAnfang_Position, ThisEnde_Position);
			Log.e("Neu Body Position", " " + ThisAnfang_Position + " " + ThisEnde_Position);

			ThisTempSource = ThisTempSource.replace("&nbsp;", "");
			// aufsplitten
       		String pattern_string = "(>)(.*?)(<)";
       		Pattern pattern = Pattern.compile(pattern_string);
       		Matcher matcher = pattern.matcher(ThisTempSource);
            while (matcher.find())
            {
            	String ThisInhalt = ThisTempSource.substring(matcher.start(), matcher.end());
            	// Unlike the title filter, ">P<" and "><" are kept here because the trimming step
            	// relies on them.
            	if(!ThisInhalt.equals(">zz<") && !ThisInhalt.equals(">zz<") && !ThisInhalt.equals(">hidden<") && !ThisInhalt.equals(">Routes<") && !ThisInhalt.equals(">Schedule<"))
            		mStringListe.add(ThisInhalt);
            }

			// Title tokens never include ">P<", so this step also discards every title token. The
			// aircraft row offsets then count from the first type. Its boolean result is not
			// checked.
			Elemente_bis_zum_ersten_Flieger_loeschen(context);
			Flieger_auslesen(aFleetDaten);			
			Log.e("Anzahl", " " + aFleetDaten.GetAnzahlListe().size());
            return true;
		}
		else
			return false;
	}
}
