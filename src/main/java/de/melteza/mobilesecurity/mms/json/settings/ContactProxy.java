/*
 * Brings the locally stored MDM contacts in line with a received list. write loads every source id
 * and profile id pair from the mms_contact table. It saves each received item through
 * writeCurrentContact and strikes that item's pair off the loaded list. Each pair left over is
 * then deleted, so stored contacts absent from the received list are removed. Afterwards it sends
 * the MMS_CONTACTS_CHANGED local broadcast and calls cleanAll on a CallLogObserver.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Contact;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.Item;
import de.melteza.mobilesecurity.privacy.CallLogObserver;
import de.melteza.mobilesecurity.privacy.PrivacyDB;
import de.melteza.mobilesecurity.privacy.mms.ContactDeleter;
import de.melteza.mobilesecurity.privacy.mms.ContactWriter;
import de.melteza.mobilesecurity.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class ContactProxy {

    /**
     * When this is null, nothing is struck off, so write deletes every stored contact.
     */
    List<Contact> contacts;
    Context context;

    public static final String MMS_CONTACTS_CHANGED = "MMS_CONTACTS_CHANGED";

    public ContactProxy(Context c, List<Contact> contacts) {
        this.contacts = contacts;
        context = c;
    }

    public void write() {
        PrivacyDB privacyDB = new PrivacyDB(context);
        SQLiteDatabase db = privacyDB.getWritableDatabase();

        String[] projection = {
                "source_id",
                "profile_id",
                "id"
        };
        Cursor mmsContactcCursor = db.query(
                "mms_contact",          // The table to query
                projection,             // The columns to return
                null,                   // The columns for the WHERE clause
                null,                   // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null                    // The sort order
        );
        List<Pair<Integer, Integer>> onDeviceMMSContactsSourceIdProfileId = new ArrayList(mmsContactcCursor.getCount());
        while (mmsContactcCursor.moveToNext()) {
            onDeviceMMSContactsSourceIdProfileId.add(
                    new Pair<Integer, Integer>(mmsContactcCursor.getInt(0), mmsContactcCursor.getInt(1)));
        }
        mmsContactcCursor.close();

        if(contacts != null) {
            for (Contact c : contacts) {
                for (Item i : c.getItems()) {
                    // Pair compares both values, so only the row with this item's id and this
                    // profile is struck off; remove drops just the first match. For example,
                    // stored (5,2) and (7,2) with a received item 5 in profile 2 leaves (7,2) to
                    // be deleted.
                    onDeviceMMSContactsSourceIdProfileId.remove(new Pair<Integer, Integer>(i.getId(), c.getProfileId()));

                    writeCurrentContact(i, c.getProfileId(), db);
                }
            }
        }
        // Pairs left here had no matching received item, and each is deleted together with its
        // profile id.
        for(Pair<Integer, Integer> c : onDeviceMMSContactsSourceIdProfileId) {
            (new ContactDeleter(c.first, c.second, context)).delete();
        }
        db.close();

        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
        // A null manager only logs an error, and the call log cleanup below still runs.
        if(broadcast != null) {
            broadcast.sendBroadcast(new Intent(MMS_CONTACTS_CHANGED));
        } else {
            MyLog.e("ContactProxy can not send broadcast");
        }

        (new CallLogObserver(context)).cleanAll();
    }

    public void writeCurrentContact(Item currentContact, int profileId, SQLiteDatabase db) {
        // The capacity of 7 matches the seven columns put below.
        ContentValues vals = new ContentValues(7);
        vals.put("source_id", currentContact.getId());
        vals.put("first_name", currentContact.getFirstName());
        vals.put("last_name", currentContact.getLastName());
        vals.put("middle_name", currentContact.getMiddleName());
        vals.put("name_prefix", currentContact.getNamePrefix());
        vals.put("visibility", currentContact.getVisibility());
        vals.put("profile_id", profileId);

        // SQLite REPLACE removes any row that clashes with the new one on a unique constraint
        // before inserting it. The item is then also passed to ContactWriter with the same
        // profile.
        db.replace("mms_contact", null, vals);
        (new ContactWriter(context, currentContact, profileId)).write();
    }
}
