package de.melteza.mobilesecurity.mdm;

import android.content.Context;
import android.database.Cursor;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;

/**
 * A device policy of the management server (mdmpolicies), with its conditions
 * (DevicePolicyItems) and reaction (DevicePolicyReactionItem). checkPolicy enforces it when
 * something it depends on changed.
 */
public class DevicePolicy {

    /** checkPolicy reason: a private profile (Private, Toddler, Teenager) is active */
    static final int PRIVATE_PROFILE = 4;

    private final Context context;
    private int policyId;

    public DevicePolicy(final Context context) {
        this.context = context;
    }

    public static ArrayList<DevicePolicy> getArrayListDevicePolicies(final Context context) {
        final ArrayList<DevicePolicy> policies = new ArrayList<DevicePolicy>();
        final Cursor cursor = DatabaseHelper.getDatabase(context, "DP.list").rawQuery(
                "SELECT policyid FROM mdmpolicies", null);
        while (cursor.moveToNext()) {
            final DevicePolicy policy = new DevicePolicy(context);
            policy.policyId = cursor.getInt(0);
            policies.add(policy);
        }
        cursor.close();
        DatabaseHelper.close("DP.list");
        return policies;
    }

    /** selects the policy; checkPolicy reads its items and reaction */
    public void loadPolicyFromDB(final int policyId) {
        this.policyId = policyId;
    }

    public int getPolicyID() {
        return policyId;
    }

    /**
     * In a private profile no policy is in force, so the camera is free. Otherwise the policy's
     * Wi-Fi network may only be used in the policy's profile, and not by a rooted device the
     * policy does not allow; else the device leaves it.
     * 
     * @param reason 1 connected to the policy's network, 2 the profile (or the policy) changed,
     *            3 the root permission changed, PRIVATE_PROFILE
     */
    public void checkPolicy(final int reason) {
        if (reason == PRIVATE_PROFILE) {
            DevicePolicyReactionItem.setCameraState(context, false);
            return;
        }
        final DevicePolicyItems items = new DevicePolicyItems(context);
        items.loadPolicyItemsFromDB(policyId);
        final DevicePolicyReactionItem reaction = new DevicePolicyReactionItem(context);
        reaction.loadDevicePolicyReactionItemFromDB(policyId);
        final boolean compliant = items.isRootAllowed() || !new DeviceConditions(context).isDeviceRooted();
        final String profile = new MobileSecurityPreferences(context).getProfile();
        if (!compliant || !profile.equals("" + reaction.getProfileId())) {
            MyUtil.disconnectFromWifi(context, reaction.getWlanSsid(), false);
        }
    }
}
