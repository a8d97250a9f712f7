package vodac;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native streaming proxy (vodac, with its p2p side) that ProxyManager starts: a
 * small HTTP server on 127.0.0.1, on the agent port of saasagent.conf and the p2p port of
 * vodac.conf. It answers the local requests the SDK makes: /info (the version named in the header
 * of the conf files it runs from), /logon, /logoff, /netstate, /exit; /play and /play.ts pass the
 * address in url='...' through (fetched and streamed back); /apkpredown(list) fetch ahead; /geturl
 * resolves a channel to its /vlive address (za the channel). /vlive relays the channel's live HLS
 * stream from the server stand-in (live.example), its segments through /play.ts; for a push
 * (worktype 0) it opens the channel's transport, a TCP port on 127.0.0.1 that takes the pushed data,
 * and answers its number. /pullstate and /error report what the pass-through saw, /pushstate what
 * the transports saw (state 0 idle or waiting, 1 data, 2 failed, 3 timed out); /p2p_logout ends a
 * pull, or a push (worktype 1) and its transport.
 */
public class Vodac {
	private static final Pattern QUOTED_URL = Pattern.compile("url='([^']*)'");

	private static final Pattern VERSION = Pattern.compile("^#.*?(\\d+(\\.\\d+)+)\\s*$", Pattern.MULTILINE);
	private static final String LIVE_SOURCE = "http://live.example/hls/channel/";
	/** a push with no data for this long has timed out */
	private static final long PUSH_TIMEOUT = 10000;

	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static ExecutorService executor;
	private static String agentPort;
	private static String oemid;
	private static String version;
	private static final Map<String, Push> pushes = new ConcurrentHashMap<String, Push>();
	private static volatile String pullState = "0";
	private static volatile String[] lastError;
	private static volatile boolean logging;
	private static volatile String netType = "";

