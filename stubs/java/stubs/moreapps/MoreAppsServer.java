// Stand-in for the more-apps server (app.moreapps.loader.MoreAppsLoader's HTTP protocol) on 127.0.0.1.
package stubs.moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Form parameters (query or POST body) signed by d: md5 of the values sorted descending + "SIGNING_SALT", hex 8..11.
 * List request: {"e": lifetime, "a": {package with the client's own package segments emptied: entry}} holding the
 * entries changed since the client's "+package" stamps ("modified[,icon modified]") and {"d":1} for stamped packages
 * no longer listed. Icon request (i=1, a=packages): per package a big-endian short density, unsigned short length,
 * then the PNG bytes. Apps and icons come from stubs/moreapps/apps.txt and stubs/moreapps/<package>.png.
 */
public class MoreAppsServer {
	static final int DENSITY = 240;
	private final HttpServer server;
	private final LinkedHashMap<String, String[]> apps = new LinkedHashMap<String, String[]>();
	private String lifetime = "14d";
	public volatile int listRequests, iconRequests;

	private MoreAppsServer(HttpServer server) throws IOException {
		this.server = server;
		BufferedReader r = new BufferedReader(new InputStreamReader(MoreAppsServer.class.getResourceAsStream("apps.txt"), StandardCharsets.UTF_8));
		for (String l; (l = r.readLine()) != null; ) {
			if (l.startsWith("#") || l.trim().isEmpty()) continue;
			String[] f = l.split("\t");
			if (f[0].equals("e")) lifetime = f[1];
			else apps.put(f[0], f);
		}
		r.close();
		server.createContext("/", this::handle);
	}

	public static MoreAppsServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			MoreAppsServer s = new MoreAppsServer(http);
			http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) {
		MoreAppsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 4422);
		System.out.println("more-apps stand-in on http://127.0.0.1:" + s.getPort() + "/ (-Dweather.moreapps.url)");
	}

	private void handle(HttpExchange x) throws IOException {
		byte[] out;
		try {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String q = x.getRequestURI().getRawQuery();
			for (String part : ((q != null ? q + "&" : "") + new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8)).split("&")) {
				int i = part.indexOf('=');
				if (i > 0) params.add(new String[] { URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8") });
			}
			Map<String, String> p = new HashMap<String, String>();
			for (String[] kv : params) p.put(kv[0], kv[1]);
			params.removeIf(kv -> kv[0].equals("d"));
			if (!sign(params).equals(p.get("d"))) {
				reply(x, 403, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if ("1".equals(p.get("i"))) {
				out = icons(p.getOrDefault("a", ""));
				reply(x, 200, "application/octet-stream", out);
			} else {
				out = list(p, params).getBytes(StandardCharsets.UTF_8);
				reply(x, 200, "application/json; charset=utf-8", out);
			}
		} catch (Exception e) {
			reply(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	// as MoreAppsLoader.signRequest computes it (chars counted as bytes included)
	static String sign(List<String[]> params) throws Exception {
		ArrayList<String[]> list = new ArrayList<String[]>(params);
		list.sort((a, b) -> b[1].compareTo(a[1]));
		StringBuilder sb = new StringBuilder();
		for (String[] kv : list) sb.append(kv[1]);
		String s = sb.append("SIGNING_SALT").toString();
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(s.getBytes(), 0, s.length());
		return new BigInteger(1, md.digest()).toString(16).substring(8, 11);
	}

	private String list(Map<String, String> p, List<String[]> params) {
		listRequests++;
		String[] own = p.getOrDefault("n", "").split("\\.", -1);
		boolean all = "1".equals(p.get("a"));
		HashMap<String, long[]> stamps = new HashMap<String, long[]>();
		for (String[] kv : params) {
			if (!kv[0].startsWith("+")) continue;
			String[] seg = kv[0].substring(1).split("\\.", -1);
			for (int k = 0; k < Math.min(seg.length, own.length); k++) if (seg[k].isEmpty()) seg[k] = own[k];
			String[] t = kv[1].split(",");
			long m = Long.parseLong(t[0]);
			stamps.put(String.join(".", seg), new long[] { m, t.length > 1 ? Long.parseLong(t[1]) : m });
		}
		StringBuilder a = new StringBuilder();
		for (String[] f : apps.values()) {
			long[] st = stamps.remove(f[0]);
			long u = Long.parseLong(f[3]), n = Long.parseLong(f[4]);
			if (!all && st != null && st[0] >= u && st[1] == n) continue;
			StringBuilder e = new StringBuilder("{\"o\":").append(f[2]).append(",\"u\":").append(u).append(",\"t\":").append(quote(f[1]));
			if (st == null || st[1] != n) e.append(",\"n\":").append(n);
			if (f[5].equals("1")) e.append(",\"j\":1");
			if (!f[6].equals("-")) e.append(",\"w\":").append(quote(f[6]));
			if (!f[7].equals("-")) e.append(",\"v\":").append(quote(f[7]));
			e.append(",\"s\":").append(quote(f.length > 8 ? f[8] : "")).append('}');
			a.append(a.length() > 0 ? "," : "").append(quote(key(f[0], own))).append(':').append(e);
		}
		for (String gone : stamps.keySet()) a.append(a.length() > 0 ? "," : "").append(quote(key(gone, own))).append(":{\"d\":1}");
		return "{\"e\":" + quote(lifetime) + ",\"a\":{" + a + "}}";
	}

	private byte[] icons(String packs) throws IOException {
		iconRequests++;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bo);
		for (String pack : packs.split(",")) {
			byte[] png = new byte[0];
			InputStream in = apps.containsKey(pack) ? MoreAppsServer.class.getResourceAsStream(pack + ".png") : null;
			if (in != null) png = readAll(in);
			out.writeShort(DENSITY);
			out.writeShort(png.length);
			out.write(png);
		}
		return bo.toByteArray();
	}

	// segments equal to the client's own package at the same index are sent empty
	static String key(String pack, String[] own) {
		String[] seg = pack.split("\\.", -1);
		for (int k = 0; k < Math.min(seg.length, own.length); k++) if (seg[k].equals(own[k])) seg[k] = "";
		return String.join(".", seg);
	}

	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		in.close();
		return bo.toByteArray();
	}

	private static void reply(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		x.getResponseBody().write(body);
		x.close();
	}
}
