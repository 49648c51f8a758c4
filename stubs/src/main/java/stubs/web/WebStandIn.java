/*
 * Stand-in for the web sites the app fetches from (see README): a small HTTP server on this machine, port 80.
 * The hosts file stubs/hosts, named by the test JVM's -Djdk.net.hosts.file, points the sites' host names at it,
 * so the app's URLs stay as they are. Each site's pages are computed from the request and a data file in
 * src/main/resources/web/ by the handler registered for its path.
 */
package stubs.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class WebStandIn
{
	public static final int PORT = 80;

	private WebStandIn()
	{
	}

	/** Starts the server once per JVM; later calls do nothing, also from a sandbox that loads this class anew. */
	public static void start() throws IOException
	{
		synchronized (System.getProperties())
		{
			if (System.getProperty("stubs.web.started") != null)
				return;
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			// one context for each page the app fetches
			s.createContext("/adds/", new WeatherPages());
			s.createContext("/files/tpp/", new ChartFiles());
			s.createContext(UpdateFiles.PATH, new UpdateFiles());
			s.createContext("/Script/IHM/Bul_Aerodrome.php", new NotamBulletin());
			// With no executor, the JDK's default runs each handler on the server's own thread, so
			// requests are answered one at a time.
			s.setExecutor(null);
			s.start();
			System.setProperty("stubs.web.started", "true");
		}
	}

	/** Parameters of the query string and, for a POSTed form, of the body; a name given twice keeps both values. */
	static Map<String, List<String>> parameters(HttpExchange exchange) throws IOException
	{
		Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
		add(result, exchange.getRequestURI().getRawQuery());
		if ("POST".equalsIgnoreCase(exchange.getRequestMethod()))
		{
			InputStream in = exchange.getRequestBody();
			add(result, new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
		}
		return result;
	}

	private static void add(Map<String, List<String>> result, String encoded)
	{
		if (encoded == null || encoded.isEmpty())
			return;
		for (String pair : encoded.split("&"))
		{
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			result.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}
	}

	/** The lines of a data file in src/main/resources/web/, without empty lines and '#' comments. */
	static List<String> data(String name) throws IOException
	{
		List<String> lines = new ArrayList<String>();
		try (InputStream in = WebStandIn.class.getResourceAsStream("/web/" + name))
		{
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n"))
				if (!line.isBlank() && !line.startsWith("#"))
					lines.add(line);
		}
		return lines;
	}

	static void answer(HttpExchange exchange, int status, String contentType, String body) throws IOException
	{
		answer(exchange, status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void answer(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
