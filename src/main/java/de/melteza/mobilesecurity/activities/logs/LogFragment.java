package de.melteza.mobilesecurity.activities.logs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.fragments.ScanFragment;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.scan.NotifyProgress;
import de.melteza.mobilesecurity.scan.ScanService;
import de.melteza.mobilesecurity.util.EulaListener;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;

/**
 * The security hub: the log of the app's events (table reports) of the current profile, newest
 * first, below the open warnings (malware found, scan or signatures too old, new terms of the
 * management server) and the progress of a running scan.
 */
public class LogFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, NotifyProgress {

  /**
   * Tells which profile's log is shown.
   */
  public interface ProfileProvider {
    String getProfile();
  }

  private static final int CLEAR_LOG_MENU_ID = 11101;

  /**
   * Set by the watcher service; without it the entries of all profiles are shown.
   */
  static ProfileProvider profileSource;

  /**
   * The fragment manager the signatures-outdated dialog of a warning is shown in.
   */
  static FragmentManager sigsOutdatedCallback;

  TextView scanStepView;

  private ExpandingListView listView;

  private LogEntryCursorAdapter adapter;

  private final ArrayList<LinearLayout> mainEntries = new ArrayList<LinearLayout>();

  private View progressLayout;

  private ProgressBar progressBar;

  private TextView statusView;

  private View undoBar;

  private int advanceStep = 1;

  private ScanBroadcastReceiver scanReceiver;

  private LoaderRestartReceiver profileReceiver;

  public static void setProfileProvider(ProfileProvider provider) {
    profileSource = provider;
  }

  /**
   * @return the profile whose log is shown, "" for all
   */
  public static String getProfile() {
    return profileSource == null ? "" : profileSource.getProfile();
  }

