/*
 * Holds a URL and its parameters. apply() sets the timeouts on a connection the caller supplies,
 * writes the parameters as a form-encoded POST body and remembers the connection; release()
 * disconnects it and forgets it.
 */
package app.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// An HTTP POST of form-encoded parameters to a URL.
public class HttpRequest {
	/**
	 * Zero unless set, which HttpURLConnection treats as no timeout.
	 */
	public int connectTimeout;
	public int readTimeout;
	public URL url;
	public HttpURLConnection connection;
	public final RequestParams params;

	public HttpRequest(URL url, RequestParams params) {
		this.url = url;
		this.params = params;
	}

	public void apply(HttpURLConnection hu) throws IOException {
		connection = hu;
		hu.setConnectTimeout(connectTimeout);
		hu.setReadTimeout(readTimeout);
		StringBuilder sb = new StringBuilder();
		// Pairs keep their put order and are joined by &, with each key and value URL-encoded in
		// UTF-8. For example, a=1 and b="x y" give a=1&b=x+y.
		for (String[] p : params.params) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
		}
		byte[] body = sb.toString().getBytes("UTF-8");
		hu.setRequestMethod("POST");
		hu.setDoOutput(true);
		// The length is taken from the encoded bytes and is set before the output stream is
		// opened.
		hu.setFixedLengthStreamingMode(body.length);
		hu.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = hu.getOutputStream();
		out.write(body);
		out.close();
	}

	public void release() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
