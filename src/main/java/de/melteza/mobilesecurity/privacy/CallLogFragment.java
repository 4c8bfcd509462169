package de.melteza.mobilesecurity.privacy;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

public class CallLogFragment extends ListFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor> {

    protected static int INTERNAL_EMPTY_ID = 0x00ff0001;
    public ListView mList;
    View progressContainer;
    View listContainer;
    boolean listShown;

    Uri uri;
    Drawable missedCallIcon, incomingCallIcon, outgoingCallIcon;
    protected String[] m_numbers;
    private CallLogAdapter adapter;
    private int slotId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View constructedView = inflater.inflate(R.layout.privay_list_fragment, container, false);

        BasePreferences preferences = new BasePreferences(getActivity());
        MyUtil.setAppFont(constructedView, TypeFaces.getTypeFace(getActivity().getApplicationContext(), preferences.getApplicationFont()));

        View rawListView = constructedView.findViewById(R.id.internalEmpty);
        rawListView.setId(INTERNAL_EMPTY_ID);

        mList = (ListView) constructedView.findViewById(android.R.id.list);
        listContainer = constructedView.findViewById(R.id.listContainer);
        progressContainer = constructedView.findViewById(R.id.progressContainer);
        listShown = true;

        TextView titleText = (TextView) constructedView.findViewById(R.id.privacy_title);
        titleText.setText(R.string.privacy_call_history);

        incomingCallIcon = getResources().getDrawable(R.drawable.ic_call_phone_inc_n);
        missedCallIcon = getResources().getDrawable(R.drawable.ic_call_phone_miss_n);
        outgoingCallIcon = getResources().getDrawable(R.drawable.ic_call_phone_out_n);

        return constructedView;
    }

    /**
     * Control whether the list is being displayed. You can make it not displayed if you are waiting for the initial data to show in it.
     * During this time an indeterminant progress indicator will be shown instead.
     * 
     * @param shown
     *            Whether the list is being displayed. When true the list will be displayed; false the progress indicator. The initial value is true.
     * @param animate
     *            If true, an animation will be used to transition to the new state.
     */
    public void setListShown(boolean shown, boolean animate) {
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Control whether the list is being displayed. You can make it not displayed if you are waiting for the initial data to show in it.
     * During this time an indeterminant progress indicator will be shown instead.  @param shown Whether the list is being displayed. When true the
     * list will be displayed; false the progress indicator. The initial value is true.
     */
    @Override
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    /**
     * Like {@link #setListShown(boolean)}, but no animation is used when transitioning from the previous state.
     */
    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        uri = (Uri) getArguments().get("uri");
        adapter = new CallLogAdapter(this, getActivity(), null);

        String uriString = uri.getPathSegments().get(uri.getPathSegments().size() - 2);
        slotId = Integer.parseInt(uriString);

        if (getActivity() != null) {
            setListAdapter(adapter);
            setListShown(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setListShown(false);

        ActionBarActivity hostingActivity = (ActionBarActivity) getActivity();

        Thread numberRetriever = new Thread(new CallLogNumbersRunnable(this, hostingActivity));
        numberRetriever.start();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String MY_SQL = String.format("number in ( %s )", MyUtil.buildInPlaceholders(m_numbers.length));
        return new CursorLoader(getActivity(), PrivacyContentProvider.getCallsUri(slotId), null, MY_SQL, m_numbers,
                "date ASC ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(new CallLogCursor(this, data));
        // swap the new cursor in.
        // (The framework will take care of closing the, now defunct, cursor.)
        setListShown(true);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);

    }
}
