/*
 * Stand-in for Tick's trading server, which can't be had here: a small working replacement that
 * keeps real sessions, checks credentials against users.txt and computes every reply from
 * market.csv and its own state.
 *
 *   java stubs/TickServer.java [port] [data folder]     (defaults: 8080, stubs)
 *
 * Paths (the last segment of the request's path; parameters as the app sends them):
 *   LoginServlet, ReloginServlet  userid, and password in a POSTed form: a new session, or
 *                                 identifier 1 and an empty FeedSessionID while the user holds a
 *                                 live one
 *   pingPong                      SESSION_ID: ENDUP for a session it does not hold, else the texts
 *                                 queued for it joined by "<>", "logout" (which ends it) or PONG
 *   LogOut                        SESSION_ID: ends the session, answers logout
 *   SubscribeServlet              SESSION_ID, scrips "SCRIP:MARKET;...": those rows
 *   TopMoverServlet               SESSION_ID, moverName: the ten largest movers of that kind
 *   Notify                        userid, text: queues the text for the user's live sessions
 * A session that it has not heard from for IDLE_MILLIS ends.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

public class TickServer
{
	static final long IDLE_MILLIS = 60000;

	static class Session
	{
		String user;
		long seen = System.currentTimeMillis();
		List<String> queue = new ArrayList<String>();
	}

	static class Row
	{
		String market, scrip;
		double close, last;
		long volume;

		double change()
		{
			return last - close;
		}

		double percent()
		{
			return change() * 100 / close;
		}

		String json()
		{
			return String.format(Locale.US, "{\"market\":\"%s\",\"scrip\":\"%s\",\"lastPrice\":%.2f,\"change\":%.2f,\"volume\":%d}",
					market, scrip, last, change(), volume);
		}
	}

	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private final List<Row> market = new ArrayList<Row>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final HttpServer server;

	public TickServer(int port, Path data) throws IOException
	{
		// users.txt: userid,password,usercode
		for (String line : Files.readAllLines(data.resolve("users.txt")))
		{
			String[] user = line.split(",");
			users.put(user[0], user);
		}
		// market.csv: market,scrip,previous close,last price,volume, under a heading line
		List<String> lines = Files.readAllLines(data.resolve("market.csv"));
		for (String line : lines.subList(1, lines.size()))
		{
			String[] f = line.split(",");
			Row row = new Row();
			row.market = f[0];
			row.scrip = f[1];
			row.close = Double.parseDouble(f[2]);
			row.last = Double.parseDouble(f[3]);
			row.volume = Long.parseLong(f[4]);
			market.add(row);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		// A password only counts in a POSTed form, never in the URL
		String pairs = (raw == null ? "" : raw.replaceAll("(^|&)password=[^&]*", "")) + "&"
				+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : pairs.split("&"))
		{
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String path = exchange.getRequestURI().getPath();
		String reply = answer(path.substring(path.lastIndexOf('/') + 1), query);
		byte[] body = (reply == null ? "Unknown path" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private String answer(String path, Map<String, String> query)
	{
		long now = System.currentTimeMillis();
		sessions.values().removeIf(s -> now - s.seen > IDLE_MILLIS);
		String userId = query.getOrDefault("userid", "");
		if (path.equals("LoginServlet") || path.equals("ReloginServlet"))
		{
			return login(userId, query.getOrDefault("password", ""));
		}
		if (path.equals("Notify"))
		{
			int queued = 0;
			for (Session s : sessions.values())
			{
				if (s.user.equals(userId))
				{
					s.queue.add(query.getOrDefault("text", ""));
					queued++;
				}
			}
			return "queued for " + queued + " session(s)";
		}
		String sessionId = query.getOrDefault("SESSION_ID", "");
		Session session = sessions.get(sessionId);
		if (path.equals("LogOut"))
		{
			sessions.remove(sessionId);
			return "logout";
		}
		if (!path.equals("pingPong") && !path.equals("SubscribeServlet") && !path.equals("TopMoverServlet"))
		{
			return null;
		}
		if (session == null)
		{
			return "ENDUP";
		}
		session.seen = now;
		if (path.equals("SubscribeServlet"))
		{
			List<String> asked = List.of(query.getOrDefault("scrips", "").toUpperCase(Locale.ROOT).split(";"));
			return rows(market.stream().filter(r -> asked.contains(r.scrip + ":" + r.market)).collect(Collectors.toList()));
		}
		if (path.equals("TopMoverServlet"))
		{
			return topMovers(query.getOrDefault("moverName", ""));
		}
		if (session.queue.contains("logout"))
		{
			sessions.remove(sessionId);
			return "logout";
		}
		String texts = session.queue.isEmpty() ? "PONG" : String.join("<>", session.queue);
		session.queue.clear();
		return texts;
	}

	private String login(String userId, String password)
	{
		String[] user = users.get(userId);
		if (user == null || !user[1].equals(password))
		{
			return "Invalid user ID or password!";
		}
		boolean live = sessions.values().stream().anyMatch(s -> s.user.equals(userId));
		String sessionId = "";
		if (!live)
		{
			Session session = new Session();
			session.user = userId;
			sessionId = UUID.randomUUID().toString();
			sessions.put(sessionId, session);
		}
		return "{\"userID\":\"" + userId + "\",\"userCode\":\"" + user[2] + "\",\"identifier\":\"" + (live ? 1 : 0)
				+ "\",\"maxOrder\":\"100\",\"FeedSessionID\":\"" + sessionId + "\",\"checkPriceLimit\":\"Y\""
				+ ",\"account\":\"" + user[2] + "\",\"versionDetails\":\"\",\"positionTitles\":\"\""
				+ ",\"customErrorMessage\":\"\",\"serverVersion\":\"1\"}";
	}

	/**
	 * Volume Leaders by volume; Gainers and Losers by Price by the change from the previous close,
	 * by Percentage by that change in percent. Gainers only rising scrips, losers only falling
	 * ones; the largest first, ten at the most.
	 */
	private String topMovers(String moverName)
	{
		ToDoubleFunction<Row> key;
		if (moverName.equals("Volume Leaders"))
		{
			key = r -> r.volume;
		}
		else if (moverName.endsWith(" by Price"))
		{
			key = Row::change;
		}
		else if (moverName.endsWith(" by Percentage"))
		{
			key = Row::percent;
		}
		else
		{
			return "[]";
		}
		int sign = moverName.startsWith("Losers") ? -1 : 1;
		return rows(market.stream().filter(r -> sign * key.applyAsDouble(r) > 0)
				.sorted(Comparator.comparingDouble((Row r) -> sign * key.applyAsDouble(r)).reversed())
				.limit(10).collect(Collectors.toList()));
	}

	private static String rows(List<Row> rows)
	{
		return rows.stream().map(Row::json).collect(Collectors.joining(",", "[", "]"));
	}

	public static void main(String[] args) throws IOException
	{
		TickServer server = new TickServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				Path.of(args.length > 1 ? args[1] : "stubs"));
		System.out.println("Tick stand-in server on http://localhost:" + server.port() + "/");
	}
}
