package de.melteza.mobilesecurity.activities.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The call and SMS filter groups screen: a new group is made in the editor, listed and switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterListTest {

    @Before
    public void setUp() throws Exception {
        TestDatabase.fresh();
        FilterListFragment.selectedGroups.clear();
    }

    /** Runs the UI until the groups are loaded (in the background) and shown. */
    private static ListView await(FilterListActivity activity, int rows) throws InterruptedException {
        final FilterListFragment fragment = (FilterListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.filter_list_fragment);
        for (int i = 0; i < 200 && (fragment.getLoaderManager().hasRunningLoaders() || fragment.mList.getChildCount() != rows); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, fragment.mList.getChildCount());
        return fragment.mList;
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the on/off switch of the listed group with this name. */
    private static void switchOn(ListView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.textViewTitle)).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.switchOnOff).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewGroupIsSavedActiveListedAndSwitchedOff() throws Exception {
        final ActivityController<FilterListActivity> list = Robolectric.buildActivity(FilterListActivity.class).setup();
        await(list.get(), 0);

        shadowOf(list.get()).clickMenuItem(102);
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewFilterActivity.class.getName(), started.getComponent().getClassName());

        final ActivityController<NewFilterActivity> editor = Robolectric.buildActivity(NewFilterActivity.class, started).setup();
        final View form = editor.get().findViewById(R.id.editTextName).getRootView();
        ((EditText) form.findViewById(R.id.editTextName)).setText("Spam");
        shadowOf(Looper.getMainLooper()).idle();
        final Button done = button(editor.get().getWindow().getDecorView(), "Done");
        // no weekday chosen: the editor stays open
        done.performClick();
        assertFalse(editor.get().isFinishing());
        assertEquals("Choose at least one day.", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.checkbox_everyday).performClick();
        // the list's new group covers incoming calls
        assertTrue(((CheckBox) form.findViewById(R.id.checkbox_income)).isChecked());
        done.performClick();
        assertTrue(editor.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
        final int id = (int) shadowOf(editor.get()).getResultIntent().getLongExtra("filterGroupId", -1);
        final FilterGroup stored = FilterGroup.loadFilterGroupById(RuntimeEnvironment.getApplication(), id);
        assertEquals("Spam", stored.getName());
        assertTrue(stored.getIsActivated());
        assertTrue(stored.getIsBlacklist());
        assertEquals("1111111", stored.getSchedule());

        list.pause().resume();
        final View row = await(list.get(), 1).getChildAt(0);
        assertEquals("Spam", ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
        final CheckBox onOff = (CheckBox) row.findViewById(R.id.switchOnOff);
        assertTrue(onOff.isChecked());
        onOff.performClick();
        assertFalse(FilterGroup.loadFilterGroupById(RuntimeEnvironment.getApplication(), id).getIsActivated());

        // a group the management server set cannot be switched or selected
        new MobileSecurityPreferences(RuntimeEnvironment.getApplication()).setMMSIncomingId(id);
        list.pause().resume();
        final View business = await(list.get(), 1).getChildAt(0);
        assertEquals(View.GONE, business.findViewById(R.id.switchOnOff).getVisibility());
        assertEquals(View.GONE, business.findViewById(R.id.list_checkbox).getVisibility());
    }

    @Test
    public void aLateFromTimeMovesTillToTheDaysEnd() throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFilterActivity.class).putExtra("filterGroup",
                new FilterGroup("", new MobileSecurityPreferences(RuntimeEnvironment.getApplication()).getCallfilterConfig(),
                        0L, 86400000L, "0000000", true, true));
        final NewFilterActivity editor = Robolectric.buildActivity(NewFilterActivity.class, intent).setup().get();
        final NewFilterFragment fragment = (NewFilterFragment) editor.getSupportFragmentManager().findFragmentById(R.id.newfilter_fragment);
        fragment.pickingFromTime = false;
        fragment.tillEditText.setText("10:15");
        fragment.fromTimeSetListener.onTimeSet(null, 23, 30);
        assertEquals("24:00", fragment.tillEditText.getText().toString());
    }

    @Test
    public void theEditorShowsItsFormAgainWhenTurnedWithTheTimeDialogOpen() {
        final ActivityController<NewFilterActivity> editor = Robolectric.buildActivity(NewFilterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewFilterActivity.class).putExtra("filterGroupId", -1L)).setup();
        editor.get().findViewById(R.id.editText_from).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.recreate();
        assertNotNull(editor.get().findViewById(R.id.editTextName));
    }

    @Test
    public void switchingOnAGroupThatCollidesDisablesTheOtherOne() throws Exception {
        final String config = new MobileSecurityPreferences(RuntimeEnvironment.getApplication()).getCallfilterConfig();
        final FilterGroup blacklist = new FilterGroup("Spam", config, 0L, 86400000L, "1111111", true, true);
        final FilterGroup whitelist = new FilterGroup("Friends", config, 0L, 86400000L, "1111111", false, false);
        blacklist.setIsIncoming(true);
        whitelist.setIsIncoming(true);
        blacklist.updateInDB(RuntimeEnvironment.getApplication());
        whitelist.updateInDB(RuntimeEnvironment.getApplication());
        final ActivityController<FilterListActivity> list = Robolectric.buildActivity(FilterListActivity.class).setup();
        switchOn(await(list.get(), 2), "Friends");
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FilterGroup.loadFilterGroupById(RuntimeEnvironment.getApplication(), whitelist.getId()).getIsActivated());
        assertFalse(FilterGroup.loadFilterGroupById(RuntimeEnvironment.getApplication(), blacklist.getId()).getIsActivated());

        // the warning shown again is still open when the screen turns
        list.pause().resume();
        switchOn(await(list.get(), 2), "Spam");
        list.recreate();
        await(list.get(), 2);
    }
}
