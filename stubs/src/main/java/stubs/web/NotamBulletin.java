/*
 * Stand-in for the NOTAM site's aerodrome bulletin (see README): answers the form that Notam_Getter POSTs to
 * /Script/IHM/Bul_Aerodrome.php with a bulletin page, built from the records in src/main/resources/web/notams.
 * For each aerodrome named in the form (AERO_Tab_Aero[0..11]) it lists the records that fit the flight rules
 * (AERO_CM_REGLE 1 IFR and VFR, 2 IFR, 3 VFR), GPS NOTAMs only with AERO_CM_GPS 1 and miscellaneous ones only
 * with AERO_CM_INFO_COMP 1; the bulletin's head names the asked date, time and duration.
 * An aerodrome without such records gets no block; a form naming no aerodrome gets a page without bulletin.
 */
package stubs.web;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class NotamBulletin implements HttpHandler
{
	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Map<String, List<String>> form = WebStandIn.parameters(exchange);
		String rules = value(form, "AERO_CM_REGLE");
		List<String> records = WebStandIn.data("notams");

		StringBuilder rows = new StringBuilder();
		boolean named = false;
		for (int i = 0; i < 12; i++)
		{
			String aerodrome = value(form, "AERO_Tab_Aero[" + i + "]").trim().toUpperCase();
			named |= !aerodrome.isEmpty();
			StringBuilder block = new StringBuilder();
			String name = "";
			for (String line : records)
			{
				// aerodrome|name|number|from|until|rules|kind|text
				String[] r = line.split("\\|");
				if (!r[0].equals(aerodrome))
					continue;
				boolean fits = rules.equals("1") || r[5].contains(rules.equals("2") ? "I" : "V");
				boolean asked = (!r[6].equals("P") || value(form, "AERO_CM_GPS").equals("1"))
						&& (!r[6].equals("M") || value(form, "AERO_CM_INFO_COMP").equals("1"));
				if (!fits || !asked)
					continue;
				name = r[1];
				if (r[2].startsWith("SNOWTAM"))
					row(block, r[2] + "\nA) " + r[0] + " " + r[7]);
				else
				{
					row(block, r[2]);
					row(block, "A) " + r[0] + " B) " + r[3] + " C) " + r[4] + "\n" + r[7]);
				}
			}
			if (block.length() > 0)
			{
				row(rows, "");
				row(rows, aerodrome + " " + name);
				row(rows, "");
				rows.append(block);
			}
		}

		String page = "<html><head><title>NOTAM</title>\n</head><body>\n";
		if (!named)
			page += "<p>Please name at least one aerodrome.</p>\n";
		else
			page += "<table>\n<tr class='NOTAMBulletin'><td>AERODROME BULLETIN " + value(form, "AERO_Date_DATE") + " "
					+ value(form, "AERO_Date_HEURE") + " + " + value(form, "AERO_Duree") + " H</td></tr>\n" + rows + "</table>\n";
		WebStandIn.answer(exchange, 200, "text/html", page + "</body></html>\n");
	}

	/** One bulletin row, closed by a line end as the app's parser needs. */
	private static void row(StringBuilder page, String text)
	{
		page.append("<tr class='NOTAMBulletin'><td>").append(text).append("</td></tr>\n");
	}

	private static String value(Map<String, List<String>> form, String name)
	{
		List<String> values = form.get(name);
		return values == null ? "" : values.get(0);
	}
}
