package de.melteza.mobilesecurity.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ListView;

import de.melteza.mobilesecurity.privacy.SystemStores;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The number picker as the filter and privacy screens start it.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

    private NumberPickerFragment start(boolean allowWildcard) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumberPicker.class)
                .putExtra("title", "Add to Group").putExtra("numberpicker_allow_wildcard", allowWildcard);
        final ActivityController<NumberPicker> controller = Robolectric.buildActivity(NumberPicker.class, intent).setup();
        assertEquals("Add to Group", controller.get().getTitle());
        return (NumberPickerFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
    }

    private void type(NumberPickerFragment picker, String text) {
        picker.m_filter = text;
        picker.onFilterChanged();
    }

    @Test
    public void aTypedNumberIsReturnedAsEntryWhenChecked() {
        final NumberPickerFragment picker = start(true);
        type(picker, "+49 30");
        assertEquals("not a number", View.GONE, picker.m_newContactContainer.getVisibility());

        type(picker, "+4930*");
        assertEquals(View.VISIBLE, picker.m_newContactContainer.getVisibility());
        picker.m_newContactContainer.findViewById(de.melteza.mobilesecurity2g.R.id.ll_add_contact_root).performClick();
        // the action mode's Add item, as the user taps it
        assertTrue(picker.m_actionMode.getMenu().performIdentifierAction(NumberPickerFragment.ACTION_ADD, 0));

        final Activity activity = picker.getActivity();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final ArrayList<NumberPicker.NumberEntry> entries =
                shadowOf(activity).getResultIntent().getParcelableArrayListExtra("numberpicker_entries");
        assertEquals(1, entries.size());
        assertEquals(Arrays.asList("+4930*"), entries.get(0).getNumbers());
        assertEquals("Unknown number", entries.get(0).getName());
        assertFalse(entries.get(0).isContact());
    }

    @Test
    public void withoutWildcardsOnlyPlainNumbersCanBeAdded() {
        final NumberPickerFragment picker = start(false);
        type(picker, "+4930*");
        assertEquals(View.GONE, picker.m_newContactContainer.getVisibility());
        type(picker, "+4930");
        assertEquals(View.VISIBLE, picker.m_newContactContainer.getVisibility());
        // nothing checked: the picker stays open
        picker.onAddClicked();
        assertFalse(picker.getActivity().isFinishing());
    }

    @Test
    public void theCallLogTabOffersEachNumberOnceAndReturnsTheChecked() {
        SystemStores.reset();
        Robolectric.setupContentProvider(SystemStores.class, "call_log");
        for (String[] call : new String[][]{{"Bob", "+4930111"}, {null, "+4930222"}, {"Bob", "+4930111"}}) {
            final ContentValues values = new ContentValues();
            values.put(CallLog.Calls.CACHED_NAME, call[0]);
            values.put(CallLog.Calls.NUMBER, call[1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }
        final NumberPickerFragment picker = start(false);
        final ActionBar bar = ((ActionBarActivity) picker.getActivity()).getSupportActionBar();
        bar.selectTab(bar.getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();

        final ListView log = picker.m_callLog.getListView();
        assertEquals(2, log.getAdapter().getCount());
        assertEquals("+4930222", log.getAdapter().getItem(1).toString());
        log.performItemClick(log.getChildAt(0), 0, 0);
        picker.onAddClicked();

        final ArrayList<NumberPicker.NumberEntry> entries =
                shadowOf(picker.getActivity()).getResultIntent().getParcelableArrayListExtra("numberpicker_entries");
        assertEquals(1, entries.size());
        assertEquals("Bob", entries.get(0).getName());
        assertEquals(Arrays.asList("+4930111"), entries.get(0).getNumbers());
        assertEquals(1L, entries.get(0).getId());
        assertFalse("a number, not a contact", entries.get(0).isContact());
    }
}
