/*
 * Runs as the worker loop that sends queued requests over one lazily opened socket until it is
 * interrupted or an I/O error occurs. Each request taken from the client's queue is written with
 * compression allowed, and its response is read and posted to the handler. On an error the streams
 * and socket close, the client is told to disconnect and the failing request receives the
 * exception; an interrupt ends the loop without either.
 */
package net.dalvetec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class ConnectionLoop implements Runnable {
	
	public final SyncClient client;
	
	public ConnectionLoop(SyncClient client) {
		this.client = client;
	}
	
	@Override
	public void run() {
		Socket s = null;
		InputStream in = null;
		OutputStream out = null;
		Request request = null;
		boolean first = true;
		IOException error = null;
		
		try {
			while (true) {
				request = client.queue.take();
				
				if (s == null) {
					s = new Socket();
					SocketAddress socketAddress = new InetSocketAddress(client.host, client.port);
					s.connect(socketAddress, client.connectTimeout);
					s.setKeepAlive(false);
					s.setSoTimeout(client.readTimeout);
					out = s.getOutputStream();
					in = s.getInputStream();
				}
				
				client.writePacket(out, request, first, true);
				client.readResponse(in, request);
				first = false; // only the first packet carries the signature
			}
		} catch (IOException e) {
			error = e;
		} catch (InterruptedException e) {
			// Interrupted and normal operation
			Thread.currentThread().interrupt();
		} finally {
			if(in != null)
				try { in.close(); } catch (Exception e) {} 
			if(out != null)
				try { out.close(); } catch (Exception e) {}
			if(s != null)
				try { s.close(); } catch (Exception e) {}
			
			if(!Thread.currentThread().isInterrupted()){
				client.sendMessageWhat(SyncClient.MSG_DISCONNECT);
				if (error != null)
					client.deliver(request, null, error);
			}
		}
	}
}
