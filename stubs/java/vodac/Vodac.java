package vodac;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native streaming proxy (vodac, with its p2p side) that ProxyManager starts: a
 * small HTTP server on 127.0.0.1, on the agent port of saasagent.conf and the p2p port of
 * vodac.conf. It answers the local requests the SDK makes: /info, /logon, /logoff, /netstate,
 * /exit; /play and /play.ts pass the address in url='...' through (fetched and streamed back);
 * /apkpredown(list) fetch ahead; /geturl resolves a channel to a /play address of its own /vlive,
 * which has no live source here and answers 404; /pullstate, /pushstate and /error report what
 * the pass-through saw (state 0 idle, 1 data, 2 failed, 3 timed out).
 */
public class Vodac {
	private static final String VERSION = "2.0.0";
	private static final Pattern QUOTED_URL = Pattern.compile("url='([^']*)'");

	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static ExecutorService executor;
	private static String agentPort;
	private static String oemid;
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
				reply(ex, 200, "version=" + VERSION + "\noemid=" + oemid + "\nhid=" + mac() + "\n");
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
				reply(ex, 200, "http://127.0.0.1:" + agentPort + "/play?url='" + vlive + "'");
				break;
			case "/vlive":
				reply(ex, 404, "no live source for channel " + param(query, "za"));
				break;
			case "/pullstate":
				reply(ex, 200, "<state><name>pull</name><statecode>" + pullState + "</statecode></state>");
				break;
			case "/pushstate":
				reply(ex, 200, "<state><name>push</name><statecode>0</statecode></state>");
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
