/*
 * Restores hidden data to the device stores in the background. Each stored contact is added back
 * through ContactStore, and its hidden-contact record is re-keyed from the old origin id and
 * lookup key to the id pair the store returns. Afterwards every row of the private sms table is
 * written back through SMSStore and the table is emptied. The result is the elapsed time in
 * milliseconds.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.contacts.ContactStore;
import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity.sms.SMSStore;
import de.melteza.mobilesecurity2g.R;

public class RestoreTask extends PrivacyTask<Void> {
	private PrivacyDB db;
	private SMSStore smsStore;

	public RestoreTask(Context context) {
		super(context);
	}

	protected String getDialogMessage(Context context) {
		return context.getString(R.string.privacy_restoring_privacy);
	}

	protected void onCancelled() {
	}

	private void restoreContacts() {
		ContactStore contactStore = new ContactStore(getContext());
		for (Contact c : this.db.getStoredContacts()) {
			Pair oldId = new Pair(c.getOriginID(),
					c.getLookupKey());
			Pair<Long, String> newId = contactStore.addContact(c);
			this.db.updateHiddenContact(oldId, newId);
		}
	}

	private void restoreSms() {
		SQLiteDatabase writableDatabase = this.db.getWritableDatabase();
		Cursor cursor = writableDatabase.query("sms", null, null, null,
				null, null, null);
		while (cursor.moveToNext()) {
			this.smsStore.saveSMS(new SMS(cursor));
		}
		cursor.close();
		// Rows are deleted only after all of them were saved, so an exception while saving leaves
		// the table unchanged.
		writableDatabase.delete("sms", null, null);
		writableDatabase.close();
	}

	protected Long doInBackground(Void... params) {
		long start = System.currentTimeMillis();
		// restoreContacts and restoreSms read these fields, so they must be set before either
		// call.
		this.db = new PrivacyDB(getContext());
		this.smsStore = new SMSStore(getContext().getApplicationContext());

		restoreContacts();
		restoreSms();
		return Long.valueOf(System.currentTimeMillis() - start);
	}
}
