package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import de.melteza.mobilesecurity.activities.filter.LocationBean;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A usage restriction: the phone is locked on the days of its schedule between its start and end
 * time, or, with a location, while it is within that location's radius at those times. One row of
 * the table lockedlocations; times are milliseconds of the day, the schedule has one '0'/'1' per
 * day, Monday first (the index MyUtil.getCurrentDay gives).
 */
public class LockedLocation implements Parcelable {

	public static final Parcelable.Creator CREATOR = new LockedLocationCreator();

	private static final long DAY = 24L * 60L * 60L * 1000L;

	/** 0 until the entry is first saved */
	private int id;
	private String name;
	private String schedule;
	private long startTime;
	private long endTime;
	private boolean activated;
	private String profile;
	/** id of the location picked for this entry, 0 = none */
	private int locationId;
	/** the location of locationId, read from the table locations when first asked for */
	private LocationBean location;
	/**
	 * Set by the "full day" box: the times the form still holds are kept but do not count, and the
	 * entry is saved as 0:00 to 24:00.
	 */
	private boolean fullDay;
	/** set once the row is deleted, so a later save does not bring it back */
	private boolean deleted;

	public LockedLocation(String name, String schedule, long startTime, long endTime, boolean activated, String profile) {
		this.name = name;
		this.schedule = schedule;
		this.startTime = startTime;
		this.endTime = endTime;
		this.activated = activated;
		this.profile = profile;
	}

	LockedLocation(Parcel in) {
		id = in.readInt();
		name = in.readString();
		schedule = in.readString();
		startTime = in.readLong();
		endTime = in.readLong();
		activated = in.readInt() != 0;
		profile = in.readString();
		locationId = in.readInt();
		fullDay = in.readInt() != 0;
		deleted = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(name);
		out.writeString(schedule);
		out.writeLong(startTime);
		out.writeLong(endTime);
		out.writeInt(activated ? 1 : 0);
		out.writeString(profile);
		out.writeInt(locationId);
		out.writeInt(fullDay ? 1 : 0);
		out.writeInt(deleted ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The entries of the current profile, in the order they were created.
	 */
	public static ArrayList<LockedLocation> loadLockedLocations(Context context) {
		final ArrayList<LockedLocation> locations = new ArrayList<LockedLocation>();
		final String profile = new MobileSecurityPreferences(context).getProfile();
		final SQLiteDatabase db = DatabaseHelper.getDatabase(context, "loadLockedLocations");
		final Cursor cursor = db.rawQuery("SELECT id, name, schedule, starttime, endtime, activated, profile, locationid"
				+ " FROM lockedlocations WHERE profile = ? ORDER BY id", new String[] { profile });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				final LockedLocation location = new LockedLocation(cursor.getString(1), cursor.getString(2),
						cursor.getLong(3), cursor.getLong(4), cursor.getInt(5) != 0, cursor.getString(6));
				location.id = cursor.getInt(0);
				location.locationId = cursor.getInt(7);
				location.fullDay = location.startTime == 0 && location.endTime >= DAY;
				locations.add(location);
			}
			cursor.close();
		}
		DatabaseHelper.close("loadLockedLocations");
		return locations;
	}

	/**
	 * Inserts the entry (and takes its new id) or updates its row. A deleted entry is not written.
	 */
	public void saveIntoDB(Context context) {
		if (deleted) {
			return;
		}
		final ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("schedule", schedule);
		values.put("starttime", getStartTime());
		values.put("endtime", getEndTime());
		values.put("activated", activated ? 1 : 0);
		values.put("profile", profile);
		values.put("locationid", locationId);
		final SQLiteDatabase db = DatabaseHelper.getDatabase(context, "saveLockedLocation");
		if (id == 0) {
			id = (int) db.insert("lockedlocations", null, values);
		} else {
			db.update("lockedlocations", values, "id = ?", new String[] { String.valueOf(id) });
		}
		DatabaseHelper.close("saveLockedLocation");
	}

	public void setDeleted() {
		deleted = true;
	}

	public int getId() {
		return id;
	}

