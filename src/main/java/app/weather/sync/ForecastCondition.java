/*
 * Holds one weather condition read from a JSON object's one-letter keys, with fixed defaults for
 * absent keys.
 */
package app.weather.sync;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecastCondition {
	public final String text;
	public final int code;
	public final int kind;
	public final boolean dark;

	public ForecastCondition(String text, int code, int kind, boolean dark) {
		this.text = text;
		this.code = code;
		this.kind = kind;
		this.dark = dark;
	}

	/**
	 * With readText false the text stays null. Missing keys give "Clear", code 2, kind 1 and dark
	 * false. Dark is true only when "d" equals 1.
	 */
	public static ForecastCondition fromJson(JSONObject json, boolean readText) throws JSONException {
		return new ForecastCondition(
				readText ? (json.has("c") ? json.getString("c") : "Clear") : null,
				json.has("t") ? json.getInt("t") : 2,
				json.has("k") ? json.getInt("k") : 1,
				json.has("d") ? json.getInt("d") == 1 : false
		);
	}
}
