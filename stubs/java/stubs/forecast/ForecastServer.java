// Stand-in for the app's forecast server (forecast and suggest, net.dalvetec.SyncClient protocol) on 127.0.0.1.
package stubs.forecast;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Packets in: first on a connection "type, md5[4], md5[0], (utcHour+9)*7, 3, zip, lenLo, lenHi, body", later
 * "type, lenLo, lenHi, body" (gzip sniffed), and the unanswered record "4, len, lang, len, query, len, value".
 * Answers: "lenHi, lenLo, zip, body" with a UTF-8 JSON body. A bad signature closes the connection.
 */
public class ForecastServer {
	private final ServerSocket server;
	private final Forecast forecast = new Forecast();
	private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());

	private ForecastServer(ServerSocket server) {
		this.server = server;
	}

	public static ForecastServer start(int port) {
		try {
			ServerSocket ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
			final ForecastServer fs = new ForecastServer(ss);
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					fs.acceptLoop();
				}
			}, "forecast-stub-accept");
			t.setDaemon(true);
			t.start();
			return fs;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		try { server.close(); } catch (IOException e) {}
		synchronized (open) {
			for (Socket s : new ArrayList<Socket>(open)) try { s.close(); } catch (IOException e) {}
		}
	}

	public static void main(String[] args) throws InterruptedException {
		ForecastServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 4421);
		System.out.println("forecast stand-in listening on 127.0.0.1:" + s.getPort());
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				open.add(s);
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(s);
					}
				}, "forecast-stub-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			boolean first = true;
			for (int type; (type = in.read()) >= 0; ) {
				if (type == 4) { // record: lang, query, chosen id; never answered
					for (int k = 0; k < 3; k++) in.readFully(new byte[in.readUnsignedByte()]);
					continue;
				}
				byte[] head = new byte[first ? 7 : 2];
				in.readFully(head);
				byte[] body = new byte[(head[head.length - 2] & 0xff) | (head[head.length - 1] & 0xff) << 8];
				in.readFully(body);
				if (first && !signed(head, body)) return;
				boolean zip = first ? head[4] == 1 : body.length > 1 && body[0] == 0x1f && (body[1] & 0xff) == 0x8b;
				first = false;
				JSONObject req = new JSONObject(zip ? gunzip(body) : new String(body, StandardCharsets.UTF_8));
				if (type == 1) answer(out, forecast.forecast(req, System.currentTimeMillis()));
				else if (type == 2 || type == 3) answer(out, forecast.suggest(req));
				else return;
			}
		} catch (Exception e) {
			// malformed packet or client gone: drop the connection
		} finally {
			open.remove(s);
			try { s.close(); } catch (IOException e) {}
		}
	}

	/** The long-form header: md5 bytes 4 and 0 of the body as sent, the hour byte (one hour either way), version 3. */
	static boolean signed(byte[] head, byte[] body) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
		if (head[0] != md5[4] || head[1] != md5[0] || head[3] != 3) return false;
		long hour = System.currentTimeMillis() / 3600000L;
		for (long h = hour - 1; h <= hour + 1; h++) {
			if (head[2] == (byte) ((h % 24 + 9) * 7)) return true;
		}
		return false;
	}

	private static void answer(OutputStream out, String json) throws IOException {
		byte[] b = json.getBytes(StandardCharsets.UTF_8);
		boolean zip = b.length > 200;
		if (zip) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			GZIPOutputStream g = new GZIPOutputStream(z);
			g.write(b);
			g.close();
			b = z.toByteArray();
		}
		out.write(new byte[] { (byte) (b.length >> 8), (byte) b.length, (byte) (zip ? 1 : 0) });
		out.write(b);
		out.flush();
	}

	private static String gunzip(byte[] b) throws IOException {
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(b));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
