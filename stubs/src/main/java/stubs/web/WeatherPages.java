/*
 * Stand-in for the weather site's two pages the app fetches (WeatherPage): /adds/metars/index.php and
 * /adds/tafs/index.php with the parameters station_ids and hoursStr. It answers with the METARs or TAFs of that
 * station from the data file web/weather, newest first, each in a <pre> element: the newest one always, and the
 * older ones issued within hoursStr hours before the newest report of the whole file (the data's "now").
 */
package stubs.web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class WeatherPages implements HttpHandler
{
	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String kind = path.equals("/adds/metars/index.php") ? "METAR" : path.equals("/adds/tafs/index.php") ? "TAF" : null;
		if (kind == null)
		{
			WebStandIn.answer(exchange, 404, "text/html", "<html><body>Not found</body></html>");
			return;
		}
		Map<String, List<String>> parameters = WebStandIn.parameters(exchange);
		String station = first(parameters, "station_ids").trim().toUpperCase();
		int hours;
		try
		{
			hours = Integer.parseInt(first(parameters, "hoursStr").trim());
		}
		catch (NumberFormatException e)
		{
			hours = 1;
		}

		// data lines: kind, station, issue time DDHHMMZ, rest of the report
		int now = 0;
		List<String> reports = new ArrayList<String>();
		for (String line : WebStandIn.data("weather"))
		{
			String[] fields = line.split(" ");
			now = Math.max(now, minutes(fields[2]));
			if (fields[0].equals(kind) && fields[1].equals(station))
				reports.add(line);
		}
		reports.sort((a, b) -> minutes(b.split(" ")[2]) - minutes(a.split(" ")[2]));

		StringBuilder page = new StringBuilder("<html><head><title>" + kind + "s</title></head><body>\n");
		for (int i = 0; i < reports.size(); i++)
			if (i == 0 || now - minutes(reports.get(i).split(" ")[2]) < hours * 60)
				page.append("<pre>").append(reports.get(i)).append("</pre>\n");
		if (reports.isEmpty())
			page.append("<p>No reports found</p>\n");
		page.append("</body></html>\n");
		WebStandIn.answer(exchange, 200, "text/html", page.toString());
	}

	private static String first(Map<String, List<String>> parameters, String name)
	{
		List<String> values = parameters.get(name);
		return values == null ? "" : values.get(0);
	}

	/** Minutes since the start of the month of a time DDHHMMZ. */
	private static int minutes(String time)
	{
		return Integer.parseInt(time.substring(0, 2)) * 1440 + Integer.parseInt(time.substring(2, 4)) * 60
				+ Integer.parseInt(time.substring(4, 6));
	}
}
