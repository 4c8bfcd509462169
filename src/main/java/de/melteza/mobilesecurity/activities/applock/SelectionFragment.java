/*
 * Shows the apps loaded by LockedAppListLoader as a list with one checkbox each, and keeps the
 * user's picks in the static selectedIdentifiers. ProtectedAppActionModeCallback gets that
 * selection together with the adapter while an action mode is open. onResume copies app-lock
 * settings from preferences into static fields and restarts loader 0, and onLoadFinished fills
 * AppListAdapter and swaps the progress view for the list. A click selects or unselects an entry
 * together with every entry sharing its identifier prefix up to "/", opening the action mode on
 * the first pick. A package broadcast receiver reloads the list, and menu items open Selector,
 * Settings or a help screen.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.Html;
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

import de.melteza.mobilesecurity.activities.help.Help;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * The fragment is its own loader callback, so "this" is what initLoader, restartLoader and
 * PackageIntentReceiver pass for loader 0.
 */
public class SelectionFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<LockedApp>>
{

    private static int HELP_ITEM_ID = 105;


    static int BLOCK_ITEM_ID = 103;
    private static int PROTECT_ITEM_ID = 104;
    /**
     * Ids given to menu.add in onCreateOptionsMenu and matched in onOptionsItemSelected; each must
     * stay distinct or two branches would catch the same item.
     */
    private static int SETTINGS_ITEM_ID = 100;
    private static int SELECT_ALL_ITEM_ID = 101;
    private static int ADD_ITEM_ID = 102;

    /**
     * Refreshed from preferences on every onResume before the loader restarts; until then they
     * hold Java defaults (null, false). protectedByDefault picks ALLOW_LOCK over ALLOW_UNLOCK in
     * every permission test here and in AppListAdapter.
     */
    static String applockConfig;
    static boolean deniedByDefault;
    static boolean protectedByDefault;
    protected static int INTERNAL_EMPTY_ID = 0x00ff0001;

    /**
     * Static, so a selection outlives this fragment instance; onActivityCreated reopens the action
     * mode when it is not empty, and unselect() clears it.
     */
    static Vector<String> selectedIdentifiers = new Vector<String>();
    /**
     * Both lists go to Selector as extras; select-all only picks adapter entries whose identifier
     * appears in lockedApps.
     */
    static ArrayList<String> lockedApps = new ArrayList<String>();
    static ArrayList<String> blockedApps = new ArrayList<String>();


    @Override public void onStop()
    {
        super.onStop();
        // The action mode is kept only while Main.activeItem equals 8; in every other case it is
        // finished and cleared when the fragment stops.
        if( Main.activeItem != 8 )
        {

            finishActionMode();
        }
    }

    /**
     * Static and shared with the click and menu handlers; null means no action mode is open.
     */
    static ActionMode actionMode = null;

    private void finishActionMode()
    {
        if( actionMode != null )
            actionMode.finish();
        // Cleared even after finish() so a later null check won't finish the same mode again.
        actionMode = null;
    }

    MobileSecurityPreferences preferences = null;
    Menu      optionsMenu = null;
    public ListView mList;

    public static final Comparator<LockedApp> ALPHA_COMPARATOR = new LockedAppNameComparator();

    /**
     * Swapped by setListShown; both are looked up in onCreateView, so setListShown must not run
     * before it.
     */
    View listContainer;
    View progressContainer;
    boolean listShown;

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        // Runs after onCreateView, so preferences is already set here.
        super.onActivityCreated(savedInstanceState);

        // 0x100: request permission
        int addFlag = (preferences.getApplockPermissions() & 0x100) != 0 ?  1 : 0;
        if (preferences.isAppProtectedByDefault())
        {
            setEmptyText(getResources().getString(R.string.applock_selection_no_entries_protect_default)
             + (addFlag != 0 ? getResources().getString(R.string.applock_selection_no_entries_protect_add_default) : ""));
        }
        else
        {
            setEmptyText(getResources().getString(R.string.applock_selection_no_entries)
             + (addFlag != 0 ? getResources().getString(R.string.applock_selection_no_entries_add) : ""));
        }

