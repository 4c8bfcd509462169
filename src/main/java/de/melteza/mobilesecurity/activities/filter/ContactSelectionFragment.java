/*
 * Shows the phone numbers stored in one filter group, received as the "filterGroup" intent extra,
 * as a checkable list, and lets the user add numbers through NumberPicker. onCreateView loads the
 * group from the database, and onActivityCreated installs the adapter, shows the progress view and
 * starts the loader. The loader reads the group's refreshed contacts off the main thread, resets
 * the static groupContacts copy and hands the list to onLoadFinished, which fills the adapter and
 * reveals the list. Picker results are de-duplicated against groupContacts, then written back to
 * the group and its database rows. The fragment, adapter and loader share the static filterGroup,
 * selectedContacts and groupContacts fields.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport.InterestingConfigChanges;
import de.melteza.mobilesecurity.activities.callfilter.ContactItem;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactSelectionFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<List<FilterGroupContact>> {

    /**
     * Item id of the "add" action, matched again in onOptionsItemSelected.
     */
    private static int menuAddId = 100;
    static int menuRemoveId = 102;
    static int menuConfirmId = 103;

    /**
     * Request code passed to startActivityForResult when opening NumberPicker.
     */
    private static int pickerRequestCode = 1;
    /**
     * Set in onCreateView from the intent extra and read by ContactListLoader on its background
     * thread, so it must be assigned before the loader first runs.
     */
    static FilterGroup filterGroup;

    /**
     * Static, so it outlives a recreated fragment; getView checks each row against it, and a
     * non-empty list restarts the action mode in onActivityCreated.
     */
    static ArrayList<FilterGroupContact> selectedContacts = new ArrayList<FilterGroupContact>();
    /**
     * Replaced wholesale by every loader run and appended to by picker results; it is the list
     * written back to filterGroup.
     */
    static ArrayList<FilterGroupContact> groupContacts = new ArrayList<FilterGroupContact>();
    static ActionMode actionMode = null;
    static boolean selectionEnabled = true;

    private MobileSecurityPreferences preferences = null;
    ContactListAdapter adapter;

    boolean listShown;
    Menu menu = null;
    /**
     * While this is 0, each getView call bumps imageLoadPosition and starts another image load
     * task.
     */
    int imageLoadState = 0; // 0 allows image loading
    int imageLoadPosition = 0;

    View listContainer;
    View progressContainer;
    /**
     * Keyed by display number; getView shows a cached bitmap for a row and otherwise the default
     * contact picture.
     */
    HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    public ListView mList;

    public ContactSelectionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().getIntent().getExtras();

        preferences = new MobileSecurityPreferences(getActivity());

        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        filterGroup = (FilterGroup) getActivity().getIntent().getExtras().getParcelable("filterGroup");
        filterGroup.loadContactsFromDB(getActivity());
        final View view = inflater.inflate(R.layout.privay_list_fragment,
                container, false);

        BasePreferences prefs = new BasePreferences(getActivity());
        MyUtil.setAppFont(view, TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont()));
        view.findViewById(R.id.internalEmpty).setId(16711681);
        mList = (ListView) view.findViewById(android.R.id.list);


        listContainer = view.findViewById(R.id.listContainer);
        progressContainer = view.findViewById(R.id.progressContainer);
        listShown = true;

        TextView titleView = (TextView) view.findViewById(R.id.privacy_title);

        titleView.setText(R.string.filter_selection_title);

        return view;
    }

    /**
     * Control whether the list is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminant progress indicator will be shown instead.
     *
     * @param shown     If true, the list view is shown; if false, the progress
     *                  indicator. The initial value is true.
     * @param animate   If true, an animation will be used to transition to the
     *                  new state.
     */
    public void setListShown(boolean shown, boolean animate) {
        // Returning on an unchanged state keeps repeated calls from replaying the fade animations.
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
            // INVISIBLE rather than GONE keeps the list's layout space while the progress view is
            // up.
            listContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Control whether the list is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminant progress indicator will be shown instead.
     *
     * @param shown If true, the list view is shown; if false, the progress
     *              indicator.  The initial value is true.
     */
    @Override
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    /**
     * Like {@link #setListShown(boolean)}, but no animation is used when
     * transitioning from the previous state.
     */
    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so later code can reach the action bar menu after it is built.
        this.menu = menu;
        MenuItem mi = menu.add(0, menuAddId, 0,
                R.string.callfilter_selection_add).setIcon(
                R.drawable.ic_content_new);
        MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLog.d("Option item selected: " + item.toString() + " " + item.getTitle());
        if (item.getItemId() == menuAddId) {

            final Intent intent = new Intent();
            intent.setClass(getActivity(), NumberPicker.class);
            // The title comes from a string resource whose "##to##" placeholder is replaced with
            // the activity title.
            intent.putExtra(
                    "title",
                    getString(R.string.add_title_to).replace(
                            "##to##", getActivity().getTitle()));
            startActivityForResult(intent, pickerRequestCode);
            return true;
        }
        // Returning false lets other handlers process items this fragment did not add.
        return false;
    }

    /**
     * Looks up the contact owning a phone number and returns its photo, falling back to the
     * bundled contact picture when no contact matches or the contact has no photo.
     */
    public static Bitmap loadImage(Context context, String phone_number) {
        Bitmap bm = null;
        ContentResolver contentResolver = context.getContentResolver();

        // Uri.encode escapes characters such as '+' or spaces so the number is a valid path
        // segment of the PhoneLookup filter URI.
        Uri uri = Uri.withAppendedPath(
                android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phone_number));
        Cursor cur = contentResolver.query(uri, new String[]{
                ContactsContract.PhoneLookup._ID,
                android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.PHOTO_ID}, null, null, null);

        InputStream photo_stream = null;
        int columNumber = cur.getColumnIndex(ContactsContract.PhoneLookup._ID);

        // Only the first matching contact is used when several share the number.
        if (cur.moveToFirst()) {
            String id = cur.getString(columNumber);
            android.net.Uri u = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
            photo_stream = ContactsContract.Contacts
                    .openContactPhotoInputStream(contentResolver, u);

            // A null stream means the contact has no photo, so the default drawable's bitmap is
            // used instead.
            if (photo_stream == null) {
                bm = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_contact_picture)).getBitmap();
            } else
                bm = BitmapFactory.decodeStream(photo_stream);

            if (photo_stream != null)
                try {
                    photo_stream.close();
                } catch (IOException e) {
                }
        } else {
            bm = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_contact_picture)).getBitmap();
        }
        // The cursor is closed on both branches so no query result is leaked.
        if (cur != null) {
            if (!cur.isClosed()) {
                cur.close();
            }
        }
        return bm;
    }

    /**
     * Passes the visible window to ContactImageLoadTask; for example, rows 5 to 12 visible with no
     * headers give firstVisibleItem 5 and visibleItemCount 13, since the count is the last visible
     * position plus one.
     */
    public void loadImages(int position) {
        int visibleItemCount = getListView().getLastVisiblePosition() + 1;
        int firstVisibleItem = getListView().getFirstVisiblePosition()
                - getListView().getHeaderViewsCount();
        ContactImageLoadTask iTask = new ContactImageLoadTask(this,
                firstVisibleItem, visibleItemCount, position);
        iTask.execute((Void[]) null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Give some text to display if there is no data.
        setEmptyText(getResources().getString(
                R.string.contact_selection_empty_text));
        adapter = new ContactListAdapter(this, getActivity());

        // Create an empty adapter we will use to display the loaded data.
        setListAdapter(adapter);

        // listShown starts true in onCreateView, so this call really switches to the progress view
        // until onLoadFinished shows the list again.
        setListShown(false);

        // A selection left over from an earlier instance reopens the contextual action mode so the
        // user can still act on it.
        if (!selectedContacts.isEmpty()) {
            actionMode = ((ActionBarActivity) getActivity())
                    .startSupportActionMode(new ContactSelectionActionModeCallback(getActivity(), adapter));
        }
        // Scroll events go to ContactListScrollListener, which receives this fragment.
        getListView().setOnScrollListener(new ContactListScrollListener(this));

        // Prepare the loader. Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (menu != null) {
            menu.findItem(menuAddId);
        }
        // Restarting on every resume discards the previous result and rereads the group, so
        // changes made while the fragment was paused appear.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

    }

    @Override
    public Loader<List<FilterGroupContact>> onCreateLoader(int id,
                                                           Bundle args) {
        // This is called when a new Loader needs to be created. This
        // fragment only has one Loader, so we don't care about the ID.

        return new ContactListLoader(getActivity());
    }

    /**
     * Fills the adapter with the loader's list; the fade is used only while resumed, and the
     * switch happens without animation otherwise.
     */
    @Override
    public void onLoadFinished(Loader<List<FilterGroupContact>> loader,
                               List<FilterGroupContact> data) {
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
    }

    /**
     * Clears the rows so the adapter no longer holds the loader's old list.
     */
    @Override
    public void onLoaderReset(Loader<List<FilterGroupContact>> loader) {
        // Clear the data in the adapter.
        if (adapter != null) {
            adapter.setData(null);
        }
    }

    /**
     * Maps each picked ContactItem to a FilterGroupContact with the fixed value 3 and normal
     * status, keeping the input order.
     */
    private ArrayList<FilterGroupContact> toFilterGroupContacts(final Context context,
                                                                final ArrayList<ContactItem> contacts) {
        final ArrayList<FilterGroupContact> filterGroupContacts =
                new ArrayList<FilterGroupContact>();

        for (ContactItem contactItem : contacts) {
            filterGroupContacts.add(new FilterGroupContact(
                    contactItem.getName(),
                    contactItem.getDisplayNumber(),
                    contactItem.getPhoneNumber(),
                    3, contactItem.getPermissions(),
                    ContactItem.STAT_NORMAL));
        }

        return filterGroupContacts;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result intent nothing is added and the group is not rewritten.
        if (data != null) {
            final ArrayList<NumberPicker.NumberEntry> numbers = data.getParcelableArrayListExtra("numberpicker_entries");

	        /* mapping to ContactItem */
            final ArrayList<ContactItem> contactItems = new ArrayList<ContactItem>();

            // Each number of each picked entry becomes its own ContactItem; an entry named "A"
            // with numbers "1", "" and "2" yields two items, while entries with an empty name are
            // skipped entirely.
            for (NumberPicker.NumberEntry numberEntry : MyUtil.getEmptyIfNull(numbers)) {
                for (String numberEntryNumber : MyUtil.getEmptyIfNull(numberEntry.getNumbers())) {
                    if (!TextUtils.isEmpty(numberEntryNumber) && !TextUtils.isEmpty(numberEntry.getName())) {
                        contactItems.add(
                                new ContactItem(
                                        0L,
                                        numberEntry.getName(),
                                        15,
                                        numberEntryNumber,
                                        MyUtil.normalizePhoneNumber(numberEntryNumber, true),
                                        0,
                                        ContactItem.STAT_NORMAL,
                                        0L, 0, null)
                        );
                    }
                }
            }

            for (final FilterGroupContact contact : toFilterGroupContacts(getActivity(), contactItems)) {
                if (groupContacts == null) {
                    groupContacts = new ArrayList<FilterGroupContact>();
                }

                // contains relies on FilterGroupContact.equals, so a number already in the group
                // is not added a second time or shown twice.
                if (!groupContacts.contains(contact)) {
                    groupContacts.add(contact);
                    adapter.add(contact);
                }
            }
            adapter.notifyDataSetChanged();
            // The merged list replaces the group's contacts and is then saved, so the order of
            // these two calls matters.
            filterGroup.setContacts(groupContacts);
            filterGroup.updateContactsInDB(getActivity());
        }
    }

