/*
 * Part of the web stand-in (see WebStandIn): the download folder of the update site, files.example/Download/.
 * A requested file is answered as plain text from the data file of the same name in src/main/resources/web/,
 * each line ending in CRLF; a name without such a data file gets 404.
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
		StringBuilder body = new StringBuilder();
		for (String line : WebStandIn.data(name))
			body.append(line).append("\r\n");
		WebStandIn.answer(exchange, 200, "text/plain", body.toString());
	}
}
