package de.melteza.mobilesecurity.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.activities.callfilter.Blockings;
import de.melteza.mobilesecurity.activities.wizard.WizardActivity;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.fragments.ScanFragment;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity2g.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher: Main starts from the launcher intent with the first-run wizard, its drawer lists the
 * parts, an entry opens its screen, and a trial-gated entry with the trial over is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    private Main main;
    private ListView drawer;

    @Before
    public void setUp() throws Exception {
        TestDatabase.fresh();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        main = Robolectric.buildActivity(Main.class, launcher).setup().get();
        drawer = (ListView) main.findViewById(R.id.left_drawer);
    }

    private void click(int menuItem) {
        int position = main.visibleMenuIds.indexOf(menuItem);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsTheDrawerAndAnEntryOpensItsScreen() {
        assertEquals(WizardActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ArrayList<String> entries = new ArrayList<String>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            entries.add((String) drawer.getAdapter().getItem(i));
        assertTrue(entries.toString(), entries.containsAll(Arrays.asList("Protection", "Security hub", "Virus scan",
                "Anti-theft", "Web protection", "Protected apps", "Blocked apps", "Kids Guard", "Usage control",
                "Call filter", "Settings")));

        click(Main.MENUSCAN);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof ScanFragment);
    }

    /** An operator build whose SIM check fails shows the refusal, which a turn of the screen keeps. */
    @Test
    public void aFailedSimCheckSurvivesATurn() {
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("OEM_ORANGE", true).commit();
        ActivityController<Main> refused = Robolectric.buildActivity(Main.class).setup();
        refused.recreate();
        assertEquals(main.getString(R.string.orange_sim_check_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aTrialGatedEntryIsRefusedOnceTheTrialIsOver() {
        Trial.getI(main).setFirstStart(main, "{\"trialDays\": 0}");
        click(Main.MENUANTITHEFT);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("showNotAllowedOutOfTrialPeriodDialog"));
    }

    @Test
    public void theCallFilterMenuOpensTheIncomingBlockingsWhereARowIsDeleted() throws Exception {
        // a blocked SMS and call coming in, a dropped call going out
        SQLiteDatabase db = DatabaseHelper.getDatabase(main, "test");
        String[][] rows = {{"2", "" + BlockConfiguration.DIRECTION_IN, "buy now"}, {"1", "" + BlockConfiguration.DIRECTION_IN, null},
                {"1", "" + BlockConfiguration.DIRECTION_OUT, null}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("configuration", new MobileSecurityPreferences(main).getCallfilterConfig());
            values.put("name", "Bob");
            values.put("phonenumber", "+49301234567");
            values.put("messagetype", row[0]);
            values.put("direction", row[1]);
            values.put("timestamp", "" + System.currentTimeMillis());
            values.put("smstext", row[2]);
            db.insert("logblockings", null, values);
        }
        shadowOf(main).getNextStartedActivity(); // the wizard

        click(Main.MENUFILTERIN);
        assertTrue(shadowOf(main).clickMenuItem(106));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Blockings.class.getName(), started.getComponent().getClassName());
        ActivityController<Blockings> blockings = Robolectric.buildActivity(Blockings.class, started).setup();
        assertEquals("Blocked incoming calls and SMS", blockings.get().getTitle());
        ListView list = (ListView) blockings.get().findViewById(android.R.id.list);
        for (int i = 0; i < 200 && list.getChildCount() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals(2, list.getChildCount());
        assertEquals("buy now", ((TextView) list.getChildAt(0).findViewById(R.id.callfilter_blockings_text)).getText().toString());

        // the SMS selected; closing the action mode deletes it
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        blockings.get().findViewById(R.id.action_mode_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(2, DatabaseHelper.getDatabase(main, "test").rawQuery("SELECT * FROM logblockings WHERE smstext IS NULL", null).getCount());
        assertEquals(0, DatabaseHelper.getDatabase(main, "test").rawQuery("SELECT * FROM logblockings WHERE smstext IS NOT NULL", null).getCount());

        // the second item lists the outgoing ones
        assertTrue(shadowOf(main).clickMenuItem(107));
        assertEquals(BlockConfiguration.DIRECTION_OUT, shadowOf(main).getNextStartedActivity().getIntExtra("DIRECTION", 0));
    }
}