/**
 * Binds FilterGroupContact rows to a boxed layout with a checkbox and contact image, reading
 * selection and image state from the owning fragment.
 */
public static class ContactListAdapter extends ArrayAdapter<FilterGroupContact>{
    private final LayoutInflater inflater;
    final ContactSelectionFragment fragment;   
       
    public ContactListAdapter(ContactSelectionFragment f, Context context) {
         super(context, android.R.layout.simple_list_item_2);
         fragment = f;
         inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Set the new list to be displayed.
     */
    public void setData(List<FilterGroupContact> data) {
    	// clear comes first so the new list replaces the old rows instead of being appended; null
    	// leaves the adapter empty.
    	clear();
    	if (data != null) {
            for (FilterGroupContact appEntry : data) {
                add(appEntry);
            }
        }
    }
    
   
	@Override
	public boolean areAllItemsEnabled() {
			// Reporting false tells the ListView that rows may be disabled, so it asks per row.
			return false;
		}
    
    @Override 
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        // Check to reuse a previously allocated view.
    	View v = convertView;
        // Recycled rows are reused as is, so every field below is reset on each bind to avoid
        // showing another row's state.
        if (convertView == null) {
            v = inflater.inflate(R.layout.listview_boxed_items_image_right, parent,
                    false);
        }
    	// Set the display name, etc.
    	final FilterGroupContact item = getItem(position);
    	
       ((TextView) v.findViewById(R.id.list_header)).setText(item.getName());
       ((TextView) v.findViewById(R.id.list_msg)).setText(item.getDisplayNumber());
       
       final CheckBox cb = (CheckBox) v.findViewById(R.id.list_checkbox);
       cb.setVisibility(View.VISIBLE);
       
       ((CheckBox) v.findViewById(R.id.list_checkbox))
               .setChecked(
            		   ContactSelectionFragment.selectedContacts.contains(item));
       cb.setEnabled(true);
       // A fresh listener per bind ties the recycled checkbox to the current item rather than the
       // one it last showed.
       cb.setOnClickListener(new ContactCheckBoxClickListener(this, cb, item));
       
       (((CheckBox) v.findViewById(R.id.list_checkbox))).setFocusable(true);
    	
       (((CheckBox) v.findViewById(R.id.list_checkbox))).setClickable(true);
   		
       final ImageView imgvw = (ImageView) v.findViewById(R.id.list_img);
       
       if(fragment.bitmapCache.containsKey(item.getDisplayNumber()))
       {
    	   imgvw.setImageBitmap(fragment.bitmapCache.get(item.getDisplayNumber()));
       }
       else
    	   imgvw.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_contact_picture));
       // Every row bound while loading is allowed starts another task with a position one higher
       // than the last.
       if(fragment.imageLoadState == 0)
       {
    	   fragment.imageLoadPosition ++;
    	   fragment.loadImages(fragment.imageLoadPosition);
       }
       
       (v.findViewById(R.id.privacy_ll_options)).setVisibility(View.GONE);

       return v;
   }
}

