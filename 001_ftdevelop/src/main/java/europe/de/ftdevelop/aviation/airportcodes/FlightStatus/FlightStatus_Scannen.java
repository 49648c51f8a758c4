/*
 * Parses the HTML of a flight-status listing. It cuts out the first table with class
 * tableListingTable, splits it into table rows with a regex, and collects the text found between
 * tags in each row. A cell starting with "^" is merged into the cell before it. Results only go to
 * the log; nothing is returned.
 */
package europe.de.ftdevelop.aviation.airportcodes.FlightStatus;

import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlightStatus_Scannen 
{

	public static void FlightStat_Arrival_scannen(String aSourceCode)
	{
		// Newlines are removed because "." in a regex without DOTALL cannot match them, and rows
		// must match as a single span.
		aSourceCode = aSourceCode.replace("\n", "");
		
		String Begin_string = "<table class=\"tableListingTable\"";
		int Begin_Position = aSourceCode.indexOf(Begin_string);
				
		String Ende_string = "</table>";
		// The end tag is searched from the table start; if the start is -1, Java begins at 0, but
		// the check below returns anyway.
		int Ende_Position = aSourceCode.indexOf(Ende_string, Begin_Position);
		
		if (Begin_Position == -1 || Ende_Position == -1)
			return;
		
		// The slice excludes the closing "</table>".
		aSourceCode = aSourceCode.substring(Begin_Position, Ende_Position);
		// alles unötige weg
		
		aSourceCode = aSourceCode.replace("\n", "");
		
		// The reluctant ".*?" stops each match at the first "</tr>", giving one row per match.
		String pattern_string = "(<tr>)(.*?)(</tr>)";	// besser wäre es die zweite Gruppe zu speichern die zwischen (<tr> und </tr>) liegt
		Pattern pattern = Pattern.compile(pattern_string);
		Matcher matcher = pattern.matcher(aSourceCode);
		String Match = "";
		
		Log.e("Match", "begin");
		
		while (matcher.find())
		{
			Match = aSourceCode.substring(matcher.start(), matcher.end());
			FlightStat_Zeile(Match);
		}
		Log.e("Match", "ende");
		
	}

	/**
	 * Scans for a '>' not directly followed by '<' and takes the text up to the next '<'. For
	 * example, "<tr><td>LH</td></tr>" skips the '>' of <tr> and yields ["LH"]. The scan stops once
	 * no '>' remains or it lies within the last three characters.
	 */
	private static ArrayList<String> Inhalt_finden(String aZeile)
	{
		ArrayList<String> Liste = new ArrayList<String>();
		
		boolean Gesamte_Zeile = false;
		int Anfang = -1;
		int Ende = -1;
		int dummy_Pos = -1;
		
		while (!Gesamte_Zeile)
		{
			boolean Gefunden = false;
		
			while (!Gefunden && dummy_Pos < aZeile.length() - 2)
			{
				Anfang = aZeile.indexOf('>', dummy_Pos);
				
				if (Anfang <= -1 || Anfang >= (aZeile.length() - 3))
					return Liste;
				
				if (aZeile.charAt(Anfang + 1) == '<')
				{
					dummy_Pos = Anfang + 2;
					Gefunden = false;
				}
				else
				{
					Gefunden = true;
				}

			}
			
			Ende = aZeile.indexOf("<", Anfang);
			
			if (Ende <= -1)
			{
				break;
			}
			
			Liste.add(aZeile.substring(Anfang + 1, Ende));
			
			dummy_Pos = Ende + 1;	
		}
		
		return Liste;
	}
	
	private static void FlightStat_Zeile(String aZeile)
	{
		ArrayList<String> Rueckgabe = Inhalt_finden(aZeile);
		
		// Iterates backwards so that removing entry i does not shift unvisited entries; index 0 is
		// never merged. For example, ["10:30","^1"] becomes ["10:30^"], and the text after "^" is
		// dropped.
		for (int i = Rueckgabe.size() - 1; i > 0; i--)
		{
			if (Rueckgabe.get(i).indexOf("^") == 0)
			{
				String Inhalt = Rueckgabe.get(i - 1);
				Inhalt = Inhalt + "^";
				Rueckgabe.set(i - 1, Inhalt);
				Rueckgabe.remove(i);
			}
		}
		
		for (int i = 0; i < Rueckgabe.size(); i++)
		{
			Log.e("Rueck", Rueckgabe.get(i));
		}

	}
}
