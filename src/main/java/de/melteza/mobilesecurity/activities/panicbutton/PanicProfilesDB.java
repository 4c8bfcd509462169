package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the panic button profiles and their actions in the tables panicprofiles and
 * panicactions of the app database.
 */
public class PanicProfilesDB {

	private static final String PROFILES = "panicprofiles";
	private static final String ACTIONS = "panicactions";
	private static final String[] PROFILE_COLUMNS = { "id", "title", "color", "widgetid" };
	private static final String[] ACTION_COLUMNS = { "id", "title", "profileid", "type", "content", "contact", "header" };

	private final Context context;

	public PanicProfilesDB(Context context) {
		this.context = context;
	}

	private SQLiteDatabase db(String tag) {
		return DatabaseHelper.getDatabase(context, "PanicProfilesDB." + tag);
	}

	/**
	 * @return the profile of the widget, or null if there is none
	 */
	public PanicProfile getPanicProfileByWidgetId(int widgetId) {
		List<PanicProfile> profiles = readProfiles(db("getPanicProfileByWidgetId").query(PROFILES, PROFILE_COLUMNS,
				"widgetid = ?", new String[] { String.valueOf(widgetId) }, null, null, "id"));
		return profiles.isEmpty() ? null : profiles.get(0);
	}

	public List<PanicProfile> getAllPanicProfiles(Context context) {
		return readProfiles(db("getAllPanicProfiles").query(PROFILES, PROFILE_COLUMNS, null, null, null, null, "id"));
	}

	/**
	 * @return the id of the new row
	 */
	public long addPanicProfile(PanicProfile profile) {
		return db("addPanicProfile").insert(PROFILES, null, profileValues(profile));
	}

	public void updatePanicProfile(PanicProfile profile) {
		db("updatePanicProfile").update(PROFILES, profileValues(profile), "id = ?",
				new String[] { String.valueOf(profile.getId()) });
	}

	/**
	 * A profile may hold only one call action.
	 */
	public boolean hasAlreadyCallAction(Context context, int profileId) {
		for (PanicAction action : getAllPanicActionsById(context, profileId)) {
			if (action.TYPE == PanicAction.TYPE_CALL)
				return true;
		}
		return false;
	}

	/**
	 * @return the actions of the profile in the order they were added
	 */
	public List<PanicAction> getAllPanicActionsById(Context context, int profileId) {
		List<PanicAction> actions = new ArrayList<PanicAction>();
		Cursor cursor = db("getAllPanicActionsById").query(ACTIONS, ACTION_COLUMNS, "profileid = ?",
				new String[] { String.valueOf(profileId) }, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				actions.add(new PanicAction(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3),
						cursor.getString(4), cursor.getString(5), cursor.getString(6)));
			}
		} finally {
			cursor.close();
		}
		return actions;
	}

	public boolean containsProfileAction(int id, int type) {
		Cursor cursor = db("containsProfileAction").query(ACTIONS, new String[] { "id" }, "id = ? AND type = ?",
				new String[] { String.valueOf(id), String.valueOf(type) }, null, null, null);
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * @return the id of the new row; the action's own id is not used
	 */
	public long addPanicAction(PanicAction action) {
		return db("addPanicAction").insert(ACTIONS, null, actionValues(action));
	}

	public void updateAction(PanicAction action) {
		db("updateAction").update(ACTIONS, actionValues(action), "id = ?", new String[] { String.valueOf(action.getId()) });
	}

	public void removePanicAction(int id) {
		db("removePanicAction").delete(ACTIONS, "id = ?", new String[] { String.valueOf(id) });
	}

	private static List<PanicProfile> readProfiles(Cursor cursor) {
		List<PanicProfile> profiles = new ArrayList<PanicProfile>();
		try {
			while (cursor.moveToNext()) {
				profiles.add(new PanicProfile(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
			}
		} finally {
			cursor.close();
		}
		return profiles;
	}

	private static ContentValues profileValues(PanicProfile profile) {
		ContentValues values = new ContentValues();
		values.put("title", profile.getTitle());
		values.put("color", profile.getColor());
		values.put("widgetid", profile.getWidgetId());
		return values;
	}

	private static ContentValues actionValues(PanicAction action) {
		ContentValues values = new ContentValues();
		values.put("profileid", action.getProfileId());
		values.put("title", action.getTitle());
		values.put("type", action.TYPE);
		values.put("content", action.getContent());
		values.put("contact", action.getContact());
		values.put("header", action.getHeader());
		return values;
	}
}
