/*
 * Stand-in for the chart site's files that ChartsIndication downloads (DFUE_Tool.FileDownload_Thread):
 * /files/tpp/<ICAO>/<file> answers with the file of that name in the data folder web/tpp/<ICAO>/,
 * or 404 when there is none.
 */
package stubs.web;

import java.io.IOException;
import java.io.InputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class ChartFiles implements HttpHandler
{
	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String name = exchange.getRequestURI().getPath().substring("/files/".length());
		try (InputStream in = WebStandIn.class.getResourceAsStream("/web/" + name))
		{
			if (in == null)
			{
				WebStandIn.answer(exchange, 404, "text/html", "<html><body>Not found</body></html>");
				return;
			}
			WebStandIn.answer(exchange, 200, "application/pdf", in.readAllBytes());
		}
	}
}
