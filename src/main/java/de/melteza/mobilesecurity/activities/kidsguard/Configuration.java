package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;

/**
 * Seeds the Kids Guard profiles 'Toddler' and 'Teenager'. Each has its own app lock configuration
 * of the same name (its apps; the password, e-mail, question and answer stay the ones the user set
 * for app lock) and shares the 'Default' configurations of the other features. A toddler may
 * use only the apps the parents allow (denied by default); a teenager may use every app except
 * those the parents block.
 */
public class Configuration {

	/**
	 * Profile permissions of the Kids Guard profiles, the menu items Main shows while the profile
	 * is configured.
	 */
	public static final int TODDLER_PERMISSIONS = 3600;
	static final int TEENAGER_PERMISSIONS = 0x109;
	static final int APPLOCK_PERMISSIONS = 0x3FF;

	/**
	 * Adds each Kids Guard profile that is missing, with its app lock configuration. Profiles that
	 * exist keep their rows, so running it again changes nothing.
	 */
	public static void initializeDatabase(Context context) {
		SQLiteDatabase database = DatabaseHelper.getDatabase(context, "Configuration.initializeDatabase");
		try {
			addProfile(database, "Toddler", TODDLER_PERMISSIONS, true);
			addProfile(database, "Teenager", TEENAGER_PERMISSIONS, false);
		} finally {
			DatabaseHelper.close("Configuration.initializeDatabase");
		}
	}

	private static void addProfile(SQLiteDatabase database, String profile, int permissions,
			boolean deniedByDefault) {
		Cursor cursor = database.rawQuery("SELECT id FROM profiles WHERE profile = ?",
				new String[] { profile });
		boolean exists = cursor.moveToFirst();
		cursor.close();
		if (exists) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("profile", profile);
		values.put("type", 0);
		values.put("name", profile);
		values.put("permissions", permissions);
		values.put("scanconfig", "Default");
		values.put("applockconfig", profile);
		values.put("antitheftconfig", "Default");
		values.put("antiphishingconfig", "Default");
		values.put("callfilterconfig", "Default");
		values.put("privacyconfig", "Default");
		database.insert("profiles", null, values);

		values = new ContentValues();
		values.put("configuration", profile);
		values.put("permissions", APPLOCK_PERMISSIONS);
		values.put("activated", 1);
		values.put("protectedbydefault", 0);
		values.put("deniedbydefault", deniedByDefault ? 1 : 0);
		database.delete("applockconfig", "configuration = ?", new String[] { profile });
		database.insert("applockconfig", null, values);
	}
}