        adapter = new AppListAdapter(this, getActivity());
        setListAdapter(adapter);
        // The list stays hidden behind the progress view until onLoadFinished shows it.
        setListShown(false);
        if (selectedIdentifiers.isEmpty() == false)
        {
            // A selection left from an earlier instance reopens the action mode; the adapter is
            // invalidated first so rows redraw their checkboxes.
            adapter.notifyDataSetInvalidated();
            actionMode = (((ActionBarActivity)getActivity()).startSupportActionMode(new ProtectedAppActionModeCallback(getActivity(), adapter)));
        }
        // initLoader reuses loader 0 if it already exists; onResume restarts it anyway to apply
        // fresh settings.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // register for package added and removed events
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        // Registered on the activity here and unregistered in onDestroy; the two calls must stay
        // paired, since unregistering a receiver that was never registered throws.
        getActivity().registerReceiver(packageReceiver, filter);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.permissions_fragment, container, false);
        // Preferences is created here and later read by onActivityCreated, onCreateOptionsMenu and
        // onResume.
        preferences = new MobileSecurityPreferences(getActivity().getApplicationContext());
        MyUtil.setAppFont(view,TypeFaces.getTypeFace(getActivity().getApplicationContext(),preferences.getApplicationFont()));
        view.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);
        mList = (ListView) view.findViewById(android.R.id.list);
        listContainer = view.findViewById(R.id.listContainer);
        progressContainer = view.findViewById(R.id.progressContainer);
        // Set to true to match the freshly inflated layout, so the first setListShown(false) is
        // not skipped by the early return in setListShown.
        listShown = true;

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity().getApplicationContext());
        final boolean invert = prefs.isAppProtectedByDefault();

        final TextView title = (TextView) view.findViewById(R.id.permission_title);
        if (invert)
        {
            title.setText(R.string.applock_selection_title_invert);
        }
        else
        {
            title.setText(R.string.applock_selection_title);
        }

        return view;
    }

    public void setListShown(boolean shown, boolean animate)
    {
        // Calls that don't change the state return at once, so animations never replay.
        if (listShown == shown)
        {
            return;
        }
        listShown = shown;
        if (shown)
        {
            if (animate)
            {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            if (animate)
            {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            progressContainer.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's space in the layout while the progress
            // view shows.
            listContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setListShown(boolean shown)
    {
        setListShown(shown, true);
    }

    @Override
    public void setListShownNoAnimation(boolean shown)
    {
        setListShown(shown, false);
    }


    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Fallback for a menu built before onCreateView has set preferences.
        if (preferences == null)
        {
            preferences = new MobileSecurityPreferences(getActivity());
        }
        int showAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;

        // Below API 14 the items are forced into the action bar instead of only when there is
        // room.
        if (Build.VERSION.SDK_INT < 14)
            showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;

        // The Add item exists only if the 0x100 bit was set when the menu was built; onResume can
        // hide it later but never adds it.
        if ((preferences.getApplockPermissions() & 0x100) != 0)
            MenuItemCompat
                .setShowAsAction(menu.add(0, ADD_ITEM_ID, 0, R.string.applock_selection_add_action).setIcon(
                    R.drawable.ic_content_new), showAsAction);

        MenuItemCompat
            .setShowAsAction(menu.add(0, SETTINGS_ITEM_ID, 0, R.string.applock_selection_settings_action).setIcon(
                R.drawable.action_settings), showAsAction);

        // select all only for private, teenager and toddler profiles
        String profile = preferences.getProfile();
        if ("Private".equals(profile) || "Teenager".equals(profile) || "Toddler".equals(profile))
        {
            MenuItemCompat
                .setShowAsAction(menu.add(0, SELECT_ALL_ITEM_ID, 0, R.string.applock_selection_select_all).setIcon(
                    R.drawable.action_select_all), showAsAction);
        }
        // Help is left out while Kidsguard is being configured or its teenager mode is active.
        if ( !preferences.isKidsguardConfiguring() && ! preferences.isKidsguardTeenagerActive())
           MenuItemCompat.setShowAsAction(  menu.add(0,this.HELP_ITEM_ID,0,R.string.applock_help).setIcon(R.drawable.action_help),  showAsAction );
        // Kept so onResume can toggle the Add item after settings change.
        optionsMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    private static String loadHelpHtml(Activity activity, int resId)
    {
        // The resource text, with the app name replaced, goes through String.format and is then
        // rendered from HTML to plain text by Html.fromHtml().toString().
        return Html.fromHtml(String.format(MyUtil.getStringAppNameReplaced(activity,resId))).toString();
    }

    public static void startApplockHelp(Activity activity)
    {
        Intent helpIntent = new Intent(activity, Help.class);
        helpIntent.putExtra("helpTitle", loadHelpHtml(activity, R.string.applock_help_title));
        // Four help sections are joined with horizontal rules into one HTML page, sent with the
        // title as the "helpTitle" and "helpBody" extras to Help.
        String helpBody = "<html><head><title></title>"
            + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>"
            + "<body style='background-color:#ffffff;color:#404040;font-size:15'>" + "<div>"
            + loadHelpHtml( activity, R.string.applock_help_intro) + "<br /><hr />" + loadHelpHtml( activity, R.string.applock_help_perm)
            + "<br /><hr />"
            + loadHelpHtml(activity, R.string.applock_help_delay) + "<br /><hr />"
            + loadHelpHtml(activity, R.string.applock_help_uninstall) + "</div></body></html>";

        helpIntent.putExtra("helpBody", helpBody);
        activity.startActivity(helpIntent);
    }
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        MyLog.d("Option item selected: " + item.toString());
        boolean result = false;

        if (item.getItemId() == SELECT_ALL_ITEM_ID)
        {

            // Adds each adapter entry whose identifier is in lockedApps and whose permissions
            // share a bit with ALLOW_REQUEST plus the lock or unlock flag; identifiers already
            // selected are skipped, so none is added twice.
            for (int i = 0; i < adapter.getCount(); ++i)
            {
                for (String app : lockedApps)
                {
                    if (adapter.getItem(i).getIdentifier().equals(app))
                    {

                        int permissions = LockedApp.ALLOW_REQUEST
                            + (protectedByDefault ? LockedApp.ALLOW_LOCK : LockedApp.ALLOW_UNLOCK);
                        if ((adapter.getItem(i).getPermissions() & permissions) != 0)
                        {

                            if (selectedIdentifiers.contains(app))
                            {
                                continue; // already selected
                            }
                            else

                                selectedIdentifiers.add(app);
                        }
                    }
                }
            }
            {
                // An action mode is started only when select-all left at least one selection.
                if (selectedIdentifiers.size() > 0)
                {
                    adapter.notifyDataSetInvalidated();
                    actionMode = (((ActionBarActivity) getActivity())
                        .startSupportActionMode(new ProtectedAppActionModeCallback(getActivity(), adapter)));
                }

                adapter.notifyDataSetChanged();
            }
            result = true;
        }
        else if(item.getItemId()==ADD_ITEM_ID)
        {
            // pass the lists of protected and blocked apps
            Bundle bundle = new Bundle();
            // Selector checks only whether the "lockedApps" key is present; finding it, it shows
            // the protected-app pages instead of the blocked-app ones.
            bundle.putStringArrayList("lockedApps",lockedApps);
            bundle.putStringArrayList("blockedApps",blockedApps);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity().getApplicationContext(), Selector.class);
            // Starting an activity from the application context, which is not an Activity,
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplicationContext().startActivity(intent);
            result = true;
        }
        else if (item.getItemId() == SETTINGS_ITEM_ID)
        {
            Intent intent = new Intent();
            intent.setClass(getActivity().getApplicationContext(), Settings.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplicationContext().startActivity(intent);
            result = true;
        }
        else if(item.getItemId()==HELP_ITEM_ID)
        {
            startApplockHelp(getActivity());
            result=true;
        }

        // False for unknown ids so other menu handlers still see the item.
        return result;

    }

    @Override public void onPause()
    {
        super.onPause();

    }

    @Override public void onResume()
    {
        super.onResume();
        // The Add item is null when the 0x100 bit was off at menu creation, and then nothing is
        // toggled.
        MenuItem item = optionsMenu == null ? null : optionsMenu.findItem(ADD_ITEM_ID);
        if (item != null)
        {
            // if request permission is set
            item.setVisible((preferences.getApplockPermissions() & 0x100) != 0);
        }

        // Re-read on every resume so settings changed while paused take effect before the reload
        // below.
        applockConfig = preferences.getApplockConfig();
        deniedByDefault = preferences.isAppDeniedByDefault();
        protectedByDefault = preferences.isAppProtectedByDefault();

        // restartLoader drops loader 0's earlier data and loads the list again with the new
        // settings.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        getActivity().unregisterReceiver(packageReceiver);
    }

    /**
     * On click listener of items in the list view
     */
    @Override public void onListItemClick(ListView l, View v, int position, long id)
    {
        // Disabled rows (see AppListAdapter.isEnabled) never reach this handler, since ListView
        // skips clicks on items that are not enabled.
        MyLog.d("Item clicked: " + id + " " + adapter.getItem(position).getIdentifier());
        CheckBox cb = (CheckBox) v.findViewById(R.id.list_checkbox);

        LockedApp protectedApp = adapter.getItem(position);
        // collect all components of an app together: entries sharing the
        // identifier prefix up to and including the "/" belong to the same app
        int slashIdx = protectedApp.getIdentifier().indexOf("/");
        // For example, "com.example/.Main" gives "com.example/". With no "/", the whole identifier
        // followed by "/" is used as the prefix.
        String prefix = slashIdx < 0 ? protectedApp.getIdentifier() + "/"
            : protectedApp.getIdentifier().substring(0, slashIdx + 1);    // add 1 to include the "/"
        // Unselecting also removes every entry under the same prefix; for "com.example/.Main",
        // "com.example/.Other" is removed too.
        if (selectedIdentifiers.contains(protectedApp.getIdentifier()))
        {
            selectedIdentifiers.remove(protectedApp.getIdentifier());
            cb.setChecked(false);
            for (int i = 0; i < adapter.getCount(); i++)
            {
                if (adapter.getItem(i).getIdentifier().startsWith(prefix))
                {
                    selectedIdentifiers.remove(adapter.getItem(i).getIdentifier());    //remove the component too
                }
            }
            adapter.notifyDataSetChanged();

            // if selectedIdentifiers is empty, finish the actionMode
            if (selectedIdentifiers.isEmpty() && actionMode != null)
            {
                actionMode.finish();
            }
        }
        else
        {

            // if selectedIdentifiers is empty, start the actionMode
            if (selectedIdentifiers.isEmpty())
            {
                adapter.notifyDataSetInvalidated();
                actionMode = (((ActionBarActivity) getActivity())
                    .startSupportActionMode(new ProtectedAppActionModeCallback(getActivity(), adapter)));
            }

            // Adds the clicked entry and every sibling under the prefix; an entry without "/" gets
            // "com.example/", so it pulls in all "com.example/..." components.
            for (int i = 0; i < adapter.getCount(); i++)
            {
                if (adapter.getItem(i).getIdentifier().equals(protectedApp.getIdentifier())
                    || adapter.getItem(i).getIdentifier().startsWith(prefix))
                {
                    selectedIdentifiers.add(adapter.getItem(i).getIdentifier());    //add the component too

                }
            }
            adapter.notifyDataSetChanged();

            cb.setChecked(true);
        }
    }

   /**
    * Created in onActivityCreated; until then it is null, which onLoadFinished and onLoaderReset
    * guard against.
    */
   AppListAdapter adapter;



    @Override
    public Loader<List<LockedApp>> onCreateLoader(int i, Bundle bundle)
    {

          // The loader id and bundle are ignored because this fragment only ever uses loader 0.
          return new LockedAppListLoader(getActivity());

    }

    @Override
    public void onLoadFinished(Loader<List<LockedApp>> listLoader, List<LockedApp> list)
    {
        if (adapter != null)
        {
            adapter.setData(list);
        }


        // Fade animations only while resumed; otherwise the list is swapped in without animation.
        if (isResumed())
        {
            setListShown(true);
        }
        else
        {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<LockedApp>> listLoader)
    {
        if (adapter != null)
        {
            // Empties the adapter so it no longer shows the data of the loader being reset.
            adapter.setData(null);
        }
    }

    /**
     * Built with the fragment, so it is ready when onCreate registers it.
     */
    private PackageIntentReceiver packageReceiver = new PackageIntentReceiver(this);



    /**
     * Clears only the stored ids; it neither finishes the action mode nor redraws the list.
     */
    public static void unselect()
    {

        selectedIdentifiers.clear();

    }

    /**
     * Fragments get no back-key callback of their own, so this runs only when the host calls it.
     */
    public void onBackPressed()
    {
        if (actionMode != null)
        {
            actionMode.finish();
        }
    }

/**
 * Binds each LockedApp to a row whose checkbox mirrors selectedIdentifiers; a row is usable only
 * when its permissions, the request plus lock or unlock flag, and allowMask share a bit.
 */
public static class AppListAdapter extends ArrayAdapter<LockedApp>
{
    private final LayoutInflater inflater;
    final SelectionFragment fragment;
    /**
     * ANDed into the permission test in isEnabled and getView; a bit cleared here disables rows
     * whose only matching permission is that bit.
     */
    int allowMask = 0xffef;

    public AppListAdapter(SelectionFragment fragment, Context ctx)
    {
        // getView inflates listview_boxed_items itself, so this built-in layout is not used for
        // rows.
        super(ctx, android.R.layout.simple_list_item_2);

        this.fragment = fragment;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // False makes ListView ask isEnabled for every row instead of treating all rows as
        // clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        int permissions = LockedApp.ALLOW_REQUEST
            + (SelectionFragment.protectedByDefault ? LockedApp.ALLOW_LOCK : LockedApp.ALLOW_UNLOCK);
        return (getItem(position).getPermissions() & permissions & allowMask) != 0;
    }

    public void setData(List<LockedApp> data)
    {
        // Null data leaves the adapter empty, which onLoaderReset relies on.
        clear();
        if (data != null)
        {
            for (LockedApp appEntry : data)
            {
                add(appEntry);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        View view;
        // Reuses the recycled row when given one; every field below is therefore set again, since
        // a recycled row still shows the previous entry.
        if (convertView == null)
        {
            view = inflater.inflate(R.layout.listview_boxed_items, parent, false);
        }
        else
        {
            view = convertView;
        }
        LockedApp appEntry = getItem(position);

        CheckBox cb = ((CheckBox) view.findViewById(R.id.list_checkbox));
        cb.setVisibility(View.VISIBLE);
        cb.setEnabled(true);

        cb.setFocusable(false);
        // Not focusable or clickable, so touches reach the row and onListItemClick toggles the
        // selection and the check.
        cb.setClickable(false);
        cb.setChecked(SelectionFragment.selectedIdentifiers.contains(appEntry.getIdentifier()));
        ImageView icon = (ImageView) view.findViewById(R.id.list_img);
        icon.setImageBitmap(appEntry.getIcon());

        View textHeader = view.findViewById(R.id.list_header);
        ((TextView) textHeader).setText(appEntry.getName());

        // check if switching not allowed for this
        int permissions = LockedApp.ALLOW_REQUEST
            + (SelectionFragment.protectedByDefault ? LockedApp.ALLOW_LOCK : LockedApp.ALLOW_UNLOCK);
        if ((appEntry.getPermissions() & permissions & allowMask) == 0)
        {
            cb.setEnabled(false);
        }
        else
        {
            cb.setEnabled(true);
        }


        // Without a bitmap the row shows the ResolveInfo icon, if there is one; otherwise the null
        // bitmap set above leaves the image empty.
        if (appEntry.getIcon() ==null)
        {
            final PackageManager pm = this.getContext().getPackageManager();
            final ResolveInfo resolveInfo = appEntry.getInfo();
            final Drawable image =  (resolveInfo != null) ? resolveInfo.loadIcon(pm) : null;
            if ( image != null)
            {
                ((ImageView) view.findViewById(R.id.list_img)).setImageDrawable(image);
            }
        }

        // A new preferences object is made and the font applied again on every bind, including for
        // recycled rows.
        BasePreferences prefs = new BasePreferences( fragment.getActivity());
        MyUtil.setAppFont(view,TypeFaces.getTypeFace(fragment.getActivity().getApplicationContext(), prefs.getApplicationFont()));
        return view;
    }

}

/**
 * Reloads the protected apps list when an app is installed or removed, so the list shows only
 * apps that are there.
 */
public static class PackageIntentReceiver extends BroadcastReceiver
{
    final SelectionFragment fragment;

    public PackageIntentReceiver(SelectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts can arrive while the fragment is detached; getLoaderManager needs an attached
        // fragment, so those are ignored.
        if (fragment.isAdded())
        {
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
    }
}
}
