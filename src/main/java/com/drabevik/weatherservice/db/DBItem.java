/*
 * Holds everything known about one location: its identity (id, wuId, coordinates), current
 * conditions, sun times, weather details, and the hourly and weekly forecast lists. Temperatures
 * are stored in Celsius and the getters convert on read when inFahrenheit is set, while getHourly
 * and getWeekly push that flag into each child entry. DB owns the items, flips isActive and
 * isEnabled through setActive and setEnabled, and uses lastChange and the widget counter to decide
 * what removeStaleItems drops. Items are saved through Java serialization inside DB and passed
 * around as parcels.
 */
package com.drabevik.weatherservice.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * The Object contained in the WeatherService DataBase.
 */
public class DBItem implements Serializable, Parcelable {

    private static final long serialVersionUID = 1006228183047900651L;

    /**
     * Assigned by DB.createItem or addLocationByWuId from an incrementing counter, so ids in the
     * DB start at 1; DB looks items up by this value.
     */
    private int id;
    private int condition;
    private int kind;
    private int currentTemp;
    /**
     * attachedToAWidgetCount counts widgets showing this location; any value above zero keeps the
     * item in DB's enabled and visible lists and out of stale-item removal.
     */
    private int sunriseHour,
                sunriseMinute,
                sunsetHour,
                sunsetMinute,
                feelsLike,
                humidity,
                attachedToAWidgetCount;

    private String wuId,
                   conditionName,
                   cityName,
                   countryName,
                   dataIndex,
                   forcedCity,
                   forcedCountry,
                   countryShort;

    /**
     * hasWuId is set by setWuId and setWuIdWithCoordinates and cleared by setCoordinates;
     * coordinatesSet lets the first setCoordinates call count as a change even at 0, 0.
     */
    private boolean isAutoLocation,
                    isActive,
                    isEnabled,
                    isDark,
                    inFahrenheit,
                    hasData,
                    hasServerLatLon,
                    coordinatesSet,
                    hasWuId,
                    mustRequestGeoData,
                    isDeepLinkEnabled;

    /**
     * lastChange is stamped by setEnabled, setDeepLinkEnabled, attachWidget and detachWidget;
     * DB.removeStaleItems deletes an item that is neither enabled nor attached once this is over
     * ten minutes old.
     */
    private long    lastUpdated,
                    timeOffset,
                    lastChange;

    private ArrayList<DBWeekly> weekly;
    private ArrayList<DBHourly> hourly;

    private float latitude,
                  longitude,
                  windSpeed,
                  windDir,
                  precip,
                  serverLat,
                  serverLon;

    public DBItem(int id) {
        this.id = id;
    }

