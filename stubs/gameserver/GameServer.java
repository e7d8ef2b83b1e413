// Stand-in for the game's leaderboard server (and the time server of the network check, which only
// reads the Date header): plain Java on com.sun.net.httpserver, loopback only, data kept in memory.
// Plain-text protocol: GET /register?nickname=N -> new user id; GET /upload?uid=&type=&value=[&flag=&gameId=]
// -> "1" (404 for an unknown user); GET /top?type=T -> up to 10 lines "urlencoded-nickname value",
// highest first; GET / -> "ok". Every answer has a Date header.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class GameServer {
	private final HttpServer server;
	private final AtomicInteger nextId = new AtomicInteger(1);
	private final Map<Integer, String> names = new ConcurrentHashMap<Integer, String>();
	/** type -> (user id -> latest value) */
	private final Map<Integer, Map<Integer, Integer>> scores = new ConcurrentHashMap<Integer, Map<Integer, Integer>>();

	private GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port). */
	public static GameServer start(int port) throws IOException {
		return new GameServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18650);
		System.out.println("GameServer listening on 127.0.0.1:" + s.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String body;
		try {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			switch (ex.getRequestURI().getPath()) {
				case "/register": {
					String nick = q.get("nickname").trim();
					if (nick.isEmpty()) throw new IllegalArgumentException();
					int id = nextId.getAndIncrement();
					names.put(id, nick);
					body = String.valueOf(id);
				} break;
				case "/upload": {
					int uid = Integer.parseInt(q.get("uid"));
					if (names.containsKey(uid)) {
						scores.computeIfAbsent(Integer.parseInt(q.get("type")), k -> new ConcurrentHashMap<Integer, Integer>())
							.put(uid, Integer.parseInt(q.get("value")));
						body = "1";
					} else {
						code = 404;
						body = "unknown user";
					}
				} break;
				case "/top": {
					Map<Integer, Integer> m = scores.getOrDefault(Integer.parseInt(q.get("type")), new HashMap<Integer, Integer>());
					body = m.entrySet().stream()
						.sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
						.limit(10)
						.map(e -> URLEncoder.encode(names.get(e.getKey()), StandardCharsets.UTF_8) + " " + e.getValue())
						.collect(Collectors.joining("\n"));
				} break;
				case "/":
					body = "ok";
					break;
				default:
					code = 404;
					body = "not found";
			}
		} catch (RuntimeException e) {
			code = 400;
			body = "bad request";
		}
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) ex.getResponseBody().write(b);
		ex.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}
}