	/** args: vodac.conf and saasagent.conf; the servers run on after main returns */
	public static synchronized void main(String[] args) {
		try {
			Properties vodac = load(args[0]);
			Properties saas = load(args[1]);
			agentPort = saas.getProperty("local_agent_http_port", "5656");
			oemid = saas.getProperty("oemid", "");
			Matcher v = VERSION.matcher(new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8"));
			version = v.find() ? v.group(1) : "";
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "vodac");
				t.setDaemon(true);
				return t;
			});
			serve(Integer.parseInt(agentPort));
			serve(Integer.parseInt(vodac.getProperty("local_http_port", "5658")));
		} catch (Exception e) {
			System.err.println("vodac: " + e);
			stop();
		}
	}

	private static Properties load(String path) throws IOException {
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(path);
		p.load(in);
		in.close();
		return p;
	}

	private static void serve(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", Vodac::handle);
		server.setExecutor(executor);
		server.start();
		servers.add(server);
	}

	private static synchronized void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
		for (String cid : pushes.keySet()) {
			endPush(cid);
		}
		pullState = "0";
		lastError = null;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		query = query == null ? "" : query;
		try {
			switch (path) {
			case "/info":
				reply(ex, 200, "version=" + version + "\noemid=" + oemid + "\nhid=" + mac() + "\n");
				break;
			case "/logon":
			case "/logoff":
				logging = "/logon".equals(path);
				reply(ex, 200, "log=" + (logging ? "on" : "off"));
				break;
			case "/netstate":
				netType = param(query, "type");
				reply(ex, 200, "nettype=" + netType);
				break;
			case "/exit":
				reply(ex, 200, "exit");
				ex.close();
				stop();
				break;
			case "/play":
			case "/play.ts":
				passThrough(ex, quotedUrl(query));
				break;
			case "/apkpredown":
				reply(ex, 200, "predown=" + preDownload(quotedUrl(query)));
				break;
			case "/apkpredownlist":
				int count = 0;
				Matcher m = QUOTED_URL.matcher(new String(readAll(ex.getRequestBody()), "UTF-8"));
				while (m.find()) {
					preDownload(m.group(1));
					count++;
				}
				reply(ex, 200, "predown=" + count);
				break;
			case "/geturl":
				String vlive = "http://127.0.0.1:" + agentPort + "/vlive?za=" + param(query, "cid") + "&zs="
						+ param(query, "token") + "&worktype=" + param(query, "worktype");
				if (query.contains("starttime=")) {
					vlive += "&starttime=" + param(query, "starttime") + "&endtime=" + param(query, "endtime");
				}
				reply(ex, 200, vlive);
				break;
			case "/vlive":
				if ("0".equals(param(query, "worktype"))) {
					reply(ex, 200, String.valueOf(startPush(param(query, "za"))));
				} else {
					passThrough(ex, LIVE_SOURCE + param(query, "za") + "/live.m3u8");
				}
				break;
			case "/pullstate":
				reply(ex, 200, "<state><name>pull</name><statecode>" + pullState + "</statecode></state>");
				break;
			case "/pushstate":
				reply(ex, 200, "<state><name>push</name><statecode>" + pushState() + "</statecode></state>");
				break;
			case "/error":
				String[] e = lastError;
				reply(ex, 200, e == null ? "<error><name>vodac</name><status>0</status></error>"
						: "<error><name>vodac</name><status>1</status><msg>" + e[3] + "</msg><timestamp>" + e[0]
								+ "</timestamp><errorcode>" + e[1] + "</errorcode><errorrandom>" + e[2]
								+ "</errorrandom></error>");
				break;
			case "/finishplay":
			case "/finishplaylist":
				pullState = "0";
				reply(ex, 200, "finish");
				break;
			case "/p2p_logout":
				// the live SDK's native transfer ends a channel's pull or push (worktype 1)
				if ("1".equals(param(query, "worktype"))) {
					endPush(param(query, "cid"));
				} else {
					pullState = "0";
				}
				reply(ex, 200, "logout cid=" + param(query, "cid"));
				break;
			default:
				reply(ex, 404, "unknown " + path);
			}
		} finally {
			ex.close();
		}
	}

	private static void passThrough(HttpExchange ex, String target) throws IOException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(20000);
			int code = conn.getResponseCode();
			if (code != 200) {
				fail("2", "VODACP" + code, "upstream " + code);
				reply(ex, code, "upstream " + code);
				return;
			}
			pullState = "1";
			String type = conn.getContentType();
			if (type != null) {
				ex.getResponseHeaders().set("Content-Type", type);
			}
			if (target.startsWith(LIVE_SOURCE)) {
				// the relayed playlist's segments are fetched through this proxy too
				StringBuilder m3u8 = new StringBuilder();
				for (String line : new String(readAll(conn.getInputStream()), "UTF-8").split("\n")) {
					m3u8.append(line.isEmpty() || line.startsWith("#") ? line : "http://127.0.0.1:" + agentPort
							+ "/play.ts?url='" + new URL(new URL(target), line) + "'").append('\n');
				}
				reply(ex, 200, m3u8.toString());
				return;
			}
			long length = conn.getContentLengthLong();
			ex.sendResponseHeaders(200, length > 0 ? length : 0);
			InputStream in = conn.getInputStream();
			OutputStream out = ex.getResponseBody();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
		} catch (SocketTimeoutException e) {
			fail("3", "VODACP000", "timeout");
			reply(ex, 504, "timeout");
		} catch (Exception e) {
			fail("2", "VODACP000", e.getClass().getSimpleName());
			reply(ex, 502, String.valueOf(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Opens the channel's push transport (again, if one is open) and answers its port. */
	private static int startPush(final String cid) throws IOException {
		endPush(cid);
		final Push push = new Push(new ServerSocket(0, 1, InetAddress.getLoopbackAddress()));
		pushes.put(cid, push);
		executor.execute(() -> {
			try (Socket sender = push.socket.accept(); InputStream in = sender.getInputStream()) {
				push.sender = sender;
				byte[] buffer = new byte[8192];
				while (in.read(buffer) != -1) {
					push.lastData = System.currentTimeMillis();
				}
				push.broken = true;
			} catch (IOException e) {
				// ended by logout or exit
			}
		});
		return push.socket.getLocalPort();
	}

	private static void endPush(String cid) {
		Push push = pushes.remove(cid);
		if (push != null) {
			try {
				push.socket.close();
				if (push.sender != null) {
					push.sender.close();
				}
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** 1 while any channel's data comes in, else 2 if a sender broke off, 3 if one waited too long for data, else 0 */
	private static String pushState() {
		long now = System.currentTimeMillis();
		String state = "0";
		for (Push push : pushes.values()) {
			if (push.broken) {
				state = "2";
			} else if (now - push.lastData < PUSH_TIMEOUT) {
				return "1";
			} else if (now - push.opened >= PUSH_TIMEOUT && !"2".equals(state)) {
				state = "3";
			}
		}
		return state;
	}

	private static class Push {
		final ServerSocket socket;
		final long opened = System.currentTimeMillis();
		volatile Socket sender;
		volatile long lastData;
		volatile boolean broken;

		Push(ServerSocket socket) {
			this.socket = socket;
		}
	}

	private static void fail(String state, String code, String msg) {
		pullState = state;
		lastError = new String[] { String.valueOf(System.currentTimeMillis()), code,
				UUID.randomUUID().toString().replace("-", "").substring(0, 16), msg };
	}

	private static int preDownload(final String target) {
		executor.execute(() -> {
			try {
				readAll(new URL(target).openStream());
			} catch (Exception e) {
				System.err.println("vodac: predown " + target + ": " + e);
			}
		});
		return 1;
	}

	private static String quotedUrl(String query) {
		Matcher m = QUOTED_URL.matcher(query.replace("%27", "'"));
		return m.find() ? m.group(1) : param(query, "url");
	}

	private static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		byte[] data = in.readAllBytes();
		in.close();
		return data;
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] data = body.getBytes("UTF-8");
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		ex.getResponseBody().write(data);
	}

	private static String mac() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac != null && mac.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
					}
					return sb.toString();
				}
			}
		} catch (Exception e) {
			// no interface with a hardware address
		}
		return "";
	}
}
