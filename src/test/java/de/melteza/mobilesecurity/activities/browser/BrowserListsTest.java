package de.melteza.mobilesecurity.activities.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserListsTest {

    private static void waitForRows(ListView list, int rows) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getCount() != rows; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(rows, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    private static AlertDialog editor(BrowserUrlListActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ((BrowserUrlListFragment.BrowserEditUrlDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
    }

    private static void save(AlertDialog dialog, String title, String url) {
        ((EditText) dialog.findViewById(R.id.browser_edit_url_name)).setText(title);
        ((EditText) dialog.findViewById(R.id.browser_edit_url_url)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The blacklist screen adds, edits (same row) and, on leaving the selection, deletes its URLs; the whitelist stays apart. */
    @Test
    public void urlListAddEditDelete() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserUrlListActivity.class)
                .putExtra(BrowserUrlListFragment.LIST_TO_LOAD, 8);
        BrowserUrlListActivity activity = Robolectric.buildActivity(BrowserUrlListActivity.class, intent).setup().get();
        BrowserUrlListFragment fragment = (BrowserUrlListFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView list = fragment.getListView();
        BrowserDatabase db = new BrowserDatabase(activity);

        // Added as the action bar's add item does.
        BrowserUrlListFragment.BrowserEditUrlDialog.newInstance(0, "", "", 102, 8, fragment)
                .show(activity.getSupportFragmentManager(), "dialog");
        save(editor(activity), "Games", "WWW.Games.Example");
        waitForRows(list, 1);
        assertEquals(0, db.fillArrayListWithUrls(4).size());

        list.getChildAt(0).findViewById(R.id.list_settings_button).performClick();
        AlertDialog dialog = editor(activity);
        assertEquals("www.games.example", ((EditText) dialog.findViewById(R.id.browser_edit_url_url)).getText().toString());
        save(dialog, "Game site", "www.games.example");
        waitForRows(list, 1);
        List<UrlBean> stored = db.fillArrayListWithUrls(8);
        assertEquals(1, stored.size());
        assertEquals("Game site", stored.get(0).getTitle());

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(BrowserUrlListFragment.selectionActive);
        fragment.finishActionMode();
        waitForRows(list, 0);
        assertEquals(0, db.fillArrayListWithUrls(8).size());
    }

    /** The start page choice and a specific page are stored for the browser. */
    @Test
    public void startPageSetting() {
        ActivityController<BrowserPreferences> controller = Robolectric.buildActivity(BrowserPreferences.class).setup();
        BrowserPreferences activity = controller.get();
        ((RadioButton) activity.findViewById(R.id.browser_preferences_startup_rb_specific)).setChecked(true);
        ((EditText) activity.findViewById(R.id.browser_preferences_startup_specific_url)).setText("http://kids.example/");
        controller.pause();

        MobileSecurityPreferences preferences = new MobileSecurityPreferences(activity);
        assertEquals(BrowserPreferencesFragment.STARTUP_SPECIFIC, preferences.getBrowserStartupPage());
        assertEquals("http://kids.example/", preferences.getBrowserSpecificPage());
    }
}
