package de.melteza.mobilesecurity.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Hiding contacts and numbers, as the privacy list adds them from the number picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyContentProviderTest {

    private static final String HIDDEN = "+49301234567";
    private static final String OTHER = "+49309999999";

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestDatabase.fresh();
        SystemStores.reset();
        for (String authority : new String[]{"call_log", "sms", "com.android.contacts"}) {
            Robolectric.setupContentProvider(SystemStores.class, authority);
        }
        resolver = context.getContentResolver();
        for (String number : new String[]{HIDDEN, OTHER}) {
            SystemStores.db.execSQL("INSERT INTO calls (number, date, duration, type, is_read) VALUES (?, 1000, 60, 1, 0)", new Object[]{number});
            SystemStores.db.execSQL("INSERT INTO sms (address, date, read, type, body) VALUES (?, 2000, 0, 1, 'Hello')", new Object[]{number});
        }
    }

    private long count(String table, String selection, String... args) {
        return DatabaseUtils.queryNumEntries(SystemStores.db, table, selection, args);
    }

    private Cursor hidden(Uri uri) {
        return resolver.query(uri, null, null, null, null);
    }

    @Test
    public void aHiddenNumbersCallsAndSmsMoveIntoTheProvider() {
        final ContentValues values = new ContentValues();
        values.put("number", "+49 30 1234567");
        values.put("id", 0L);
        assertEquals(1, resolver.bulkInsert(PrivacyContentProvider.getPrivateNumbersUri(), new ContentValues[]{values, values}));

        assertEquals(0, count("calls", "number = ?", HIDDEN));
        assertEquals(0, count("sms", "address = ?", HIDDEN));
        assertEquals(1, count("calls", "number = ?", OTHER));
        final Cursor calls = hidden(PrivacyContentProvider.getCallsUri(0));
        assertTrue(calls.moveToFirst());
        assertEquals(HIDDEN, calls.getString(calls.getColumnIndex("number")));
        assertEquals(1, calls.getCount());
        final Cursor sms = hidden(PrivacyContentProvider.getSMSUri(0));
        assertTrue(sms.moveToFirst());
        assertEquals("Hello", sms.getString(sms.getColumnIndex("body")));
        assertEquals(1L, new PrivacyPreferences(context).getHiddenCount());

        // nothing more is hidden once privacy is disabled (trial over)
        new PrivacyPreferences(context).setPrivacyEnabled(false);
        SystemStores.db.execSQL("INSERT INTO calls (number, date, duration, type) VALUES (?, 3000, 0, 1)", new Object[]{HIDDEN});
        new CallLogObserver(context).cleanAll();
        assertEquals(1, count("calls", "number = ?", HIDDEN));
    }

    @Test
    public void aHiddenContactCanBeRemovedFromThePhoneBookAndKeepsItsData() {
        SystemStores.db.execSQL("INSERT INTO contacts (_id, lookup, display_name) VALUES (7, 'key7', 'Alice')");
        SystemStores.db.execSQL("INSERT INTO phones (contact_id, data1) VALUES (7, ?)", new Object[]{HIDDEN});
        final ContentValues values = new ContentValues();
        values.put("number", HIDDEN);
        values.put("id", 7L);
        final Uri row = resolver.insert(PrivacyContentProvider.getPrivateContactsUri(), values);
        assertEquals(0, count("calls", "number = ?", HIDDEN));
        assertEquals(1, hidden(PrivacyContentProvider.getSMSUri(0)).getCount());

        final ContentValues remove = new ContentValues();
        remove.put("remove_from_store", true);
        assertEquals(1, resolver.update(row, remove, null, null));
        assertEquals(0, count("contacts", "_id = 7"));
        final Cursor cursor = hidden(row);
        assertTrue(cursor.moveToFirst());
        final HiddenContact contact = new HiddenContact(cursor);
        assertTrue(contact.isRemoveFromStore());
        assertTrue(contact.isSuppresCommunication());
        assertEquals("Alice", contact.getContact(context).getDisplayName());
        assertEquals(HIDDEN, contact.getContact(context).getPhoneNumbers(context).get(0));
    }
}
