package de.melteza.mobilesecurity.mdm;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.receiver.DevAdminReceiver;
import de.melteza.mobilesecurity.util.MyLog;

/**
 * What a device policy does (mdmpolicyreaction_item): its Wi-Fi network (SSID) belongs to the
 * policy's profile and is left in every other one.
 */
public class DevicePolicyReactionItem {

    private final Context context;
    private int profileId;
    private String wlanSsid;

    public DevicePolicyReactionItem(final Context context) {
        this.context = context;
    }

    public void loadDevicePolicyReactionItemFromDB(final int policyId) {
        final Cursor cursor = DatabaseHelper.getDatabase(context, "DPRI.load").rawQuery(
                "SELECT profileid, wlanssid FROM mdmpolicyreaction_item WHERE policyid = ?",
                new String[] { "" + policyId });
        if (cursor.moveToFirst()) {
            profileId = cursor.getInt(0);
            wlanSsid = cursor.getString(1);
        }
        cursor.close();
        DatabaseHelper.close("DPRI.load");
    }

    public int getProfileId() {
        return profileId;
    }

    public String getWlanSsid() {
        return wlanSsid;
    }

    /**
     * Disables or enables the camera, if the app is device administrator (Android 4.0 and up).
     */
    public static void setCameraState(final Context context, final boolean disabled) {
        final DevicePolicyManager manager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        final ComponentName admin = new ComponentName(context, DevAdminReceiver.class);
        if (Build.VERSION.SDK_INT >= 14 && manager != null && manager.isAdminActive(admin)) {
            manager.setCameraDisabled(admin, disabled);
        } else {
            MyLog.d("Camera state not set: no device administrator");
        }
    }
}
