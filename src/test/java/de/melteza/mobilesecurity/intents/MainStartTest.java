package de.melteza.mobilesecurity.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.activities.wizard.WizardActivity;
import de.melteza.mobilesecurity.fragments.ScanFragment;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity2g.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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

    @Test
    public void aTrialGatedEntryIsRefusedOnceTheTrialIsOver() {
        Trial.getI(main).setFirstStart(main, "{\"trialDays\": 0}");
        click(Main.MENUANTITHEFT);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("showNotAllowedOutOfTrialPeriodDialog"));
    }
}
