// Stand-in for the app's forecast server: the small JSON reader/quoter its request and answer bodies need.
package stubs.forecast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Map for objects, List for arrays, String, Double, Boolean or null. */
	static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.i != text.length()) throw new IllegalArgumentException("trailing data at " + j.i);
		return v;
	}

	static String quote(String v) {
		if (v == null) return "null";
		StringBuilder b = new StringBuilder(v.length() + 2).append('"');
		for (int k = 0; k < v.length(); k++) {
			char c = v.charAt(k);
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
	}

	private Object value() {
		ws();
		char ch = s.charAt(i);
		if (ch == '{' || ch == '[') {
			boolean obj = ch == '{';
			char end = obj ? '}' : ']';
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			List<Object> l = new ArrayList<Object>();
			i++;
			ws();
			if (s.charAt(i) == end) {
				i++;
				return obj ? m : l;
			}
			while (true) {
				if (obj) {
					ws();
					String k = str();
					ws();
					if (s.charAt(i++) != ':') throw new IllegalArgumentException("':' expected at " + i);
					m.put(k, value());
				} else {
					l.add(value());
				}
				ws();
				char c = s.charAt(i++);
				if (c == end) return obj ? m : l;
				if (c != ',') throw new IllegalArgumentException("',' expected at " + i);
			}
		}
		if (ch == '"') return str();
		if (s.startsWith("null", i)) { i += 4; return null; }
		if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
		if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
		int st = i;
		while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
		if (st == i) throw new IllegalArgumentException("value expected at " + i);
		return Double.valueOf(s.substring(st, i));
	}

	private String str() {
		if (s.charAt(i++) != '"') throw new IllegalArgumentException("string expected at " + i);
		StringBuilder b = new StringBuilder();
		while (true) {
			char c = s.charAt(i++);
			if (c == '"') return b.toString();
			if (c == '\\') {
				c = s.charAt(i++);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				} else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c)); // else '"', '\\', '/'
			}
			b.append(c);
		}
	}
}
