package VelteLin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for Google's API servers (www.googleapis.com, www.google.com), which cannot be reached here.
 * One in-process HTTP server (JDK com.sun.net.httpserver) on a free loopback port, state in memory.
 * GoogleStandIn.start() starts it once per JVM and sets the system property veltelin.google.endpoint
 * (RestClientBase.ENDPOINT_SETTING) to its address, so the library's transport sends the requests for
 * Google's hosts here. Any bearer token is accepted; a request without credentials gets Google's
 * 401 "Login Required" answer. Routes: the plain JSON feed /feeds/v1/<collection>[/<id>] (this file)
 * and Drive v2 (DriveRoutes); route(prefix, handler) adds more (contacts, sheets, search).
 */
public class GoogleStandIn
{
	private static GoogleStandIn instance;
	HttpServer server;
	private Map<String, Map<String, Map<String, Object>>> feeds = new LinkedHashMap<String, Map<String, Map<String, Object>>>();
	private int nextId = 1;
	public final DriveRoutes drive = new DriveRoutes();

	public static synchronized GoogleStandIn start() throws IOException
	{
		if (instance == null)
		{
			instance = new GoogleStandIn();
			instance.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			instance.route("/feeds/v1/", new HttpHandler()
			{
				public void handle(HttpExchange ex) throws IOException
				{
					instance.feed(ex);
				}
			});
			instance.route("/drive/v2/", instance.drive);
			instance.route("/upload/drive/v2/", instance.drive);
			instance.route("/m8/feeds/", new ContactsRoutes());
			instance.server.start();
		}
		System.setProperty(RestClientBase.ENDPOINT_SETTING, "http://127.0.0.1:" + instance.server.getAddress().getPort());
		return instance;
	}

	// serves the paths under prefix with handler, for callers that send credentials
	public void route(String prefix, final HttpHandler handler)
	{
		server.createContext(prefix, new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				String auth = ex.getRequestHeaders().getFirst("Authorization");
				try
				{
					if (auth == null || auth.trim().indexOf(' ') == -1)
					{
						error(ex, 401, "Login Required");
					}
					else
					{
						handler.handle(ex);
					}
				}
				catch (RuntimeException e)
				{
					error(ex, 400, "Invalid Value: " + e.getMessage());
				}
				ex.close();
			}
		});
	}

	// GET lists (maxResults, pageToken), POST adds; GET, PUT (replace), PATCH (merge) and DELETE one entry
	private synchronized void feed(HttpExchange ex) throws IOException
	{
		String[] parts = ex.getRequestURI().getPath().substring("/feeds/v1/".length()).split("/");
		Map<String, Map<String, Object>> feed = feeds.get(parts[0]);
		if (feed == null)
		{
			feed = new LinkedHashMap<String, Map<String, Object>>();
			feeds.put(parts[0], feed);
		}
		String method = ex.getRequestMethod();
		if (parts.length == 1 && method.equals("GET"))
		{
			json(ex, 200, page(new ArrayList<Object>(feed.values()), query(ex), "feed#list"));
			return;
		}
		if (parts.length == 1 && method.equals("POST"))
		{
			Map<String, Object> entry = map(parseJson(body(ex)));
			entry.put("id", "e" + nextId++);
			entry.put("etag", "\"" + nextId++ + "\"");
			feed.put((String) entry.get("id"), entry);
			json(ex, 200, entry);
			return;
		}
		Map<String, Object> entry = parts.length == 2 ? feed.get(parts[1]) : null;
		if (entry == null)
		{
			error(ex, 404, "Not Found");
		}
		else if (method.equals("GET"))
		{
			json(ex, 200, entry);
		}
		else if (method.equals("DELETE"))
		{
			feed.remove(parts[1]);
			send(ex, 204, null, null);
		}
		else
		{
			Map<String, Object> changes = map(parseJson(body(ex)));
			if (method.equals("PUT"))
			{
				entry.clear();
			}
			merge(entry, changes);
			entry.put("id", parts[1]);
			entry.put("etag", "\"" + nextId++ + "\"");
			json(ex, 200, entry);
		}
	}

	/////////////////// helpers for the routes

	static void merge(Map<String, Object> target, Map<String, Object> changes)
	{
		for (Map.Entry<String, Object> e : changes.entrySet())
		{
			if (e.getValue() instanceof Map && target.get(e.getKey()) instanceof Map)
			{
				merge(map(target.get(e.getKey())), map(e.getValue()));
			}
			else
			{
				target.put(e.getKey(), e.getValue());
			}
		}
	}

	// one page of items: pageToken is the offset of the page, maxResults its size (default 100)
	static Map<String, Object> page(List<Object> items, Map<String, String> query, String kind)
	{
		int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
		int size = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 100;
		int to = Math.min(items.size(), from + size);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("kind", kind);
		if (to < items.size())
		{
			result.put("nextPageToken", String.valueOf(to));
		}
		result.put("items", new ArrayList<Object>(items.subList(Math.min(from, to), to)));
		return result;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object value)
	{
		return (Map<String, Object>) value;
	}

	static byte[] bytes(HttpExchange ex) throws IOException
	{
		return ex.getRequestBody().readAllBytes();
	}

	static String body(HttpExchange ex) throws IOException
	{
		return new String(bytes(ex), StandardCharsets.UTF_8);
	}

	static Map<String, String> query(HttpExchange ex)
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
		{
			String[] pairs = raw.split("&");
			for (int i = 0; i < pairs.length; i++)
			{
				int eq = pairs[i].indexOf('=');
				String name = eq == -1 ? pairs[i] : pairs[i].substring(0, eq);
				String value = eq == -1 ? "" : pairs[i].substring(eq + 1);
				result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return result;
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException
	{
		if (type != null)
		{
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, data == null || data.length == 0 ? -1 : data.length);
		if (data != null && data.length > 0)
		{
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	static void json(HttpExchange ex, int status, Object value) throws IOException
	{
		send(ex, status, "application/json; charset=UTF-8", toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	static void error(HttpExchange ex, int status, String message) throws IOException
	{
		json(ex, status, parseJson("{\"error\": {\"errors\": [{\"domain\": \"global\", \"message\": " + toJson(message)
			+ "}], \"code\": " + status + ", \"message\": " + toJson(message) + "}}"));
	}

	/////////////////// JSON, through Gson: objects are Maps, arrays Lists, numbers Longs or Doubles

	private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
		.serializeNulls().disableHtmlEscaping().create();

	static String toJson(Object value)
	{
		return GSON.toJson(value);
	}

	static Object parseJson(String text)
	{
		return GSON.fromJson(text, Object.class);
	}
}
