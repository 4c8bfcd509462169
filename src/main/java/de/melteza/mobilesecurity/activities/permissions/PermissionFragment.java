package de.melteza.mobilesecurity.activities.permissions;

import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.List;
import java.util.Vector;

/**
 * Shows one row per tracked permission and loads them in the background. Tapping a row opens a
 * details fragment listing the apps that request that permission.
 */
public class PermissionFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<PermissionsBean>> {
    /**
     * Argument keys under which openDetails passes the package names, description and title to the
     * details fragment.
     */
    public static final String PACKET_LIST = "packetList";
    public static final String PACKET_DESC = "permissionDescription";
    public static final String PACKET_TITLE = "permissionTitle";
    /**
     * The custom list adapter
     */
    private PermissionListAdapter adapter;
    /**
     * Used Listview
     */
    public ListView mList;
    /**
     * Whether or not the list is currently displayed
     */
    boolean listShown;
    /**
     * Starts true so the first reveal after loading fades in. onLoadFinished sets it false, so
     * later reloads switch views without animation.
     */
    Boolean animateListShown = true;
    /**
     * The progress container
     */
    View progressContainer;
    /**
     * The list container
     */
    View listContainer;

    /*
    * Set up the list container etc.
    * @see android.support.v4.app.ListFragment#onActivityCreated(android.os.Bundle)
    */
    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        adapter = new PermissionListAdapter(this, getActivity());
        setListAdapter(adapter);
        // Shows the progress indicator until the loader delivers its first result. This works only
        // because onCreateView left listShown true.
        setListShown(false);
        getLoaderManager().initLoader(0, null, this);
    }


    /**
     * Set the list layout
     *
     * @see android.support.v4.app.ListFragment#onCreateView(android.view.LayoutInflater,
     *android.view.ViewGroup, android.os.Bundle)
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.permissions_fragment, container, false);
        root.findViewById(R.id.internalEmpty).setId(16711681);
        BasePreferences preferences = new BasePreferences(getActivity());
        Typeface typeface = TypeFaces.getTypeFace(getActivity().getApplicationContext(), preferences.getApplicationFont());
        MyUtil.setAppFont(root, typeface);
        mList = (ListView) root.findViewById(android.R.id.list);
        listContainer = root.findViewById(R.id.listContainer);
        progressContainer = root.findViewById(R.id.progressContainer);
        // Must start true. setListShown returns early when the state already matches, so without
        // this the setListShown(false) in onActivityCreated would not show the progress container.
        listShown = true;

        return root;

    }

    public void setListShown(boolean shown, boolean animate) {
        // Calls that repeat the current state do nothing, so animations never replay.
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
            }
            progressContainer.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's layout space while progress is shown.
            listContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Control whether the list is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminate progress indicator will be shown instead.
     *
     * @param shown Whether the list is being displayed. If false, an
     *              indeterminant progress indicator is shown.
     */
    @Override
    public void setListShown(boolean shown) {
        setListShown(shown, animateListShown);
    }

    /**
     * Like @link{setListShown(boolean)}, but no animation is used when
     * transitioning from the previous state.
     */
    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts on every resume so the list reflects packages installed or removed while the
        // fragment was away.
        getLoaderManager().restartLoader(0, null, this);
    }

    /*
     * Handle a click on a listeneintrag
     *
     * @see android.support.v4.app.ListFragment#onListItemClick(android.widget
     *android.view.View, int, long)
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        openDetails(position);
    }

    @Override
    public Loader<List<PermissionsBean>> onCreateLoader(int id, Bundle args) {
        return new PermissionListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<PermissionsBean>> loader,
                               List<PermissionsBean> data) {
        // Set the new data in the adapter.
        if (adapter != null) {
            adapter.setData(data);
        }

        // The list should now be shown.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
        // After the first delivery, every later result is shown without animation.
        animateListShown = false;
    }

    @Override
    public void onLoaderReset(Loader<List<PermissionsBean>> loader) {
        if (adapter != null) {
            // Empties the adapter so it no longer holds rows from the data being reset.
            adapter.setData(null);
        }
    }

    /**
     * opens the permission details fragment
     *
     * @param position of the clicked item
     */
    private void openDetails(int position) {
        // Only package names are passed on. The details adapter looks each one up again by name.
        final Vector<String> packets = new Vector<String>();
        for (PackageInfo packageInfo : ((PermissionsBean)
                getListAdapter().getItem(position)).getList()) {
            packets.add(packageInfo.packageName);
        }
        PermissionDetailsFragment show = new PermissionDetailsFragment();
        Bundle args = new Bundle();
        args.putStringArray(PACKET_LIST, packets.toArray(new String[packets.size()]));
        args.putString(PACKET_DESC, ((PermissionsBean) getListAdapter()
                .getItem(position)).getDetailDescription());
        args.putString(PACKET_TITLE,
                ((PermissionsBean) getListAdapter().getItem(position)).getShortName());
        show.setArguments(args);
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Enter slides in from the right and pop-enter uses push_out_to_right. The zeros leave
        // exit and pop-exit unanimated.
        ft.setCustomAnimations(R.anim.pull_in_from_right, 0, R.anim.push_out_to_right, 0);
        ft.replace(R.id.content_frame, show, show.getClass().getName());
        // Added to the back stack so Back returns to this list.
        ft.addToBackStack(null);
        ft.commit();
    }
}
