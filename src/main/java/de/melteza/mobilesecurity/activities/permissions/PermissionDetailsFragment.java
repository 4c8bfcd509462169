/*
 * Lists the packages passed in the arguments together with a permission title and description, and
 * opens AppPermissionsFragment for a tapped entry. The tapped index is kept in clickedPosition and
 * survives recreation through the saved state. When the user returns, onResume drops that entry if
 * its package has since been uninstalled. The list is refilled from the arguments in onCreateView,
 * so that removal is repeated on every return.
 */
package de.melteza.mobilesecurity.activities.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.Arrays;
import java.util.Vector;

public class PermissionDetailsFragment extends ListFragment {

    /**
     * Bundle key under which clickedPosition is saved and restored.
     */
    private final static String clickedPostionKey = "clickedPosition";
    /**
     * Argument key also read by AppPermissionsFragment to find the package to show.
     */
    public final static String APP_PKG_NAME = "PACKAGE_NAME";
    /**
     * -1 means no entry has been tapped; onResume ignores any value outside 0 to size-1.
     */
    private int clickedPosition = -1;

    /**
     * Package-private list that backs the rows, filled in onCreateView from the "packetList"
     * string array argument.
     */
    Vector<String> packageNames = new Vector<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(clickedPostionKey)) {
            clickedPosition = savedInstanceState.getInt(clickedPostionKey, -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards the lookup below: with three entries, only positions 0, 1 and 2 pass, and -1 or 3
        // skip the check.
        if (clickedPosition >= 0 && clickedPosition < packageNames.size()) {
            //check if package is still installed
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(packageNames.get(clickedPosition), 0);
            } catch (PackageManager.NameNotFoundException e) {
                //ignore
            }
            // getPackageInfo throws for a removed package, which leaves info null; the row is then
            // removed and the adapter is told to redraw.
            if (info == null) {
                packageNames.remove(clickedPosition);
                ((PermissionDetailsAdapter) getListView().getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.permissionusage, container, false);
        BasePreferences preferences = new BasePreferences(getActivity());
        MyUtil.setAppFont(view, TypeFaces.getTypeFace(getActivity().getApplicationContext(), preferences.getApplicationFont()));

        TextView title = (TextView) view.findViewById(R.id.permission_details_title);
        if (title != null) {
            title.setText(getArguments().getString("permissionTitle"));
        }
        TextView subtitle = (TextView) view.findViewById(R.id.permission_details_subtitle);
        if (subtitle != null) {
            subtitle.setText(getArguments().getString("permissionDescription"));
        }
        // Cleared first because onCreateView runs again when this fragment comes back from the
        // back stack, and addAll would otherwise duplicate every entry.
        packageNames.clear();
        packageNames.addAll(Arrays.asList(this.getArguments().getStringArray("packetList")));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PermissionDetailsAdapter adapter = new PermissionDetailsAdapter(this, getActivity());
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Recorded before navigating so onResume knows which package to recheck on return.
        clickedPosition = position;
        showInstalledAppPermissions(getActivity(),
                packageNames.get(position),
                position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(clickedPostionKey, clickedPosition);
    }

    /**
     * This method shows the installed application details-screen of Android settings.
     *
     */
    public void showInstalledAppDetails(Context context, String packageName, int listitemID) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // API 9 and later open the system app details screen through a "package:" URI.
        if (apiLevel >= 9) { // 2.3 and above
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else { // below 2.3
            // Older releases use an explicit settings component whose extra key is "pkg" on API 8
            // and the longer name below it.
            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");

            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        // The request code is the list index plus one, e.g. item 0 gives code 1.
        startActivityForResult(intent, listitemID + 1);
    }

    public void showInstalledAppPermissions(Context context, String packageName, int listitemID) {
        AppPermissionsFragment appPermissionsFragment = new AppPermissionsFragment();
        Bundle args = new Bundle();
        args.putString(APP_PKG_NAME, packageName);
        appPermissionsFragment.setArguments(args);

        // Replacing the content frame and adding the transaction to the back stack lets Back
        // return here, which runs onCreateView and onResume again.
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        // The new fragment enters with pull_in_from_right and this list comes back with
        // push_out_to_right; 0 means no animation for the exits.
        t.setCustomAnimations(R.anim.pull_in_from_right, 0, R.anim.push_out_to_right, 0);
        t.replace(R.id.content_frame, appPermissionsFragment, appPermissionsFragment.getClass().getName());
        t.addToBackStack(null);
        t.commit();
    }
}