  /**
   * Shows the open warnings in the given rows, one a row, each opening what deals with it; rows
   * left over are hidden. The new terms of the management server are offered only with a
   * listener for the answer.
   */
  public static void setLogMainEntries(Context context, FragmentActivity activity, ArrayList<LinearLayout> layouts,
      EulaListener listener) {
    MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
    TaskIcon taskIcon = new TaskIcon(context);
    int row = 0;
    if (taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE)
        || taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_PUP)) {
      row = showMainEntry(layouts, row, context.getString(R.string.log_main_infected),
          new ScanOutdatedDialogClickListener(context));
    }
    if (taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED)) {
      row = showMainEntry(layouts, row, context.getString(R.string.notification_scan_outdated),
          new ScanOutdatedNotificationClickListener(context));
    }
    if (taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED)) {
      row = showMainEntry(layouts, row, context.getString(R.string.notification_sig_file_to_old),
          new SigsOutdatedClickListener(context, activity));
    }
    String eula = listener == null || preferences.isMMSEulaShown() ? null : getMMSEula(context);
    if (eula != null) {
      row = showMainEntry(layouts, row, context.getString(R.string.log_main_eula),
          new EulaAcceptClickListener(activity, listener, eula, context, preferences, layouts));
    }
    for (; row < layouts.size(); row++) {
      if (layouts.get(row) != null) {
        layouts.get(row).setVisibility(View.GONE);
      }
    }
  }

  private static int showMainEntry(ArrayList<LinearLayout> layouts, int row, String text,
      View.OnClickListener listener) {
    if (row >= layouts.size() || layouts.get(row) == null) {
      return row;
    }
    LinearLayout layout = layouts.get(row);
    ((TextView) layout.getChildAt(0)).setText(text);
    layout.setOnClickListener(listener);
    layout.setVisibility(View.VISIBLE);
    return row + 1;
  }

  /**
   * @return the terms of use the management server set, null if it set none
   */
  private static String getMMSEula(Context context) {
    Cursor cursor = DatabaseHelper.getDatabase(context, "LogFragment.getMMSEula").query("eula",
        new String[] { "text" }, null, null, null, null, "id DESC");
    String text = cursor.moveToFirst() ? cursor.getString(0) : null;
    cursor.close();
    DatabaseHelper.close("LogFragment.getMMSEula");
    return text == null || text.length() == 0 ? null : text;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.log_fragment, container, false);
    mainEntries.clear();
    mainEntries.add((LinearLayout) view.findViewById(R.id.ll_log_subtitle));
    mainEntries.add((LinearLayout) view.findViewById(R.id.ll_log_subtitle2));
    mainEntries.add((LinearLayout) view.findViewById(R.id.ll_log_subtitle3));
    mainEntries.add((LinearLayout) view.findViewById(R.id.ll_log_subtitle4));
    progressLayout = view.findViewById(R.id.log_scan_progress);
    progressBar = (ProgressBar) view.findViewById(R.id.log_scan_progress_bar);
    statusView = (TextView) view.findViewById(R.id.log_scan_status);
    scanStepView = (TextView) view.findViewById(R.id.log_scan_step);
    view.findViewById(R.id.log_scan_cancel).setOnClickListener(new ScanCancelClickListener(this));
    listView = (ExpandingListView) view.findViewById(android.R.id.list);
    listView.setEmptyView(view.findViewById(android.R.id.empty));
    undoBar = view.findViewById(R.id.log_undobar);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    adapter = new LogEntryCursorAdapter(this, getActivity(), listView);
    adapter.undoBarController = new UndoBarController(undoBar, adapter, adapter);
    adapter.undoBarController.onRestoreInstanceState(savedInstanceState);
    listView.setAdapter(adapter);
    listView.setOnTouchListener(new LogAdapterTouchListener(adapter));
    sigsOutdatedCallback = getActivity().getSupportFragmentManager();
    setLogMainEntries(getActivity(), getActivity(), mainEntries,
        getActivity() instanceof EulaListener ? (EulaListener) getActivity() : null);
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public void onResume() {
    super.onResume();
    scanReceiver = new ScanBroadcastReceiver(this);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scanReceiver, ScanFragment.getScanIntentFilter());
    // the log shows the entries of the current profile
    profileReceiver = new LoaderRestartReceiver(this);
    getActivity().registerReceiver(profileReceiver, new IntentFilter("PROFILE_CHANGED"));
    ScanService.setFragmentIsRunning(getActivity(), true);
    // the service answers with SERVICE_IS_RUNNING, which shows or hides the progress
    ScanService.isRunning(getActivity());
  }

  @Override
  public void onPause() {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scanReceiver);
    getActivity().unregisterReceiver(profileReceiver);
    ScanService.setFragmentIsRunning(getActivity(), false);
    super.onPause();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (adapter != null) {
      adapter.undoBarController.onSaveInstanceState(outState);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, CLEAR_LOG_MENU_ID, Menu.NONE, R.string.log_clear)
        .setIcon(R.drawable.action_remove_n), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == CLEAR_LOG_MENU_ID) {
      new ClearLogDialog().show(getFragmentManager(), "clear_log");
      return true;
    }
    return false;
  }

  /**
   * Deletes the log of the profile ("" for the whole log).
   */
  void doClearLogs(String profile) {
    if (profile == null || profile.length() == 0) {
      DatabaseHelper.getDatabase(getActivity(), "LogFragment.doClearLogs").delete("reports", null, null);
    }
    else {
      DatabaseHelper.getDatabase(getActivity(), "LogFragment.doClearLogs").delete("reports", "profile = ?",
          new String[] { profile });
    }
    DatabaseHelper.close("LogFragment.doClearLogs");
    getLoaderManager().restartLoader(0, null, this);
  }

  @SuppressWarnings("unchecked")
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return new LogCursorLoader(getActivity());
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    adapter.swapCursor(data == null ? null : new IdColumnCursorWrapper(this, data));
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    adapter.swapCursor(null);
  }

  void setServiceIsRunning(boolean running) {
    progressLayout.setVisibility(running ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setProgress(int value) {
    progressBar.setProgress(value);
  }

  @Override
  public void advance(int value) {
    progressBar.incrementProgressBy(value);
  }

  @Override
  public void flipIndeterminate(boolean value) {
    progressBar.setIndeterminate(value);
  }

  @Override
  public void reset() {
    progressBar.setProgress(0);
  }

  @Override
  public void setAdvanceStep(int value) {
    advanceStep = value;
  }

  @Override
  public void setLimit(int limit) {
    progressBar.setMax(limit);
  }

  @Override
  public void updateStatus(String status) {
    statusView.setText(status);
  }

  @Override
  public void tick() {
    progressBar.incrementProgressBy(advanceStep);
  }

  /**
   * The scan is over: its result is in the log now.
   */
  @Override
  public void finished() {
    setServiceIsRunning(false);
    if (isAdded()) {
      getLoaderManager().restartLoader(0, null, this);
      setLogMainEntries(getActivity(), getActivity(), mainEntries,
          getActivity() instanceof EulaListener ? (EulaListener) getActivity() : null);
    }
  }

  /**
   * Asks before the log of the current profile is deleted.
   */
  public static class ClearLogDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      return new AlertDialog.Builder(getActivity()).setTitle(R.string.log_clear)
          .setMessage(R.string.log_clear_question)
          .setPositiveButton(R.string.dialog_ok, new ClearLogConfirmListener(this))
          .setNegativeButton(R.string.dialog_cancel, new ClearLogCancelListener(this)).create();
    }
  }

  /**
   * Progress of the scan service (local broadcasts), shown on the UI thread.
   */
  static class ScanBroadcastReceiver extends BroadcastReceiver {

    final LogFragment fragment;

    ScanBroadcastReceiver(LogFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      FragmentActivity activity = fragment.getActivity();
      if (activity != null) {
        activity.runOnUiThread(new ScanEventRunnable(this, intent.getAction(), intent));
      }
    }
  }
}
