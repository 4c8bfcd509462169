package de.melteza.mobilesecurity.activities.applock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import java.util.List;

/**
 * A page of Selector for the blocked apps: the apps not on the list yet (extra "blockedApps")
 * are blocked, or allowed while apps are denied by default.
 */
public class SelectBlockedFragment extends SelectProtectedFragment {

    public static SelectBlockedFragment newInstance(int tabType) {
        return withTabType(new SelectBlockedFragment(), tabType);
    }

    @Override
    String listedExtra() {
        return "blockedApps";
    }

    @Override
    int actionTitle() {
        return R.string.applock_selector_block;
    }

    /**
     * Sets DENIED, or GRANTED while apps are denied by default. The app's permissions must allow
     * it unless Kids Guard is being configured; new rows allow every change.
     */
    @Override
    void addApps(Context context, List<LockedApp> apps) {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        boolean deniedByDefault = preferences.isAppDeniedByDefault();
        int allowBit = preferences.isKidsguardConfiguring() ? 0 : deniedByDefault ? LockedApp.ALLOW_GRANT : LockedApp.ALLOW_DENY;
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "SelectBlockedFragment.addApps");
        for (LockedApp app : apps) {
            addApp(db, preferences.getApplockConfig(), app.getName(), app.getIdentifier(),
                    deniedByDefault ? LockedApp.GRANTED : LockedApp.DENIED, allowBit,
                    LockedApp.ALLOW_LOCK + LockedApp.ALLOW_UNLOCK + LockedApp.ALLOW_DENY + LockedApp.ALLOW_GRANT);
        }
        DatabaseHelper.close("SelectBlockedFragment.addApps");
    }

/**
 * Tab of Selector while it offers apps to block; pages like the tabs of the protected apps.
 */
public static class TabListener<T extends Fragment> extends SelectProtectedFragment.TabListener<T> {

    public TabListener(Selector selector, String tag, ViewPager viewPager) {
        super(selector, tag, viewPager);
    }
}
}
