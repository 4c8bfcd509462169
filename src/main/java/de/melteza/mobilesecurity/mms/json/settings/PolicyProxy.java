package de.melteza.mobilesecurity.mms.json.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Policy;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Writes the management server's device policy, which replaces the one the device had, for the
 * enabled profile (mdmpolicies, mdmpolicyitems, mdmpolicyreaction_item; see mdm.DevicePolicy),
 * and the phone type it sets.
 */
public class PolicyProxy {

    private final Context context;
    private final Policy policy;
    private final Profile profile;

    public PolicyProxy(Context context, Policy policy, Profile profile) {
        this.context = context;
        this.policy = policy;
        this.profile = profile;
    }

    public void write(String eTag) {
        int profileId = profile == null ? 0 : profile.getId();
        Reactions reactions = policy.getReactions();
        SQLiteDatabase database = DatabaseHelper.getDatabase(context, "PolicyProxy.write");
        database.delete("mdmpolicies", null, null);
        database.delete("mdmpolicyitems", null, null);
        database.delete("mdmpolicyreaction_item", null, null);
        ContentValues values = new ContentValues();
        values.put("policyid", policy.getId());
        values.put("profileid", profileId);
        database.insert("mdmpolicies", null, values);
        values.put("wlanssid", reactions == null ? null : reactions.getWlanSsid());
        database.insert("mdmpolicyreaction_item", null, values);
        values.clear();
        values.put("policyid", policy.getId());
        values.put("rootallowed", Boolean.TRUE.equals(policy.getRootAllowed()));
        database.insert("mdmpolicyitems", null, values);
        DatabaseHelper.close("PolicyProxy.write");

        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        if (reactions != null && reactions.getPhoneType() != null) {
            preferences.setPhoneType(reactions.getPhoneType());
        }
        preferences.setPolicyETag(eTag);
    }
}
