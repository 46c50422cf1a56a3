/*
 * Talks to a sync server over TCP, either synchronously through request or through a queue drained
 * by a worker loop. Packets carry a type byte, a little-endian two-byte length and a UTF-8 body,
 * gzipped past 110 bytes when asked; a connection's first packet adds digest, hour and flag bytes.
 * Responses are a big-endian length, a zip flag and the body, posted to callbacks through the
 * handler by deliver.
 */
package net.dalvetec;

import android.os.Message;

import app.common.MessageHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** TCP client; queued requests are sent by a worker thread and their results
 * are delivered through the handler. */ 
public class SyncClient implements MessageHandler.HandlerCallback {
	
	public static final String HOST_NAME = "sync.server.example";
	public static final int HOST_PORT = 4421;
	
	/**
	 * True from opening a new socket in request until the first packet on it is written; decides
	 * the type byte and whether the signature header is sent.
	 */
	public volatile boolean firstPacket;
	public volatile Socket socket;
	public volatile Thread workerThread;
	
	public final String host;
	public final int port;
	/**
	 * Both timeouts are milliseconds passed to connect and setSoTimeout, where 0 means wait
	 * without limit.
	 */
	public int connectTimeout;
	public int readTimeout;
	
	public final MessageHandler handler = new MessageHandler(this);
	static final int MSG_DISCONNECT = 1;
	private static final int MSG_RESULT = 2;
	public final LinkedBlockingQueue<Request> queue = new LinkedBlockingQueue<Request>();
	public MessageDigest md5;
	
	@Override
	public void handleMessage(Message msg, int what) {
		switch (msg.what) {
		case MSG_DISCONNECT:
			disconnect();
			return;
			
		case MSG_RESULT:
			Request request = (Request) msg.obj;
			request.callback.onResult(request.result, request.error);
		}
	}
	
	public SyncClient(String host, int port) {
		// the system property weather.sync.host points the client at another server
		this.host = System.getProperty("weather.sync.host", host);
		this.port = port;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {}
	}
	
	/**
	 * An interrupted worker skips the disconnect message and error delivery when it exits; the
	 * socket field is cleared before closing so the next request opens a new connection.
	 */
	public void disconnect(){
		if(workerThread != null){
			workerThread.interrupt();
			workerThread = null;
		}
		Socket s = socket;
		socket = null;
		if(s != null){
			try { s.close(); } catch (Exception e) {}
		}
	}
	
