// Stand-in for the app's backend server: a small HTTP server holding the seed data in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes every request on the last two path segments of its path ("order/getOrderTitle"), so any
 * context root works; pictures are served under .../pic/NAME (uploads as stored, other names as
 * a generated solid-colour PNG). Picture fields are kept as "/pic/NAME" in the data and answered
 * as full URLs of this server.
 */
public class StubServer {
	private static HttpServer server;
	private static String base;
	private static final Object lock = new Object();
	static JSONObject db;
	static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	/** Starts the server on 127.0.0.1 (port 0 = a free port) and returns its base URL. */
	public static synchronized String start(int port) {
		if (server != null) {
			return base;
		}
		try {
			reset();
			final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}
			});
			s.setExecutor(pool);
			s.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					serve(ex);
				}
			});
			// started from a daemon thread, so the dispatcher thread is a daemon too
			Thread starter = new Thread(new Runnable() {
				public void run() {
					s.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
			base = "http://127.0.0.1:" + s.getAddress().getPort();
			return base;
		} catch (Exception e) {
			throw new RuntimeException("stub server: " + e, e);
		}
	}

	/** Reloads the seed file into memory (file stubs/server/seed.json, or system property stub.seed). */
	public static void reset() {
		synchronized (lock) {
			try {
				String path = System.getProperty("stub.seed", "stubs/server/seed.json");
				db = new JSONObject(new String(readAll(new FileInputStream(path)), "UTF-8"));
				uploads.clear();
			} catch (Exception e) {
				throw new RuntimeException("stub server seed: " + e, e);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		System.out.println(start(port));
		while (true) {
			Thread.sleep(60000);
		}
	}

	static String base() {
		return base;
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String[] seg = path.split("/");
			String last = seg.length > 0 ? seg[seg.length - 1] : "";
			String route = (seg.length > 1 ? seg[seg.length - 2] : "") + "/" + last;
			if (route.startsWith("pic/")) {
				byte[] pic;
				synchronized (lock) {
					pic = uploads.get(last);
				}
				if (pic != null) {
					send(ex, 200, "image/jpeg", pic);
				} else {
					send(ex, 200, "image/png", png(last));
				}
				return;
			}
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String body = new String(readAll(ex.getRequestBody()), "UTF-8");
			JSONObject out;
			synchronized (lock) {
				out = Api.call(route, q, body);
			}
			int status = 200;
			if (out == null) {
				status = 404;
				out = Api.fail("接口不存在: " + route);
			}
			out = new JSONObject(out.toString());
			fullUrls(out);
			send(ex, status, "application/json;charset=UTF-8", out.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=UTF-8",
					("{\"code\":0,\"msg\":\"服务器错误\"}").getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	/** Query values decoded; the app encodes place names, titles and key words twice. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			v = decode(v);
			if (k.equals("start_place") || k.equals("end_place") || k.equals("title") || k.equals("keyWords")
					|| k.equals("user_id")) {
				for (int n = 0; n < 3; n++) {
					String d = decode(v);
					if (d.equals(v)) {
						break;
					}
					v = d;
				}
			}
			q.put(decode(k), v);
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Turns every "/pic/..." string of an answer into a full URL of this server. */
	private static void fullUrls(Object o) throws Exception {
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			Iterator<String> it = j.keys();
			java.util.List<String> keys = new java.util.ArrayList<String>();
			while (it.hasNext()) {
				keys.add(it.next());
			}
			for (String k : keys) {
				Object v = j.get(k);
				if (v instanceof String && ((String) v).startsWith("/pic/")) {
					j.put(k, base + v);
				} else {
					fullUrls(v);
				}
			}
		} else if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			for (int i = 0; i < a.length(); i++) {
				Object v = a.get(i);
				if (v instanceof String && ((String) v).startsWith("/pic/")) {
					a.put(i, base + v);
				} else {
					fullUrls(v);
				}
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** A 48x48 PNG of one colour derived from the name. */
	static byte[] png(String name) throws IOException {
		int h = name.hashCode();
		int w = 48;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < w; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(64 + ((h >> 16) & 0x7f));
				z.write(64 + ((h >> 8) & 0x7f));
				z.write(64 + (h & 0x7f));
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(w);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", raw.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
