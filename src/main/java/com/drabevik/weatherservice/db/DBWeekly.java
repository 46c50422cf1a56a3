/*
 * Holds one day of a location's weekly forecast, with the high and low stored in Celsius and
 * converted on read when inFahrenheit is set. DBItem.getWeekly sets that flag on every entry
 * before returning the list, and setWeeklyData fills all the forecast fields in one call. Entries
 * are Java-serialized with their DBItem and also parceled, with the parcel constructor mirroring
 * the write order.
 */
package com.drabevik.weatherservice.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Weekly forecast DB object
 */
public class DBWeekly implements Serializable, Parcelable {

    private static final long serialVersionUID = -6078720069914144051L;

    private int condition,
                tempHigh,
                tempLow,
                day,
                kind;

    /**
     * inFahrenheit is not forecast data; it is copied in from the owning item and decides only how
     * the temperature getters report.
     */
    private boolean isToday,
                    isDark,
                    inFahrenheit;

    private String conditionName;

    public int getCondition() {
        return condition;
    }

    public String getConditionName() {
        return conditionName;
    }

    /**
     * @return if inFahrenheit = false, return tempHigh, otherwise it converts tempHigh to inFahrenheit (search {@code DBItem#toFahrenheit(...)}
     */
    public int getTempHigh() {
        // For example a high of 30 reads as 86 once the flag is set.
        return (inFahrenheit) ? DBItem.toFahrenheit(tempHigh) : tempHigh;
    }

    /**
     * @return if inFahrenheit = false, return tempLow, otherwise it converts tempLow to inFahrenheit (search {@code DBItem#toFahrenheit(...)}
     */
    public int getTempLow() {
        return (inFahrenheit) ? DBItem.toFahrenheit(tempLow) : tempLow;
    }

    public int getDay() {
        return day;
    }

    public int getKind() {
        return kind;
    }

    public boolean isDark() {
        return isDark;
    }

    /**
     * After this call, the method {@link com.drabevik.weatherservice.db.DBWeekly#getTempHigh()} and {@link com.drabevik.weatherservice.db.DBWeekly#getTempLow()} will work.
     */
    public void setWeeklyData(int c, String conditionName, int kind, boolean isDark, int high, int low, int day, boolean isToday) {
        condition = c;
        this.conditionName = conditionName;
        this.kind = kind;
        this.isDark = isDark;
        tempHigh = high;
        tempLow = low;
        this.day = day;
        this.isToday = isToday;
    }

    public void setInFahrenheit(boolean inFahrenheit) {
        this.inFahrenheit = inFahrenheit;
    }

    public DBWeekly() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, including the unit flag, so a
     * parceled entry keeps its current reporting unit.
     */
    public DBWeekly(Parcel source) {
        condition = source.readInt();
        conditionName = source.readString();
        kind = source.readInt();
        isDark = source.readByte() == 1;
        tempHigh = source.readInt();
        tempLow = source.readInt();
        day = source.readInt();
        isToday = source.readByte() == 1;
        inFahrenheit = source.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(condition);
        dest.writeString(conditionName);
        dest.writeInt(kind);
        dest.writeByte((byte) ((isDark) ? 1 : 0));
        dest.writeInt(tempHigh);
        dest.writeInt(tempLow);
        dest.writeInt(day);
        dest.writeByte((byte) ((isToday) ? 1 : 0));
        dest.writeByte((byte) ((inFahrenheit) ? 1 : 0));
    }

    /**
     * DBItem's parcel constructor relies on this creator when it reads its weekly list back
     * through the DBWeekly class loader.
     */
    public static final Parcelable.Creator<DBWeekly> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new DBWeekly(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new DBWeekly[size];
        }
    };
}
