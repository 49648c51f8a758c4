/*
 * Part of the web stand-in (see WebStandIn): the download folder of the update site, files.example/Download/.
 * A requested file is answered as plain text from the data file of the same name in src/main/resources/web/,
 * its lines joined by CRLF, the last one without a line break; a name without such a data file gets 404.
 */
package stubs.web;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class UpdateFiles implements HttpHandler
{
	static final String PATH = "/Download/";

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String name = exchange.getRequestURI().getPath().substring(PATH.length());
		if (name.isEmpty() || name.contains("/") || WebStandIn.class.getResource("/web/" + name) == null)
		{
			WebStandIn.answer(exchange, 404, "text/plain", "");
			return;
		}
		WebStandIn.answer(exchange, 200, "text/plain", String.join("\r\n", WebStandIn.data(name)));
	}
}
