package de.melteza.mobilesecurity.privacy;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Locale;

/**
 * Settings of the privacy feature and the number form it stores: numbers are kept in
 * international form (+4930...), read in the country of the SIM.
 */
public class PrivacyPreferences extends BasePreferences {
    private static final String PRIORITY_WARNING_SHOWN = "PRIVACY_PRIORITY_WARNING_SHOWN";
    private static final String HIDE_WARNING_SHOWN = "PRIVACY_HIDE_WARNING_SHOWN";
    private static final String PRIVACY_ENABLED = "PRIVACY_ENABLED";

    public PrivacyPreferences(Context context) {
        super(context);
    }

    /**
     * @return true once the warning about other SMS apps with a higher priority was shown
     */
    public boolean getPriorityWarningShown() {
        return getBoolean(PRIORITY_WARNING_SHOWN, false);
    }

    public void setPriorityWarningShown(boolean shown) {
        putBoolean(PRIORITY_WARNING_SHOWN, shown);
    }

    /**
     * @return true once the user confirmed that hiding removes a contact from the phone book
     */
    public boolean getHideWarningShown() {
        return getBoolean(HIDE_WARNING_SHOWN, false);
    }

    public void setHideWarningShown(boolean shown) {
        putBoolean(HIDE_WARNING_SHOWN, shown);
    }

    /**
     * While privacy is disabled (trial over, build without privacy) nothing is hidden any more.
     */
    public void setPrivacyEnabled(boolean enabled) {
        putBoolean(PRIVACY_ENABLED, enabled);
    }

    boolean isPrivacyEnabled() {
        return getBoolean(PRIVACY_ENABLED, true);
    }

    /**
     * @return number of hidden contacts and numbers of all profiles
     */
    public long getHiddenCount() {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "PrivacyPreferences.getHiddenCount");
        long count = DatabaseUtils.queryNumEntries(db, "hiddencontacts") + DatabaseUtils.queryNumEntries(db, "hiddennumbers");
        DatabaseHelper.close("PrivacyPreferences.getHiddenCount");
        return count;
    }

    /**
     * @return the number in international form, or its digits if it is no valid number of the
     *         SIM's country
     */
    public static String normalizeNumber(String number, Context context) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.format(util.parse(number, country.toUpperCase(Locale.US)), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return MyUtil.normalizePhoneNumber(number, false);
        }
    }

    /**
     * Normalizes each number in place.
     */
    public static void normalizeNumbers(String[] numbers, Context context) {
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = normalizeNumber(numbers[i], context);
        }
    }
}
