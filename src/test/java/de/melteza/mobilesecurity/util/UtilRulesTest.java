package de.melteza.mobilesecurity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.text.DateFormatSymbols;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void phoneNumbersAreNormalizedForMatching() {
        assertEquals("+4917112345", MyUtil.normalizePhoneNumber(" +49 (171) 123-45", false));
        assertEquals("+491711", MyUtil.normalizePhoneNumber("0049 171/1", false));
        // filter entries keep their wildcards, dialled numbers never carry any
        assertEquals("0171*..", MyUtil.normalizePhoneNumber("0171 *..", true));
        assertEquals("0171", MyUtil.normalizePhoneNumber("0171 *..", false));
        assertEquals("", MyUtil.normalizePhoneNumber(null, false));
    }

    @Test
    public void timesCompareStrictlyWithOrWithoutPadding() {
        assertTrue(MyUtil.isTimeBefore("9:5", "09:06"));
        assertFalse(MyUtil.isTimeBefore("10:00", "10:00"));
        assertFalse(MyUtil.isTimeBefore("12:30", "9:45"));
        assertTrue(MyUtil.isTimeBefore("23:59", "24:00"));
    }

    @Test
    public void scheduleDayIndexAndDayNamesAgree() {
        char[] schedule = "0000000".toCharArray();
        schedule[MyUtil.getCurrentDay()] = '1';
        String today = new DateFormatSymbols().getShortWeekdays()[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
        assertEquals(today, MyUtil.getWeekdaysAsString(null, new String(schedule)).toString());
        assertEquals(new DateFormatSymbols().getShortWeekdays()[Calendar.MONDAY] + ", "
                + new DateFormatSymbols().getShortWeekdays()[Calendar.SUNDAY],
                MyUtil.getWeekdaysAsString(null, "1000001").toString());
    }

    @Test
    public void appFontComesFromThePackagedAssets() {
        assertNotNull(TypeFaces.getTypeFace(RuntimeEnvironment.getApplication(), "Roboto-Light.ttf"));
    }

    @Test
    public void oemSetupAppliesAllOnFirstStartAndOnlyNewSettingsAfterAnUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String first = "<map><boolean name=\"OEM_COMPASS\" value=\"true\"/>"
                + "<string name=\"AV_FREE_DEFAULT_USER\">free</string>"
                + "<boolean name=\"PERIODIC_UPDATE_WIFI_ONLY\" value=\"false\"/></map>";
        MyUtil.readCustomizeXml(context, new ByteArrayInputStream(first.getBytes("UTF-8")), true);
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        assertTrue(preferences.isCompassOemVersion());
        assertFalse(preferences.isPeriodicUpdateWifiOnly());

        // the user switches Wi-Fi-only updates on; the update's xml brings a new setting
        preferences.setPeriodicUpdateWifiOnly(true);
        String update = "<map><boolean name=\"PERIODIC_UPDATE_WIFI_ONLY\" value=\"false\"/>"
                + "<string name=\"PRODUCT_ID\">42</string></map>";
        MyUtil.readCustomizeXml(context, new ByteArrayInputStream(update.getBytes("UTF-8")), false);
        assertTrue(preferences.isPeriodicUpdateWifiOnly());
        assertEquals("42", preferences.getProductId());

        // the free version's default login counts as free, another login does not
        preferences.setAndEncryptUsernameAndPassword("free", "pw");
        assertTrue(MyUtil.isAntiVirusFree(context));
        preferences.setAndEncryptUsernameAndPassword("customer", "pw");
        assertFalse(MyUtil.isAntiVirusFree(context));
    }

}