	public String getIdentifier() {
		return String.valueOf(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getIsActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public void setProfil(String profile) {
		this.profile = profile;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	/**
	 * Sets or clears the day at position (0 = Monday).
	 */
	public void changeSchedulePosition(int position, boolean active) {
		final StringBuilder days = new StringBuilder(schedule);
		days.setCharAt(position, active ? '1' : '0');
		schedule = days.toString();
	}

	public boolean isEveryday() {
		return "1111111".equals(schedule);
	}

	/**
	 * Every day sets all seven days; clearing it clears them all.
	 */
	public void setEveryday(boolean everyday) {
		schedule = everyday ? "1111111" : "0000000";
	}

	public boolean isFullDay() {
		return fullDay;
	}

	public void setFullDay(boolean fullDay) {
		this.fullDay = fullDay;
	}

	/**
	 * @return the start in milliseconds of the day, 0 for a full day
	 */
	public long getStartTime() {
		return fullDay ? 0 : startTime;
	}

	private long getEndTime() {
		return fullDay ? DAY : endTime;
	}

	public Date getFromTime() {
		return MyUtil.timeStringToDate(getStringStartTime());
	}

	public Date getTillTime() {
		return MyUtil.timeStringToDate(getStringEndTime());
	}

	/**
	 * Takes the time of day of the date; "24:00" (the next day's midnight) is the end of the day.
	 */
	public void setFromTime(Date time) {
		if (time != null) {
			startTime = millisOfDay(time);
		}
	}

	public void setTillTime(Date time) {
		if (time != null) {
			endTime = millisOfDay(time);
		}
	}

	/**
	 * @return the start as "HH:mm"
	 */
	public String getStringStartTime() {
		return timeString(getStartTime());
	}

	/**
	 * @return the end as "HH:mm", "24:00" for the end of the day
	 */
	public String getStringEndTime() {
		return timeString(getEndTime());
	}

	public int getmLocationId() {
		return locationId;
	}

	public void setmLocationId(int locationId) {
		this.locationId = locationId;
	}

	/**
	 * @return the picked location, or null while none is picked (location id 0)
	 */
	public LocationBean getmLocation(Context context) {
		if (locationId == 0) {
			return null;
		}
		if (location == null || location.getmId() != locationId) {
			location = null;
			final SQLiteDatabase db = DatabaseHelper.getDatabase(context, "getmLocation");
			final Cursor cursor = db.rawQuery("SELECT address, longitude, latitude, radius FROM locations WHERE id = ?",
					new String[] { String.valueOf(locationId) });
			if (cursor.moveToFirst()) {
				location = new LocationBean(locationId, cursor.getString(0), cursor.getDouble(1), cursor.getDouble(2),
						cursor.getInt(3));
			}
			cursor.close();
			DatabaseHelper.close("getmLocation");
		}
		return location;
	}

	/**
	 * Keeps a location that is about to be stored; setmLocationId then takes its id.
	 */
	public void setmLocation(LocationBean location) {
		this.location = location;
	}

	public boolean hasLocation() {
		return locationId != 0;
	}

	/**
	 * @param day 0 = Monday ... 6 = Sunday, as MyUtil.getCurrentDay gives it
	 */
	public boolean isActiveToday(int day) {
		return schedule != null && day >= 0 && day < schedule.length() && schedule.charAt(day) == '1';
	}

	/**
	 * True while the entry is switched on and the time of day lies from its start up to (not
	 * including) its end. An end before the start spans midnight, e.g. 22:00 to 06:00.
	 */
	public boolean isActiveRightNow() {
		if (!activated) {
			return false;
		}
		final long now = millisOfDay(new Date());
		final long start = getStartTime();
		final long end = getEndTime();
		if (start <= end) {
			return now >= start && now < end;
		}
		return now >= start || now < end;
	}

	/**
	 * Milliseconds since local midnight of the date's day. MyUtil.timeStringToDate parses times
	 * onto 1 January 1970 and "24:00" onto the midnight after it, which counts as 24 h.
	 */
	private static long millisOfDay(Date time) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		long millis = ((calendar.get(Calendar.HOUR_OF_DAY) * 60L + calendar.get(Calendar.MINUTE)) * 60L
				+ calendar.get(Calendar.SECOND)) * 1000L + calendar.get(Calendar.MILLISECOND);
		if (calendar.get(Calendar.YEAR) == 1970 && calendar.get(Calendar.DAY_OF_YEAR) == 2) {
			millis += DAY;
		}
		return millis;
	}

	private static String timeString(long millis) {
		return String.format(Locale.US, "%02d:%02d", millis / (60L * 60L * 1000L), millis / (60L * 1000L) % 60);
	}
}
