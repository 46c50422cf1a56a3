/*
 * Holds one hourly forecast entry for a location, with the temperature stored in Celsius and
 * converted on read; DBItem.getHourly pushes the owning item's unit flag into each entry through
 * setInFahrenheit before handing the list out. Entries are Java-serialized inside the DB file and
 * also parceled, and the parcel constructor reads fields in exactly the order writeToParcel writes
 * them.
 */
package com.drabevik.weatherservice.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DBHourly implements Serializable, Parcelable {
	
	private static final long serialVersionUID = 7547945346632047431L;

	private int hour,
				temp,
				chanceOfRain,
				condition,
				kind;
	
	private boolean inFahrenheit,
					isDark;

	public int getChanceOfRain() {
		return chanceOfRain;
	}
	public int getCondition() {
		return condition;
	}
	public int getHour() {
		return hour;
	}
	public int getTemp() {
		// Conversion happens on every read, so the stored temp stays Celsius; for example 20 reads
		// as 68 once inFahrenheit is set.
		return (inFahrenheit) ? DBItem.toFahrenheit(temp) : temp;
	}
	public boolean isDark() {
		return isDark;
	}
	public void setConditionInfo(int c, int kind, boolean isDark) {
		condition = c;
		this.kind = kind;
		this.isDark = isDark;
	}
	
	public void setHourTempRain(int hour, int temp, int chanceOfRain) {
		this.hour = hour;
		this.temp = temp;
		this.chanceOfRain = chanceOfRain;
	}
	
	public void setInFahrenheit(boolean inFahrenheit) {
		this.inFahrenheit = inFahrenheit;
	}
	
	public DBHourly() {}
	
	public DBHourly(Parcel source) {
		hour 		 = source.readInt();
		temp 		 = source.readInt();
		chanceOfRain = source.readInt();
		condition	 = source.readInt();
		kind   		 = source.readInt();
		// Booleans travel as single bytes, 1 for true and 0 for false.
		isDark  	 = source.readByte() == 1;
		inFahrenheit = source.readByte() == 1;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(hour);
		dest.writeInt(temp);
		dest.writeInt(chanceOfRain);
		dest.writeInt(condition);
		dest.writeInt(kind);
		dest.writeByte((byte) ((isDark) ? 1 : 0));
		dest.writeByte((byte) ((inFahrenheit) ? 1 : 0));
	}
	
    public static final Parcelable.Creator<DBHourly> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			return new DBHourly(source);
		}
		@Override
		public Object[] newArray(int size) {
			return new DBHourly[size];
		}
	};

}
