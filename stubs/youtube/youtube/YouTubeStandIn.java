/*
 * Stand-in for the YouTube Data API v3 (playlistItems, channels) and its thumbnail host: an HTTPS
 * server on 127.0.0.1:443 that answers from stubs/youtube/data.tsv and never reaches outside. The
 * JVM finds it through -Djdk.net.hosts.file=stubs/youtube/hosts and trusts it through
 * -Djavax.net.ssl.trustStore=stubs/youtube/keystore.p12 (see pom.xml).
 */
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class YouTubeStandIn {

	static final String DIR = "stubs/youtube/";

	public static HttpsServer start() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(DIR + "keystore.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", YouTubeStandIn::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		try {
			// Every thumbnail path gets the same image here, whatever video it names; the real
			// host serves each video's own picture.
			if (path.startsWith("/vi/")) {
				body = Files.readAllBytes(Paths.get(DIR + "thumb.png"));
			} else {
				body = answer(path, query).getBytes(StandardCharsets.UTF_8);
			}
		} catch (IllegalArgumentException e) {
			status = Integer.parseInt(e.getMessage().substring(0, 3));
			body = ("{\"error\":{\"code\":" + status + ",\"message\":" + quote(e.getMessage().substring(4)) + "}}")
					.getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The JSON answer of one API call; an IllegalArgumentException "NNN message" is an error answer. */
	static String answer(String path, Map<String, String> query) throws IOException {
		if (query.getOrDefault("key", "").isEmpty())
			throw new IllegalArgumentException("403 The request is missing a valid API key.");
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(DIR + "data.tsv")))
			rows.add(line.split("\t", -1));
		if (path.equals("/youtube/v3/channels")) {
			for (String[] row : rows)
				if (row[0].equals("channel") && row[1].equals(query.get("id")))
					return "{\"items\":[{\"contentDetails\":{\"relatedPlaylists\":{\"uploads\":" + quote(row[2]) + "}}}]}";
			// An unknown channel id gets a 404 here, whereas the real channels list answers 200
			// with no items.
			throw new IllegalArgumentException("404 Channel not found.");
		}
		if (!path.equals("/youtube/v3/playlistItems"))
			throw new IllegalArgumentException("404 Not found.");
		List<String> items = new ArrayList<>();
		for (String[] row : rows)
			if (row[0].equals(query.get("playlistId")))
				items.add("{\"snippet\":{\"publishedAt\":" + quote(row[4]) + ",\"title\":" + quote(row[2])
						+ ",\"description\":" + quote(row[3]) + ",\"thumbnails\":{\"default\":{\"url\":" + quote(row[5])
						+ "}},\"resourceId\":{\"kind\":\"youtube#video\",\"videoId\":" + quote(row[1]) + "}}}");
		if (items.isEmpty())
			throw new IllegalArgumentException("404 Playlist not found.");
		try {
			int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
			String token = query.getOrDefault("pageToken", "");
			// Page tokens here are P followed by the start index, such as P10 for the second page
			// of ten; the real tokens are opaque strings.
			int from = token.isEmpty() ? 0 : Integer.parseInt(token.substring(1));
			int to = Math.min(from + max, items.size());
			return "{" + (to < items.size() ? "\"nextPageToken\":\"P" + to + "\"," : "") + "\"pageInfo\":{\"totalResults\":"
					+ items.size() + "},\"items\":[" + String.join(",", items.subList(from, to)) + "]}";
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("400 Invalid pageToken or maxResults.");
		}
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
