// Stand-in for the web sites the app reads (news portal, agenda, maps data, ads, ad counter), which
// can't be had here: one HTTP server on the JDK's com.sun.net.httpserver that serves a content folder,
// host by host (host H, path P answers the file <folder>/H/P, a folder's index.html), and computes the
// two answers that are not files: the agenda query and the ad counter.
package contentserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ContentServer {
	/** The path of the agenda query; its file holds the events, one a line (see readEvents). */
	static final String AGENDA_QUERY = "solgemafullcalendarevents";
	/** The path of the ad counter, which counts each hit. */
	static final String AD_COUNTER = "/beheer/index.php";

	private final File folder;
	private final HttpServer server;
	private final AtomicInteger adViews = new AtomicInteger();

	public ContentServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** How many ad views the counter has counted. */
	public int adViews() {
		return adViews.get();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		File file = new File(new File(folder, host), path);
		try {
			if (path.endsWith(AD_COUNTER)) {
				send(exchange, 200, "text/plain", Integer.toString(adViews.incrementAndGet()).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith(AGENDA_QUERY) && file.isFile()) {
				Map<String, String> query = parseQuery(exchange.getRequestURI().getQuery());
				long start = Long.parseLong(query.get("start:int"));
				long end = Long.parseLong(query.get("end:int"));
				send(exchange, 200, "application/json", agenda(file, start, end).getBytes(StandardCharsets.UTF_8));
			} else {
				if (file.isDirectory()) {
					file = new File(file, "index.html");
				}
				if (!file.isFile()) {
					send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				} else {
					byte[] body = Files.readAllBytes(file.toPath());
					String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
					send(exchange, 200, type != null ? type : URLConnection.guessContentTypeFromName(file.getName()), body);
				}
			}
		} catch (RuntimeException | ParseException e) {
			send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static Map<String, String> parseQuery(String query) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return values;
	}

	/**
	 * The events of the file that overlap start to end (epoch seconds), as the JSON array of the
	 * agenda site. Each line of the file is "start~end~allDay~title~url~description", with start and
	 * end as "yyyy-MM-dd HH:mm" in this machine's time zone; empty lines and lines starting with # are
	 * passed over.
	 */
	static String agenda(File events, long start, long end) throws IOException, ParseException {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		SimpleDateFormat out = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (String line : Files.readAllLines(events.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] fields = line.split("~", 6);
			Date from = in.parse(fields[0]);
			Date to = in.parse(fields[1]);
			if (from.getTime() / 1000 < end && to.getTime() / 1000 > start) {
				Map<String, Object> event = new LinkedHashMap<String, Object>();
				event.put("title", fields[3]);
				event.put("url", fields[4]);
				event.put("start", out.format(from));
				event.put("end", out.format(to));
				event.put("desctription", fields.length > 5 ? fields[5] : "");
				event.put("allDay", fields[2]);
				found.add(event);
			}
		}
		return new Gson().toJson(found);
	}

	/** Serves the folder named first on port 80, or on the port named second, until stopped. */
	public static void main(String[] args) throws IOException {
		ContentServer server = new ContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
		server.start();
		System.out.println("Serving " + args[0]);
	}
}
