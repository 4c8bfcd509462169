package de.melteza.mobilesecurity.activities.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity2g.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The security hub log as Main shows it: entries of the reports table, opened by a tap, deleted
 * by a swipe (with undo) or all at once.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFragmentTest {

    private ActionBarActivity activity;
    private LogFragment fragment;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestDatabase.fresh();
        LogFragment.setProfileProvider(null); // a WatcherService of an earlier test may have set it
        entry(3, "Mail");
        entry(12, "M|Mail|Trojan.Fake|com.example.mail|2.1|").setInfected();
        activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        fragment = new LogFragment();
        // Main adds its fragments under their class name
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, LogFragment.class.getName()).commitNow();
        list = (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    private LogEntry entry(int id, String extra) {
        final LogEntry entry = new LogEntry(RuntimeEnvironment.getApplication());
        entry.setMessageID(id);
        entry.setMessageExtra(extra);
        Reports.insert(RuntimeEnvironment.getApplication(), entry);
        return entry;
    }

    /** Runs the UI until the list shows the given number of rows (the log loads in the background). */
    private void await(int rows) throws InterruptedException {
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() != rows || list.getChildCount() != rows); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals(rows, list.getAdapter().getCount());
    }

    private String text(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.log_entry_message)).getText().toString();
    }

    /** A finger on the row, moved sideways from one x to another (in the list). */
    private void touch(View row, float from, float to) {
        final long now = SystemClock.uptimeMillis();
        final float y = row.getTop() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void listsTheLogAndOpensARow() throws Exception {
        await(2);
        assertEquals("Mail is infected with Trojan.Fake.", text(0));
        assertEquals("Mail was installed and is clean.", text(1));
        final View row = list.getChildAt(1);
        assertEquals(View.GONE, row.findViewById(R.id.expanding_layout).getVisibility());

        touch(row, 10, 12);
        assertEquals(View.VISIBLE, row.findViewById(R.id.expanding_layout).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.log_expanded_text)).getText().toString().startsWith("Mail was installed"));
    }

    @Test
    public void aSwipedEntryIsDeletedUntilUndone() throws Exception {
        await(2);
        touch(list.getChildAt(0), 10, list.getWidth() - 10);
        await(1);
        final View undoBar = fragment.getView().findViewById(R.id.log_undobar);
        assertEquals(View.VISIBLE, undoBar.getVisibility());

        undoBar.findViewById(R.id.undobar_button).performClick();
        await(2);
    }

    @Test
    public void clearingAsksFirst() throws Exception {
        await(2);
        shadowOf(activity).clickMenuItem(11101);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(0);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(android.R.id.empty).getVisibility());
    }
}