/**
 * Loads the stored numbers of the edited group (ContactSelectionFragment.filterGroup). They also
 * become the fragment's groupContacts, which select-all and the picker result work on.
 */
public static class ContactListLoader extends AsyncTaskLoader<List<FilterGroupContact>>
{
    List<FilterGroupContact> contacts;
    final InterestingConfigChanges configChanges = new InterestingConfigChanges();

    public ContactListLoader(Context context)
    {
        super(context);
    }

    @Override
    public List<FilterGroupContact> loadInBackground()
    {
        List<FilterGroupContact> loaded = new ArrayList<FilterGroupContact>();
        // Read from the static field because the loader has no other reference to the fragment's
        // group.
        FilterGroup group = ContactSelectionFragment.filterGroup;
        if( group != null )
        {
            loaded.addAll(group.getRefreshedContacts(getContext()));
        }
        // Replaces the shared list with a copy, so later picker additions do not change the list
        // handed to the adapter.
        ContactSelectionFragment.groupContacts = new ArrayList<FilterGroupContact>(loaded);
        return loaded;
    }

    @Override
    public void deliverResult(List<FilterGroupContact> data)
    {
        // Results arriving after reset are dropped rather than cached or delivered.
        if( isReset() )
        {
            // An async query came in while the loader is stopped.
            return;
        }
        // Cached so onStartLoading can redeliver it without reloading.
        contacts = data;
        // A stopped loader keeps the data but delivers it only once started again.
        if( isStarted() )
        {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading()
    {
        // A cached list is delivered at once so the UI is not empty while any reload runs.
        if( contacts != null )
        {
            deliverResult(contacts);
        }
        boolean configChange = configChanges.applyNewConfig(getContext().getResources());
        // A reload is forced when content changed, nothing is cached yet, or applyNewConfig
        // reports a relevant configuration change.
        if( takeContentChanged() || contacts == null || configChange )
        {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading()
    {
        // Cancelling here stops a pending load while the loader is stopped; the cached list is
        // kept.
        cancelLoad();
    }

    @Override
    protected void onReset()
    {
        super.onReset();
        onStopLoading();
        // Dropping the cache makes the next start run a full load.
        contacts = null;
    }
}
}