    /**
     * Integer arithmetic truncates toward zero before adding 32: 21 gives 189 / 5 = 37, then 69;
     * -7 gives -63 / 5 = -12, then 20.
     */
    public static int toFahrenheit(int t) {
        if (t == 0)
            return 32;
        return (t * 9 / 5) + 32;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    /**
     * Creates the list lazily so callers never get null, and copies this item's unit flag into
     * each entry on every call, so a setInFahrenheit change reaches the entries only on the next
     * getWeekly.
     */
    public ArrayList<DBWeekly> getWeekly() {
        if (weekly == null)
            weekly = new ArrayList<>();

        for (DBWeekly i : weekly)
            i.setInFahrenheit(inFahrenheit);

        return weekly;
    }

    /**
     * In Fahrenheit mode divides by 1.60926 and rounds to one decimal: 10 becomes 6.214, times 10
     * is 62.14, rounded to 62, giving 6.2.
     */
    public float getWindSpeed() {
        if (!inFahrenheit)
            return windSpeed;
        else if (windSpeed == 0)
            return 0;
        else
            return Math.round((windSpeed / 1.60926f) * 10) / 10f;
    }

    public String getWuId() {
        return wuId;
    }

    public boolean hasData() {
        return hasData;
    }

    public boolean hasWuId() {
        return hasWuId;
    }

    public boolean isInFahrenheit() {
        return inFahrenheit;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAutoLocation() {
        return isAutoLocation;
    }


    /**
     * Condition codes 20 to 23 are treated as status conditions; setConditionData does not set
     * hasData for them.
     */
    public boolean isStatusCondition() {
        switch (condition) {
            case 20:
            case 21:
            case 22:
            case 23:
                return true;
            default:
                return false;
        }
    }

    public boolean isDark() {
        return isDark;
    }

    public boolean isDeepLinkEnabled() {
        return isDeepLinkEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isAttachedToWidget() {
        return attachedToAWidgetCount > 0;
    }

    /**
     * True only after setMustRequestGeoData and once setWuIdWithCoordinates has stored server
     * coordinates; setConditionData clears the request flag again.
     */
    public boolean canRequestGeoData() {
        return mustRequestGeoData && hasServerLatLon;
    }

    /**
     * Rounds the value to two decimal places.
     */
    public final float round2(double c) {
        // Math.round on the scaled value gives a long, and dividing by 100f restores two decimals:
        // 45.678 becomes 4567.8, rounded to 4568, giving 45.68.
        if (c == 0)
            return 0;
        else
            return (float) ((Math.round(c * 100)) / 100.f);
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCityAndCountry(String city, String country, String countryShort) {
        cityName = city;
        countryName = country;
        this.countryShort = countryShort;
    }

    /**
     * After this call the method {@link com.drabevik.weatherservice.db.DBItem#isStatusCondition()} will work.
     */
    public void setConditionData(String index, int condition, String conditionName, int kind, boolean isDark, long lastUpdated) {
        this.condition = condition;
        this.conditionName = conditionName;
        this.kind = kind;
        this.isDark = isDark;
        dataIndex = index;
        // Fresh condition data clears any pending geo-data request, so canRequestGeoData stays
        // false until setMustRequestGeoData runs again.
        mustRequestGeoData = false;

        this.lastUpdated = lastUpdated;
        // A status condition leaves hasData as it was, so an item that already had data keeps it
        // marked.
        if (!isStatusCondition())
            hasData = true;
    }

    /**
     * @param lat the latitude
     * @param lon the longitude
     * @return true if the DBItem is not already containing the rounded coordinates.
     */
    public boolean setCoordinates(double lat, double lon) {
        float roundLat = round2(lat),
              roundLon = round2(lon);

        // Compares the rounded values, so small moves that round the same count as no change;
        // coordinatesSet forces the first call through.
        if (roundLat != latitude || roundLon != longitude || !coordinatesSet) {
            latitude = roundLat;
            longitude = roundLon;

            // New coordinates mark the item as the device-location entry and clear hasWuId until
            // setWuId or setWuIdWithCoordinates runs again.
            isAutoLocation = true;
            coordinatesSet = true;
            hasWuId = false;
            return true;
        }
        return false;
    }

    /**
     * @param enabled true if enabled, false otherwise.
     */
    public void setEnabled(boolean enabled) {
        // Stamping lastChange here starts DB's ten-minute window before a disabled item can be
        // removed.
        lastChange = System.currentTimeMillis();
        isEnabled = enabled;
    }

    public void setWeatherDetails(int feelsLike, int humidity, float windSpeed, float windDir, float precipitation) {
        this.feelsLike = feelsLike;
        this.humidity = humidity;
        this.windSpeed = windSpeed;
        this.windDir = windDir;
        precip = precipitation;
    }

    public void setForcedCity(String city, String country) {
        forcedCity = city;
        forcedCountry = country;
    }

    public void setHourly(ArrayList<DBHourly> hourly) {
        this.hourly = hourly;
    }

    public void setInFahrenheit(boolean inFahrenheit) {
        this.inFahrenheit = inFahrenheit;
    }

    public void setAutoLocation(boolean autoLocation) {
        isAutoLocation = autoLocation;
    }

    public void setDeepLinkEnabled(boolean enabled) {
        lastChange = System.currentTimeMillis();
        isDeepLinkEnabled = enabled;
    }

    public String getDisplayCity() {
        // A forced city from setForcedCity takes precedence over the stored city;
        // getDisplayCountry works the same way.
        return forcedCity == null ? cityName : forcedCity;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }


    public int getCondition() {
        return condition;
    }

    public void setMustRequestGeoData() {
        mustRequestGeoData = true;
    }

    public String getConditionName() {
        // Upper-cases only the first character, so rain becomes Rain; null and one-character names
        // come back unchanged.
        if(conditionName != null && conditionName.length() > 1)
            return conditionName.substring(0, 1).toUpperCase() + conditionName.substring(1);
        else
            return conditionName;
    }

    public void setSunTimes(int riseH, int riseM, int setH, int setM) {
        sunriseHour = riseH;
        sunriseMinute = riseM;
        sunsetHour = setH;
        sunsetMinute = setM;
    }

    public String getDisplayCountry() {
        return forcedCountry == null ? countryName : forcedCountry;
    }

    public void setCurrentTemp(int tempC) {
        currentTemp = tempC;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public void setTimeOffsetMinutes(int offsetM) {
        // Converts minutes to milliseconds: 90 becomes 5400000.
        this.timeOffset = offsetM * 60 * 1000;
    }

    /**
     * currentTemp holds the Celsius value given to setCurrentTemp; getRawCurrentTemp returns it
     * unconverted.
     */
    public int getCurrentTemp() {
        return inFahrenheit ? toFahrenheit(currentTemp) : currentTemp;
    }

    public void setWeekly(ArrayList<DBWeekly> weekly) {
        this.weekly = weekly;
    }


    public String getDataIndex() {
        return dataIndex;
    }

    public void setWuId(String wuId) {
        this.wuId = wuId;
        hasWuId = true;
    }

    public int getFeelsLike() {
        return inFahrenheit ? toFahrenheit(feelsLike) : feelsLike;
    }

    /**
     * Unlike setWuId, also records the server coordinates and sets hasServerLatLon, which
     * canRequestGeoData requires.
     */
    public void setWuIdWithCoordinates(String wuId, float serverLat, float serverLon) {
        this.wuId = wuId;
        hasWuId = true;

        this.serverLat = serverLat;
        this.serverLon = serverLon;
        hasServerLatLon = true;
    }

    public ArrayList<DBHourly> getHourly() {
        if (hourly == null)
            hourly = new ArrayList<>();

        for (DBHourly i : hourly)
            i.setInFahrenheit(inFahrenheit);

        return hourly;
    }

    public void attachWidget() {
        lastChange = System.currentTimeMillis();
        // The item counts as attached while this counter stays above zero, so each attach needs
        // one matching detachWidget.
        ++attachedToAWidgetCount;
    }

    public int getHumidity() {
        return humidity;
    }

    public void detachWidget() {
        lastChange = System.currentTimeMillis();
        --attachedToAWidgetCount;
    }

    public int getId() {
        return id;
    }

    public int getKind() {
        return kind;
    }

    public long getLastChange() {
        return lastChange;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public float getLatitude() {
        return latitude;
    }

    public long getLocalTime() {
        long ct = System.currentTimeMillis();
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getOffset(ct);
        // Adds the location's offset and subtracts the device zone's current offset, so formatting
        // the result in the device zone shows the location's wall-clock time: device at +60
        // minutes and timeOffset at +180 minutes gives now plus two hours.
        return ct + timeOffset - offset;
    }

    public float getLongitude() {
        return longitude;
    }

    public int getRawCurrentTemp() {
        return currentTemp;
    }

    public float getPrecip() {
        // In Fahrenheit mode multiplies by 0.0393701 and rounds to two decimals: 5 becomes
        // 0.19685, times 100 is 19.685, rounded to 20, giving 0.2.
        if (!inFahrenheit)
            return precip;
        else if (precip == 0)
            return 0;
        else
            return Math.round((precip * 0.0393701f) * 100) / 100f;
    }

    public float getServerLat() {
        return serverLat;
    }

    public float getServerLon() {
        return serverLon;
    }

    public int getSunriseHour() {
        return sunriseHour;
    }

    public int getSunriseMinute() {
        return sunriseMinute;
    }

    public int getSunsetHour() {
        return sunsetHour;
    }

    public int getSunsetMinute() {
        return sunsetMinute;
    }

    /**
     * Holds only a condition code and name; id stays 0, a value DB.createItem never hands out.
     */
    public DBItem(int condition, String name) {
        this.condition = condition;
        this.conditionName = name;
    }

    /**
     * Builds the copy DB.addLocationByWuId adds when the matching item is the auto-location one.
     * Display names become the copy's own city and country, hasData is forced true, and the
     * geo-data request carries over only if the source could request it. Active, enabled,
     * auto-location and unit flags start false, and the forecast lists are shared with the source.
     */
    public DBItem(int id, DBItem rhs) {
        this.id = id;

        setWuId(rhs.wuId);
        condition = rhs.condition;
        conditionName = rhs.getConditionName();
        kind = rhs.kind;
        isDark = rhs.isDark;
        currentTemp = rhs.currentTemp;
        lastUpdated = rhs.lastUpdated;
        cityName = rhs.getDisplayCity();
        countryName = rhs.getDisplayCountry();
        timeOffset = rhs.timeOffset;
        weekly = rhs.getWeekly();
        hourly = rhs.getHourly();
        dataIndex = rhs.dataIndex;
        sunriseHour = rhs.sunriseHour;
        sunriseMinute = rhs.sunriseMinute;
        sunsetHour = rhs.sunsetHour;
        sunsetMinute = rhs.sunsetMinute;
        feelsLike = rhs.feelsLike;
        humidity = rhs.humidity;
        windSpeed = rhs.windSpeed;
        windDir = rhs.windDir;
        precip = rhs.precip;
        hasData = true;
        serverLat = rhs.serverLat;
        serverLon = rhs.serverLon;
        hasServerLatLon = rhs.hasServerLatLon;
        countryShort = rhs.countryShort;
        mustRequestGeoData = rhs.canRequestGeoData();
        forcedCity = forcedCity;
        forcedCountry = forcedCountry;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
     * mirrored in the other.
     */
    public DBItem(Parcel source) {
        id = source.readInt();
        wuId = source.readString();
        isAutoLocation = source.readByte() == 1;
        isActive = source.readByte() == 1;
        isEnabled = source.readByte() == 1;
        attachedToAWidgetCount = source.readInt();
        condition = source.readInt();
        conditionName = source.readString();
        kind = source.readInt();
        isDark = source.readByte() == 1;
        currentTemp = source.readInt();
        lastUpdated = source.readLong();
        cityName = source.readString();
        countryName = source.readString();
        timeOffset = source.readLong();
        weekly = source.readArrayList(DBWeekly.class.getClassLoader());
        hourly = source.readArrayList(DBHourly.class.getClassLoader());
        inFahrenheit = source.readByte() == 1;
        sunriseHour = source.readInt();
        sunriseMinute = source.readInt();
        sunsetHour = source.readInt();
        sunsetMinute = source.readInt();
        feelsLike = source.readInt();
        humidity = source.readInt();
        windSpeed = source.readFloat();
        windDir = source.readFloat();
        precip = source.readFloat();
        dataIndex = source.readString();
        serverLat = source.readFloat();
        serverLon = source.readFloat();
        hasServerLatLon = source.readByte() == 1;
        countryShort = source.readString();
        mustRequestGeoData = source.readByte() == 1;
        forcedCity = source.readString();
        forcedCountry = source.readString();
        hasData = source.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // latitude, longitude, coordinatesSet, hasWuId, lastChange and isDeepLinkEnabled are not
        // written, so they come back as defaults after a parcel round trip.
        dest.writeInt(id);
        dest.writeString(wuId);
        dest.writeByte((byte) ((isAutoLocation) ? 1 : 0));
        dest.writeByte((byte) ((isActive) ? 1 : 0));
        dest.writeByte((byte) ((isEnabled) ? 1 : 0));
        dest.writeInt(attachedToAWidgetCount);
        dest.writeInt(condition);
        dest.writeString(conditionName);
        dest.writeInt(kind);
        dest.writeByte((byte) ((isDark) ? 1 : 0));
        dest.writeInt(currentTemp);
        dest.writeLong(lastUpdated);
        dest.writeString(cityName);
        dest.writeString(countryName);
        dest.writeLong(timeOffset);
        dest.writeList(weekly);
        dest.writeList(hourly);
        dest.writeByte((byte) ((inFahrenheit) ? 1 : 0));
        dest.writeInt(sunriseHour);
        dest.writeInt(sunriseMinute);
        dest.writeInt(sunsetHour);
        dest.writeInt(sunsetMinute);
        dest.writeInt(feelsLike);
        dest.writeInt(humidity);
        dest.writeFloat(windSpeed);
        dest.writeFloat(windDir);
        dest.writeFloat(precip);
        dest.writeString(dataIndex);
        dest.writeFloat(serverLat);
        dest.writeFloat(serverLon);
        dest.writeByte((byte) ((hasServerLatLon) ? 1 : 0));
        dest.writeString(countryShort);
        dest.writeByte((byte) ((mustRequestGeoData) ? 1 : 0));
        dest.writeString(forcedCity);
        dest.writeString(forcedCountry);
        dest.writeByte((byte) ((hasData) ? 1 : 0));
    }

    public static final Parcelable.Creator<DBItem> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new DBItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new DBItem[size];
        }
    };
}
