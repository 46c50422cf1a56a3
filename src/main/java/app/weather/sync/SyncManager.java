/*
 * Owns the sync client, the counters of outstanding requests and the handler that posts results
 * back. sendError packs an error into message 2 for that handler. applyItem copies one JSON
 * response into a stored item, starting with its condition. Unless the item is a status condition,
 * it then copies the time offset, location, temperatures, sun times, and the hourly and weekly
 * lists. Responses use one-letter keys, and many absent keys fall back to fixed defaults.
 */
package app.weather.sync;

import android.os.Message;

import com.drabevik.weatherservice.db.DBHourly;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.db.DBWeekly;

import java.util.ArrayList;

import net.dalvetec.SyncClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {
	public interface SyncListener {
	}
	
	public final SyncClient client;
	public int pendingRefreshes;
	public int attempt = 1;
	public int pendingRequests;
	public long lastSyncTime;
	
	public SyncHandler handler;
	public SyncListener listener;
	
	public SyncManager(SyncListener listener) {
		this.listener = listener;
		this.handler = new SyncHandler(this);

		this.client = new SyncClient("w2.forecast.example", 4421);
		// Both client timeouts are set to 20000.
		client.connectTimeout = 10000 * 2;
		client.readTimeout = 10000 * 2;
	}
	
	public boolean hasPendingRequests() {
		return pendingRequests > 0;
	}
	
	public final void sendError(int requestId, int errorFlags, Exception error, boolean hasAnchor) {
		Object[] data = new Object[] {
			error, hasAnchor
		};
		// errorFlags goes into arg1 and requestId into arg2, which SyncHandler reads as the failed
		// request id.
		Message m = Message.obtain(null, 2, errorFlags, requestId, data);
		handler.sendMessage(m);
	}
	
	public final int readInt(JSONObject json, String key) throws JSONException {
		return json.has(key) ? json.getInt(key) : 0;
	}
	
	public final void applyItem(DBItem target, int responseIndex, JSONArray responses) throws JSONException {
		// An out-of-range index or a non-object entry gives null, which leaves the item unchanged.
		JSONObject jsonItem = responses.optJSONObject(responseIndex);

		if (jsonItem == null) {
			return;
		}

		String uniqId = jsonItem.getString("u");

		ForecastCondition condition = ForecastCondition.fromJson(jsonItem, true);

		// condition codes 20 to 23 reset the item instead of storing the forecast
		boolean specialKind;
		switch (condition.code) {
			case 20:
			case 21:
			case 22:
			case 23:
				specialKind = true;
				break;
			default:
				specialKind = false;
				break;
		}

		// Only an item that already has data and is not auto-located is just marked to request
		// geodata again, keeping its stored forecast.
		if (specialKind && target.hasData() && !target.isAutoLocation()) {
			target.setMustRequestGeoData();
			return;
		}

		target.setConditionData(uniqId, condition.code, condition.text, condition.kind, condition.dark, System.currentTimeMillis());

		if (!target.isStatusCondition()) {
			target.setTimeOffsetMinutes(jsonItem.optInt("o", 0));
			
			// A non-null "z" replaces the item's token with coordinates from "l" and "q". It also
			// sets city, country and short code, each with a default when absent.
			if (jsonItem.has("z") && !jsonItem.isNull("z")) {
				target.setWuIdWithCoordinates(
						jsonItem.getString("z"),
						(float)jsonItem.getDouble("l"),
						(float)jsonItem.getDouble("q")
						);
				
				String city = jsonItem.has("a") ? jsonItem.getString("a") : "New York";
				String country = jsonItem.has("b") ? jsonItem.getString("b") : "USA";
				String countryShort = jsonItem.has("r") ? jsonItem.optString("r") : "US";
				
				target.setCityAndCountry(city, country, countryShort);
			}
			
			target.setCurrentTemp(readInt(jsonItem, "s"));
			
			String sunrise = jsonItem.has("i") ? jsonItem.getString("i") : "7,13";
			String sunset = jsonItem.has("n") ? jsonItem.getString("n") : "19,28";
			
			// Example: the default "7,13" parses to {7, 13}. A value without a comma or with
			// non-digits throws, and SyncHandler turns that into error 56.
			int[] r = parseIntPair(sunrise);
			int[] s = parseIntPair(sunset);
			
			target.setSunTimes(r[0], r[1], s[0], s[1]);
		
			// A missing "f" falls back to the item's raw current temperature, which was just
			// stored above.
			target.setWeatherDetails(
					jsonItem.has("f") ? jsonItem.getInt("f") : target.getRawCurrentTemp(),
					jsonItem.has("m") ? jsonItem.getInt("m") : 0,
					jsonItem.has("e") ? (float)jsonItem.getDouble("e") : 0,
					jsonItem.has("j") ? (float)jsonItem.getDouble("j") : 0,
					jsonItem.has("p") ? (float)jsonItem.getDouble("p") : 0
					);

			JSONArray hourly = jsonItem.getJSONArray("h");
			final int hourlyCount = hourly.length();
			ArrayList<DBHourly> hourlyList = new ArrayList<DBHourly>(hourlyCount);

			for (int hourIndex = 0; hourIndex < hourlyCount; ++hourIndex) {
				JSONObject hourJson = hourly.optJSONObject(hourIndex);
				// Null or non-object entries become an empty object, so the hour is stored with
				// all defaults rather than skipped.
				if (hourJson == null) {
					hourJson = new JSONObject();
				}

				DBHourly hour = new DBHourly();
				ForecastCondition hourCondition = ForecastCondition.fromJson(hourJson, false);
				hour.setConditionInfo(hourCondition.code, hourCondition.kind, hourCondition.dark);

				int temp = readInt(hourJson, "s");

				hour.setHourTempRain(hourJson.has("h") ? hourJson.getInt("h") : 0,
						temp,
						hourJson.has("r") ? hourJson.getInt("r") : 0);

				hourlyList.add(hour);
			}

			target.setHourly(hourlyList);

			JSONArray weekly = jsonItem.getJSONArray("w");
			final int weeklyCount = weekly.length();
			ArrayList<DBWeekly> weeklyList = new ArrayList<DBWeekly>(weeklyCount);

			for (int dayIndex = 0; dayIndex < weeklyCount; ++dayIndex) {
				JSONObject dayJson = weekly.optJSONObject(dayIndex);
				if (dayJson == null) {
					dayJson = new JSONObject();
				}

				DBWeekly day = new DBWeekly();
				ForecastCondition dayCondition = ForecastCondition.fromJson(dayJson, true);
				// The day type defaults to 3 and missing temperatures read as 0. The first day is
				// marked through dayIndex == 0.
				int dayType = dayJson.has("y") ? dayJson.getInt("y") : 3;
				int minTemp = readInt(dayJson, "l");
				int maxTemp = readInt(dayJson, "h");
				// setWeeklyData takes the max temperature before the min.
				day.setWeeklyData(
						dayCondition.code, dayCondition.text, dayCondition.kind,
						dayCondition.dark, maxTemp, minTemp, dayType, dayIndex == 0
				);
				weeklyList.add(day);
			}

			target.setWeekly(weeklyList);
		}
	}
	
	public final int[] parseIntPair(String v) {
		String[] comps = v.split(",");
		return new int[] {
				Integer.parseInt(comps[0]),
				Integer.parseInt(comps[1])
		};
	}
}
