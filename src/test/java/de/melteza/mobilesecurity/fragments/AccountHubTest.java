package de.melteza.mobilesecurity.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import de.melteza.mobilesecurity.inapp.util.IabResult;
import de.melteza.mobilesecurity.inapp.util.Purchase;
import de.melteza.mobilesecurity.intents.AccountManagementInApp;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account hub (AccountManagementPre): its tabs by build and install source, and the Google
 * Play subscription screen it leads to, which the billing stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHubTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private AccountManagementPre openHub(int tab) {
        Intent intent = new Intent(app, AccountManagementPre.class).putExtra(AccountManagementPreFragment.TAB_SELECTED, tab);
        AccountManagementPre hub = Robolectric.buildActivity(AccountManagementPre.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    private static Fragment tabContent(AccountManagementPre hub) {
        return hub.getSupportFragmentManager().findFragmentById(R.id.accman_actreg_tabcontent);
    }

    /** Tab 1 registers a key or trial; tab 2 (outside the market) activates an existing login. */
    @Test
    public void tabsOpenRegistrationAndActivation() {
        AccountManagementPre hub = openHub(1);
        ActionBar bar = hub.getSupportActionBar();

        assertEquals(2, bar.getTabCount());
        assertTrue(tabContent(hub) instanceof AccountManagementRegisterFragment);

        bar.selectTab(bar.getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabContent(hub) instanceof AccountManagementActivateFragment);
    }

    /**
     * Freemium shows only the purchase tab; installed from Google Play it opens the subscription
     * screen, where billing is unavailable: nothing can be bought, and a purchase not signed by
     * Google Play brings no licence.
     */
    @Test
    public void freemiumFromMarketOpensSubscriptionAnsweredUnpaid() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("GOOGLE_FREEMIUM", true).commit();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");

        AccountManagementPre hub = openHub(2);
        assertEquals(1, hub.getSupportActionBar().getTabCount());
        assertEquals("2", hub.getSupportActionBar().getSelectedTab().getTag());
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(AccountManagementInApp.class.getName(), next.getComponent().getClassName());
        assertTrue(hub.isFinishing());

        AccountManagementInApp shop = Robolectric.buildActivity(AccountManagementInApp.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AccountManagementInAppFragment screen = (AccountManagementInAppFragment) shop.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertFalse(screen.purchaseButton.isEnabled());
        assertEquals(app.getString(R.string.accman_inapp_subtitle),
                ((TextView) screen.getView().findViewById(R.id.accman_inapp_txt_subtitle)).getText().toString());

        screen.onClick(null, DialogInterface.BUTTON_POSITIVE);
        new AccountPurchaseListener(screen).onIabPurchaseFinished(new IabResult(0, "OK"),
                new Purchase("ms2oneyear_sub", "{\"productId\":\"ms2oneyear_sub\"}", "Zm9yZ2Vk"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(new MobileSecurityPreferences(app).getLoginLimit());
        assertNull(shop.getSupportFragmentManager().findFragmentByTag("DIALOG_TAG"));
    }
}
