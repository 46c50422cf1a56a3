// Stand-in for the app's forecast server: city table, sun times and a deterministic weather model, answered as JSON.
package stubs.forecast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Forecast {
	static final class City {
		final String id, name, region, country, code;
		final double lat, lon, elev;
		final ZoneId zone;

		City(String[] f) {
			id = f[0]; name = f[1]; region = f[2]; country = f[3]; code = f[4];
			lat = Double.parseDouble(f[5]); lon = Double.parseDouble(f[6]);
			zone = ZoneId.of(f[7]);
			elev = Double.parseDouble(f[8]);
		}
	}

	/** Weather at one place and time. */
	static final class Wx {
		double temp, wet, rain, wind, dir;
		int code, kind = 1, hum, chance;
		String text;
	}

	final List<City> cities = new ArrayList<City>();

	Forecast() {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				Forecast.class.getResourceAsStream("cities.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null; ) {
				if (line.trim().length() > 0 && !line.startsWith("#")) cities.add(new City(line.split(";")));
			}
		} catch (Exception e) {
			throw new IllegalStateException("city table stubs/forecast/cities.txt unreadable", e);
		}
	}

	City byId(String id) {
		for (City c : cities) if (c.id.equals(id)) return c;
		return null;
	}

	City nearest(double lat, double lon) {
		City best = null;
		double bestCos = -2, la = Math.toRadians(lat);
		for (City c : cities) {
			double cl = Math.toRadians(c.lat);
			double cos = Math.sin(la) * Math.sin(cl) + Math.cos(la) * Math.cos(cl) * Math.cos(Math.toRadians(c.lon - lon));
			if (cos > bestCos) { bestCos = cos; best = c; }
		}
		return best;
	}

	/** Type 1: {"r":[[name,id] or [name,lat,lon],...],"l":lang} -> one object per row. */
	String forecast(JSONObject req, long now) throws JSONException {
		StringBuilder b = new StringBuilder("[");
		JSONArray rows = req.getJSONArray("r");
		for (int n = 0; n < rows.length(); n++) {
			JSONArray row = rows.getJSONArray(n);
			if (n > 0) b.append(',');
			City c = null;
			String asked = row.optString(1);
			if (row.length() > 2) c = nearest(Double.parseDouble(asked), Double.parseDouble(row.getString(2)));
			else c = byId(asked);
			if (c == null) b.append("{\"u\":").append(JSONObject.quote(asked)).append(",\"t\":20,\"c\":\"Unknown location\",\"k\":1,\"d\":0,\"h\":[],\"w\":[]}");
			else item(b, c, now);
		}
		return b.append(']').toString();
	}

	/** Types 2 and 3: {"l":lang,"q":query} -> [{n,i,r,c,s},...]. */
	String suggest(JSONObject req) {
		String q = norm(req.optString("q"));
		StringBuilder b = new StringBuilder("[");
		int n = 0;
		for (City c : cities) {
			String name = norm(c.name);
			if (q.length() == 0 || n == 10) break;
			if (name.startsWith(q) || name.contains(" " + q) || (name + " " + norm(c.country)).startsWith(q)) {
				if (n++ > 0) b.append(',');
				b.append("{\"n\":").append(JSONObject.quote(c.name + ", " + c.country)).append(",\"i\":").append(JSONObject.quote(c.id))
						.append(",\"r\":").append(JSONObject.quote(c.region)).append(",\"c\":").append(JSONObject.quote(c.country))
						.append(",\"s\":").append(JSONObject.quote(c.code)).append('}');
			}
		}
		return b.append(']').toString();
	}

	static String norm(String v) {
		return Normalizer.normalize(v, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace(',', ' ')
				.replaceAll("\\s+", " ").trim().toLowerCase(Locale.ROOT);
	}

	private void item(StringBuilder b, City c, long now) {
		ZonedDateTime t = Instant.ofEpochMilli(now).atZone(c.zone);
		int[] sun = sun(c, t.toLocalDate());
		Wx w = at(c, t, sun);
		int temp = (int) Math.round(w.temp);
		double feels = w.temp < 10 && w.wind > 4.8
				? 13.12 + 0.6215 * w.temp - 11.37 * Math.pow(w.wind, 0.16) + 0.3965 * w.temp * Math.pow(w.wind, 0.16)
				: w.temp > 26 ? w.temp + (w.hum - 40) / 10.0 * (w.temp - 26) / 4 : w.temp;
		b.append("{\"u\":").append(JSONObject.quote(c.id)).append(cond(w, dark(t, sun)))
				.append(",\"o\":").append(t.getOffset().getTotalSeconds() / 60)
				.append(",\"z\":").append(JSONObject.quote(c.id)).append(",\"l\":").append(c.lat).append(",\"q\":").append(c.lon)
				.append(",\"a\":").append(JSONObject.quote(c.name)).append(",\"b\":").append(JSONObject.quote(c.country))
				.append(",\"r\":").append(JSONObject.quote(c.code)).append(",\"s\":").append(temp)
				.append(",\"i\":\"").append(sun[0] / 60).append(',').append(sun[0] % 60)
				.append("\",\"n\":\"").append(sun[1] / 60).append(',').append(sun[1] % 60)
				.append("\",\"f\":").append(Math.round(feels)).append(",\"m\":").append(w.hum)
				.append(",\"e\":").append(Math.round(w.wind * 10) / 10.0).append(",\"j\":").append(Math.round(w.dir))
				.append(",\"p\":").append(Math.round(w.rain * w.rain * 80) / 10.0).append(",\"h\":[");
		ZonedDateTime hour = t.truncatedTo(ChronoUnit.HOURS);
		for (int k = 0; k < 24; k++, hour = hour.plusHours(1)) {
			int[] hs = sun(c, hour.toLocalDate());
			Wx hw = at(c, hour, hs);
			b.append(k > 0 ? "," : "").append("{\"h\":").append(hour.getHour()).append(",\"s\":").append(Math.round(hw.temp))
					.append(",\"r\":").append(hw.chance).append(",\"t\":").append(hw.code).append(",\"k\":").append(hw.kind)
					.append(",\"d\":").append(dark(hour, hs) ? 1 : 0).append('}');
		}
		b.append("],\"w\":[");
		for (int d = 0; d < 5; d++) {
			LocalDate day = t.toLocalDate().plusDays(d);
			int[] ds = sun(c, day);
			double hi = -99, lo = 99;
			Wx shown = null;
			for (int h = 0; h < 24; h++) {
				Wx hw = at(c, day.atStartOfDay(c.zone).plusHours(h), ds);
				hi = Math.max(hi, hw.temp);
				lo = Math.min(lo, hw.temp);
				if (h >= 8 && h <= 20 && (shown == null || hw.wet > shown.wet)) shown = hw;
			}
			b.append(d > 0 ? "," : "").append('{').append(cond(shown, false).substring(1))
					.append(",\"y\":").append(day.getDayOfWeek().getValue() % 7 + 1)
					.append(",\"h\":").append(Math.round(hi)).append(",\"l\":").append(Math.round(lo)).append('}');
		}
		b.append("]}");
	}

	private static String cond(Wx w, boolean dark) {
		String text = w.code == 2 && !dark ? "Sunny" : w.text;
		return ",\"t\":" + w.code + ",\"c\":" + JSONObject.quote(text) + ",\"k\":" + w.kind + ",\"d\":" + (dark ? 1 : 0);
	}

	/** Local sunrise and sunset, minutes of the day (NOAA solar formula). */
	static int[] sun(City c, LocalDate d) {
		double g = 2 * Math.PI / 365 * (d.getDayOfYear() - 1);
		double eq = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
				- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
				+ 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
		double la = Math.toRadians(c.lat);
		double x = Math.cos(Math.toRadians(90.833)) / (Math.cos(la) * Math.cos(decl)) - Math.tan(la) * Math.tan(decl);
		double ha = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, x))));
		int off = d.atTime(12, 0).atZone(c.zone).getOffset().getTotalSeconds() / 60;
		double noon = 720 - 4 * c.lon - eq + off;
		return new int[] { Math.floorMod((int) Math.round(noon - 4 * ha), 1440), Math.floorMod((int) Math.round(noon + 4 * ha), 1440) };
	}

	static boolean dark(ZonedDateTime t, int[] sun) {
		int m = t.getHour() * 60 + t.getMinute();
		return sun[0] <= sun[1] ? m < sun[0] || m >= sun[1] : m >= sun[1] && m < sun[0];
	}

	/** Deterministic weather from latitude, day of year, local hour and a hash of the place. */
	static Wx at(City c, ZonedDateTime t, int[] sun) {
		Wx w = new Wx();
		double hours = t.toEpochSecond() / 3600.0, lat = Math.abs(c.lat);
		double local = t.getHour() + t.getMinute() / 60.0;
		double dry = lat > 15 && lat < 33 ? 0.18 : 0;
		w.wet = clamp(0.75 * noise(c, 1, hours, 30) + 0.25 * noise(c, 2, hours, 7) - dry + (rnd(c, 3, 0) - 0.5) * 0.2);
		double cloud = clamp((w.wet - 0.2) / 0.5);
		w.rain = w.wet > 0.66 ? (w.wet - 0.66) / 0.34 : 0;
		double season = Math.signum(c.lat) * 0.16 * lat * Math.cos(2 * Math.PI * (t.getDayOfYear() - 200) / 365.25);
		w.temp = 28 - 0.33 * lat - 0.0065 * c.elev + 20 * dry + season + (noise(c, 4, hours, 36) - 0.5) * (2 + 0.08 * lat)
				+ (4 - 2 * cloud) * Math.cos(2 * Math.PI * (local - 15) / 24) - 3 * w.rain;
		w.wind = 4 + 22 * noise(c, 6, hours, 18) + 15 * w.rain;
		w.dir = 360 * noise(c, 7, hours, 48);
		w.chance = (int) Math.round(100 * clamp((w.wet - 0.45) / 0.35));
		w.hum = (int) Math.round(Math.max(8, Math.min(100, 30 + 55 * w.wet + (dark(t, sun) ? 10 : 0) - Math.max(0, w.temp - 25) * 1.5)));
		if (w.rain > 0) {
			if (w.temp < 0.5) {
				if (w.rain < 0.15) set(w, 5, 1, "Snow showers");
				else if (w.rain < 0.5) set(w, 14, 1, "Snow");
				else set(w, 15, 3, "Heavy snow");
			} else if (w.temp < 2.5) set(w, 6, 1, "Sleet");
			else if (w.temp > 20 && w.rain > 0.6) set(w, 18, 3, "Thunderstorm");
			else if (w.rain < 0.3) set(w, 3, 1, "Light rain");
			else if (w.rain < 0.6) set(w, 12, 1, "Rain showers");
			else set(w, 13, 3, "Heavy rain");
		} else if (cloud > 0.85) set(w, 10, 1, "Overcast");
		else if (cloud > 0.6) set(w, 9, 1, "Mostly cloudy");
		else if (cloud > 0.35) set(w, 11, 1, "Partly cloudy");
		else if (local >= 5 && local < 9 && w.temp < 15 && rnd(c, 8, t.toLocalDate().toEpochDay()) < 0.2) {
			set(w, 8, 1, "Fog");
			w.hum = 97;
		} else if (w.temp > 30 && w.hum < 35) set(w, 4, 1, "Haze");
		else set(w, 2, 1, "Clear");
		return w;
	}

	private static void set(Wx w, int code, int kind, String text) {
		w.code = code;
		w.kind = kind;
		w.text = text;
	}

	private static double clamp(double v) {
		return Math.max(0, Math.min(1, v));
	}

	/** Smooth value noise in 0..1 over time, knots every 'period' hours. */
	private static double noise(City c, int salt, double hours, double period) {
		double x = hours / period;
		long k = (long) Math.floor(x);
		double f = x - k;
		f = f * f * (3 - 2 * f);
		return rnd(c, salt, k) * (1 - f) + rnd(c, salt, k + 1) * f;
	}

	private static double rnd(City c, int salt, long k) {
		long h = c.id.hashCode() * 0x9E3779B97F4A7C15L ^ k * 0xBF58476D1CE4E5B9L ^ salt * 0x94D049BB133111EBL;
		h = (h ^ (h >>> 31)) * 0xD6E8FEB86659FD93L;
		h = (h ^ (h >>> 32)) * 0xD6E8FEB86659FD93L;
		return ((h ^ (h >>> 32)) >>> 11) / (double) (1L << 53);
	}
}
