package de.melteza.mobilesecurity.activities.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/**
 * The kids browser checks each page it starts against the parents' list: in blacklist mode a listed
 * site is blocked, in whitelist mode every site that is not listed.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {

    private static void list(int type, String url) {
        UrlBean bean = new UrlBean();
        bean.setType(type);
        bean.setUrl(url);
        bean.setTitle(url);
        bean.setDate(new Date());
        BrowserDatabase db = new BrowserDatabase(RuntimeEnvironment.getApplication());
        db.addUrlToDB(bean);
        db.close();
    }

    /** Types the address, presses go and lets the page start and finish; answers the page the view ends on. */
    private static String open(BrowserActivity activity, String address) {
        ((EditText) activity.findViewById(R.id.stickyAddressBar)).setText(address);
        activity.findViewById(R.id.stickyRefreshImageView).performClick();
        WebView webView = (WebView) activity.findViewById(R.id.webContentView);
        String requested = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, requested, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, requested);
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static DialogFragment rejectDialog(BrowserActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_TAG");
    }

    @Test
    public void blacklistBlocksListedSites() {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(RuntimeEnvironment.getApplication());
        preferences.setKidsguardBrowserMode(2);
        list(8, "www.games.example");
        list(4, "www.school.example");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();

        assertEquals("http://www.school.example", open(activity, "www.school.example"));
        assertNull(rejectDialog(activity));

        assertTrue(open(activity, "http://play.Games.example/level1").endsWith(activity.getFilesDir() + "/blocked_browser.html"));
        DialogFragment dialog = rejectDialog(activity);
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.getDialog().findViewById(R.id.browser_alert_dialog_message)).getText()
                .toString().endsWith("(http://play.Games.example/level1)"));
    }

    /** An entry typed with capitals blocks its site, and its subdomains with a hyphen too. */
    @Test
    public void blacklistEntryWithCapitalsBlocksHyphenatedSubdomains() {
        new MobileSecurityPreferences(RuntimeEnvironment.getApplication()).setKidsguardBrowserMode(2);
        list(8, "www.Games.example");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();

        assertTrue(open(activity, "http://games.example/").endsWith(activity.getFilesDir() + "/blocked_browser.html"));
        assertTrue(open(activity, "http://free-play.games.example/").endsWith(activity.getFilesDir() + "/blocked_browser.html"));
    }

    @Test
    public void whitelistBlocksAllOtherSites() {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(RuntimeEnvironment.getApplication());
        preferences.setKidsguardBrowserMode(1);
        list(4, "www.school.example");
        list(8, "www.games.example");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();

        assertEquals("https://maths.school.example/", open(activity, "https://maths.school.example/"));
        assertTrue(open(activity, "www.games.example").endsWith(activity.getFilesDir() + "/blocked_browser.html"));
        assertNotNull(rejectDialog(activity));
        assertFalse(activity.isFinishing());
    }

    /** FragFinn lets www.fragfinn.de through; another site needs the web check's child-safe rating, which fails offline. */
    @Test
    public void fragFinnModeBlocksSitesItCannotRate() {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(RuntimeEnvironment.getApplication());
        preferences.setKidsguardBrowserFragFinnEnabled(true);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();

        assertEquals("http://www.fragfinn.de/kinder", open(activity, "http://www.fragfinn.de/kinder"));
        assertTrue(open(activity, "www.school.example").endsWith(activity.getFilesDir() + "/blocked_browser.html"));
    }
}