	public final String readResponse(InputStream in, Request r) throws IOException {
		byte[] b = new byte[20480];
		
		readFully(in, b, 2);
		// Length is big-endian, e.g. bytes 0x01 0x2C give 300; the short cast turns values above
		// 32767 negative, so the check rejects them along with 0 and anything over the 20480-byte
		// buffer.
		short length = (short) ((0xff & b[0]) << 8 | (0xff & b[1]));
		if (length < 1 || length > b.length)
			throw new IOException("Data not in range: " + length);
		readFully(in, b, 1);
		boolean zip = b[0] == 1;
		readFully(in, b, length);
		String data;
		if (zip) {
			GZIPInputStream zipIns = new GZIPInputStream(new ByteArrayInputStream(b, 0, length));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = zipIns.read(buf, 0, buf.length)) > 0) {
				out.write(buf, 0, len);
			}
			data = new String(out.toByteArray(), 0, out.size(), "UTF-8");
		} else {
			data = new String(b, 0, length, "UTF-8");
		}
		
		// With a request the data is also posted to its callback; request passes null and only
		// uses the returned string.
		if (r != null) {
			deliver(r, data, null);
		}
		
		return data;
	}
	
	/** Blocks until 'len' bytes are read. */
	public final void readFully(InputStream in, byte[] b, int len) throws IOException {
		// i counts bytes still missing; once it reaches 0 the next read asks for zero bytes,
		// returns 0 and ends the loop, while end of stream throws.
		int i = len;
		while (true) {
			int k = in.read(b, len - i, i);
			if (k > 0) {
				i -= k;
			} else if (k == -1) {
				throw new IOException("EOF");
			} else {
				break;
			}
		}
	}
	
	/** Blocking call - must not be a main thread. */
	public String request(byte type, String str, boolean zip) {
		// Set only when writing fails, so a failed write reconnects and calls request again,
		// whereas a failed connect or read returns null.
		boolean retry = false;
		try {
			if (socket == null) {
				socket = new Socket();
				SocketAddress socketAddress = new InetSocketAddress(host, port);
				socket.connect(socketAddress, connectTimeout);
				socket.setKeepAlive(false);
				socket.setSoTimeout(readTimeout);
				firstPacket = true;
			}
			
			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();
			
			// Only the first packet on a connection uses type as given; later ones send type + 1
			// without the signature header.
			Request r = new Request(firstPacket ? type : (byte) (type + 1), str, null);
			
			try {
				writePacket(out, r, firstPacket, zip);
			} catch (Exception e) {
				retry = true;
				throw e;
			}
			
			firstPacket = false;
			return readResponse(in, null);
		} catch (Exception e) {
			// ignore
		}
		
		// connection issue
		Socket s = socket;
		socket = null;
		try {
			if (s != null) s.close();
		} catch (Exception e) {}
		
		if (retry) {
			return request(type, str, zip);
		}
		return null;
	}
	
	public final void sendMessageWhat(int what){
		handler.sendMessage(Message.obtain(null, what));
	}
	
	public interface ResultCallback {
		void onResult(String result, Exception error);
	}
	
	public final void deliver(Request r, String result, Exception error){
		r.result = result;
		r.error = error;
		Message m = Message.obtain(null, MSG_RESULT, r);
		handler.sendMessage(m);
	}
	
	/**
	 * Sends a record of three length-prefixed strings over the open socket;
	 * does nothing when there is no socket.
	 * 
	 * @param type message type
	 */
	public void sendRecord(byte type, String language, String query, String value) {
		if (socket == null) return;
		byte[] languageBytes = language.getBytes();
		byte[] queryBytes = query.getBytes();
		byte[] valueBytes = value.getBytes();
		// Oversized fields drop the whole record silently; strings are encoded with the platform
		// default charset.
		if (languageBytes.length > 256 || queryBytes.length > 256 || valueBytes.length > 255) return; // not strictly handled
		// Each string follows as one length byte and its bytes.
		byte[] b = new byte[1 + 1 + languageBytes.length + 1 + queryBytes.length + 1 + valueBytes.length];
		int off = 0;
		b[off++] = type;
		b[off++] = (byte) languageBytes.length;
		System.arraycopy(languageBytes, 0, b, off, languageBytes.length);
		off += languageBytes.length;
		b[off++] = (byte) queryBytes.length;
		System.arraycopy(queryBytes, 0, b, off, queryBytes.length);
		off += queryBytes.length;
		b[off++] = (byte) valueBytes.length;
		System.arraycopy(valueBytes, 0, b, off, valueBytes.length);
		
		try {
			socket.getOutputStream().write(b);
		} catch (Exception e) {
			// ignore
		}
	}
	
	public final void writePacket(OutputStream out, Request r, boolean includeSignature, boolean zip) throws IOException {
		// payload length is written as 2 bytes
		byte[] body = null;
		int len;
		boolean zipped;
		
		try {
			body = r.payload.getBytes("UTF-8");
			// Bodies of 110 bytes or fewer go uncompressed; e.g. a 300-byte body with zip set is
			// gzipped and len becomes the compressed size.
			if (body.length > 110 && zip) {
				ByteArrayOutputStream zipData = new ByteArrayOutputStream();
				GZIPOutputStream zipResult = new GZIPOutputStream(zipData);
				zipResult.write(body, 0, body.length);
				zipResult.close();
				body = zipData.toByteArray();
				len = zipData.size();
				zipped = true;
			} else {
				len = body.length;
				zipped = false;
			}
		} catch (Exception e) {
			// Should never happen. If yes do nothing.
			len = 0;
			zipped = false;
		}
		
		if (includeSignature) {
			// The signed header is 8 bytes before the body: type, two digest bytes, hour byte,
			// constant 3, zip flag, then len low and high bytes.
			byte[] b = new byte[1 + 3 + 4 + len];
			int off = 0;
			b[off] = r.type; // off = 0
			off++;
			
			md5.reset();
			md5.update(body, 0, body.length);
			byte[] digest = md5.digest();
			// MD5 gives 16 bytes, so the indices pick digest[4] and digest[0].
			b[off++] = digest[4 % digest.length]; // off = 1
			b[off] = digest[16 % digest.length]; // off = 2
			off++;
			
			// hour of the day (UTC) plus 9, multiplied by 7
			int hourClock = (int) ((System.currentTimeMillis() / 1000L / 60L / 60L) % 24L);
			if (hourClock < 0) hourClock = 23;
			else if (hourClock > 23) hourClock = 0;
			// E.g. at 05 UTC the byte is (5 + 9) * 7 = 98; at 23 UTC it is 224, stored as -32
			// after the byte cast.
			hourClock += 9;
			b[off++] = (byte) (hourClock * 7); // off = 3
			b[off++] = 3; // off = 4
			b[off++] = (byte) (zipped ? 1 : 0); // off = 5
			// Length goes low byte first, e.g. 300 is written 0x2C then 0x01, the reverse of the
			// response's order.
			b[off++] = (byte) len; // off = 6
			b[off++] = (byte) (len >> 8); // off = 7 
			
			System.arraycopy(body, 0, b, off, len);
			
			out.write(b);
		} else {
			byte[] b = new byte[1 + 2 + len];
			int off = 0;
			b[off++] = r.type;
			b[off++] = (byte) len;
			b[off++] = (byte) (len >> 8);
			System.arraycopy(body, 0, b, off, len);
			out.write(b);
		}
	}
}
