package de.melteza.mobilesecurity.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.widget.CheckBox;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity2g.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * The settings pane of a hidden contact: taking it out of the phone book asks first, once.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailSettingsTest {

    private Uri row;

    @Before
    public void setUp() throws Exception {
        TestDatabase.fresh();
        SystemStores.reset();
        for (String authority : new String[]{"call_log", "sms", "com.android.contacts"}) {
            Robolectric.setupContentProvider(SystemStores.class, authority);
        }
        SystemStores.db.execSQL("INSERT INTO contacts (_id, lookup, display_name) VALUES (7, 'key7', 'Alice')");
        SystemStores.db.execSQL("INSERT INTO phones (contact_id, data1) VALUES (7, '+49301234567')");
        final ContentValues values = new ContentValues();
        values.put("number", "+49301234567");
        values.put("id", 7L);
        row = RuntimeEnvironment.getApplication().getContentResolver().insert(PrivacyContentProvider.getPrivateContactsUri(), values);
    }

    private CheckBox open() {
        final ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        final DetailSettings settings = new DetailSettings();
        final Bundle args = new Bundle();
        args.putParcelable("uri", row);
        settings.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings, DetailSettings.TAG).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return (CheckBox) settings.getView().findViewById(R.id.privacy_hide_contact);
    }

    private void answer(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean inPhoneBook() {
        return DatabaseUtils.queryNumEntries(SystemStores.db, "contacts", "_id = 7") == 1;
    }

    @Test
    public void hidingAContactAsksOnceBeforeItLeavesThePhoneBook() {
        final CheckBox hide = open();
        assertFalse(hide.isChecked());

        hide.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse("kept", hide.isChecked());
        assertTrue(inPhoneBook());

        hide.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(hide.isChecked());
        assertFalse(inPhoneBook());
        final Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertTrue(new HiddenContact(cursor).isRemoveFromStore());
        assertEquals("Alice", new HiddenContact(cursor).getContact(RuntimeEnvironment.getApplication()).getDisplayName());

        // the next contact is hidden without asking
        assertTrue(new PrivacyPreferences(RuntimeEnvironment.getApplication()).getHideWarningShown());
    }
}
