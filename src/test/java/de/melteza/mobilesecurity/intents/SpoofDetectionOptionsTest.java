package de.melteza.mobilesecurity.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings of the Wi-Fi spoof detection that ArpSpoofDetector reads: the advanced options list
 * stores each row's check state, and the trusted networks list checks and unchecks networks.
 */
@RunWith(RobolectricTestRunner.class)
public class SpoofDetectionOptionsTest {

    @Test
    public void advancedOptionRowsStoreTheirOption() {
        Context context = RuntimeEnvironment.getApplication();
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice,
                Arrays.asList("bssid", "continuous", "disconnect")));
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new OptionItemClickListener(prefs));

        list.performItemClick(null, 2, 2);
        assertTrue(prefs.doAutoDisconnect());
        assertFalse(prefs.isBssidAnalysis());
        assertFalse(prefs.isContinuousMode());

        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        assertTrue(prefs.isBssidAnalysis());
        assertFalse(prefs.doAutoDisconnect());
    }

    @Test
    public void networkClickTogglesTrust() {
        Context context = RuntimeEnvironment.getApplication();
        TrustedNetworkEntry home = new TrustedNetworkEntry("home", "00:11:22:33:44:55", 0);
        TrustedNetworkEntry cafe = new TrustedNetworkEntry("cafe", "66:77:88:99:aa:bb", 1);
        ArrayList<TrustedNetworkEntry> model = new ArrayList<TrustedNetworkEntry>(Arrays.asList(home, cafe));
        ArrayList<TrustedNetworkEntry> checked = new ArrayList<TrustedNetworkEntry>(Arrays.asList(home));
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<TrustedNetworkEntry>(context, android.R.layout.simple_list_item_1, model));
        list.setOnItemClickListener(new NetworkSelectionListener(checked, model));

        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);

        assertEquals(Arrays.asList(cafe), checked);
        assertEquals(1, home.level.intValue());
        assertEquals(0, cafe.level.intValue());
    }
}
