package de.melteza.mobilesecurity.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.melteza.mobilesecurity.mms.json.CommonSettingsPostResponse;
import de.melteza.mobilesecurity.mms.json.CommonSettingsPutRequest;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The common settings sync with the management server (signed requests keep the field names):
 * the server's settings reach preferences, the device's go back in the same form.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSettingsTest {

    @Test
    public void serverSettingsArePersistedAndTheDevicesAreSentBack() {
        Context context = RuntimeEnvironment.getApplication();
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        preferences.setWebshieldActivated(true);
        preferences.setWebshieldOnlyWlan(true);
        preferences.setPeriodicUpdate(true);

        CommonSettingsPostResponse fromServer = new Gson().fromJson(
                "{\"Scan\":{\"ScanInterval\":3},\"Web\":{\"EnableGuard\":false}}", CommonSettingsPostResponse.class);
        fromServer.setETag("tag1");
        fromServer.persist(context, preferences);

        assertEquals(3, preferences.getPeriodicScanIntervalDays());
        assertFalse(preferences.isWebshieldActivated());
        // values the server left out keep the device's
        assertTrue(preferences.isWebshieldOnlyWlan());
        assertTrue(preferences.isPeriodicUpdate());
        assertEquals("tag1", preferences.getMMSCommonSettingsETag());

        JsonObject toServer = new Gson().toJsonTree(new CommonSettingsPutRequest(context, preferences)).getAsJsonObject();
        assertEquals(Trial.getMMSId(context), toServer.get("DeviceId").getAsString());
        assertEquals(3, toServer.getAsJsonObject("Scan").get("ScanInterval").getAsInt());
        assertEquals("{\"EnableGuard\":false,\"EnableGuardOnlyWlan\":true}", toServer.get("Web").toString());
    }
}
