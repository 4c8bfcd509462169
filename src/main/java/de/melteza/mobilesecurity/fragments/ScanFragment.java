/*
 * Shows the malware scan screen: an idle layout with title, scan-type radio buttons and a start
 * button, and a progress layout shown instead while a scan runs. Starting a scan saves the chosen
 * type, starts an app or file scan through ScanService and either tells Main which scan is in
 * progress or finishes the activity. Lifecycle callbacks keep ScanService's fragment-running flag
 * set only while the screen is resumed. A static intent filter lists the scan broadcast actions,
 * and an options item opens the scan settings.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.intents.ScanPreferences;
import de.melteza.mobilesecurity.scan.MalwareInfectionList;
import de.melteza.mobilesecurity.scan.ScanService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

public class ScanFragment extends Fragment {
	
	/**
	 * Visible only while a scan runs; setServiceIsRunning toggles it opposite to the idle
	 * controls.
	 */
	private LinearLayout progressLayout;
	private ProgressBar progressBar;
	private TextView progressStatus;
	private MalwareInfectionList infectionList = new MalwareInfectionList();
	/**
	 * Stays null unless the arguments carry "contentFrame".
	 */
	private Integer contentFrameId = null;
	public static final int DIALOG_FINISHED_SCAN_STATUS_CLEAN = 45346;
	public static final int DIALOG_FINISHED_SCAN_STATUS_INFECTED = 45343;
	public static final int DIALOG_FINISHED_SCAN_STATUS_WARNING = 45348;
	public static final int DIALOG_PROGRESS = 4224564;
	private Button startButton;
	private RadioGroup scanTypeGroup;
	private BasePreferences preferences;
	private TextView subtitleView;
	private TextView titleView;
	private View dividerView;
	private RadioButton systemScanButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu would not be invoked for this fragment.
		setHasOptionsMenu(true);
		// Created here because onActivityCreated and OCLstartScan read it later.
		preferences = new BasePreferences(getActivity());
	}

	@Override
	public void onDestroy() {
		// Cleared on destroy as well as on pause, so the flag is never left set after the screen
		// goes away.
		ScanService.setFragmentIsRunning(getActivity(), false);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.scan, container, false);

		BasePreferences prefs = new BasePreferences(getActivity());
		MyUtil.setAppFont(fragView, TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont()));

		scanTypeGroup = (RadioGroup) fragView.findViewById(R.id.scan_type);
		// The idle controls start hidden; setServiceIsRunning(false) below makes them visible
		// again once all views are bound.
		scanTypeGroup.setVisibility(View.GONE);

		startButton = (Button) fragView.findViewById(R.id.bt_startScan);
		startButton.setOnClickListener(new StartScanListener(this));
		startButton.setVisibility(View.GONE);

		progressLayout = (LinearLayout) fragView.findViewById(R.id.scan_progress_layout);
		progressLayout.setVisibility(View.GONE);

		progressBar = (ProgressBar) fragView.findViewById(R.id.scan_progress_bar);
		progressStatus = (TextView) fragView.findViewById(R.id.scan_progress_status);

		subtitleView = (TextView) fragView.findViewById(R.id.scan_txt_subtitle);
		titleView = (TextView) fragView.findViewById(R.id.scan_title);
		dividerView = fragView.findViewById(R.id.scan_divider);
		
		systemScanButton = (RadioButton) fragView.findViewById(R.id.scan_type_system);
		
		Button stopButton = (Button)fragView.findViewById(R.id.bt_cancelScan);
		stopButton.setOnClickListener(new CancelScanListener(this));
		
		// Must run after every view field above is assigned, since it changes the visibility of
		// all of them.
		setServiceIsRunning(false);
		ScanService.isRunning(getActivity());
		
		if (MyUtil.restrictButtonWidth(getActivity())) {
			MyUtil.setButtonWidth(fragView, R.id.sp_chooseScanType, R.dimen.maxButtonWidth);
			MyUtil.setButtonWidth(fragView, R.id.bt_startScan, R.dimen.maxButtonWidth);
			MyUtil.setButtonWidth(fragView, R.id.scan_content, R.dimen.maxButtonWidth);
			MyUtil.setButtonWidth(fragView, R.id.bt_cancelScan, R.dimen.maxButtonWidth);
			MyUtil.setButtonWidth(fragView, R.id.scan_content, R.dimen.maxButtonWidth);
		}

		// An absent key leaves contentFrameId null rather than defaulting to 0.
		if (getArguments() != null && getArguments().containsKey("contentFrame")) {
			contentFrameId = getArguments().getInt("contentFrame");
		}

		return fragView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Restores the last choice; when the last scan was not a system scan the layout's default
		// checked state is kept.
		if (preferences.getLastScanWasSystemScan()) {
			systemScanButton.setChecked(true);
		}

		// The claim image is shown only for the orange OEM version and hidden for every other
		// build.
		if (preferences.isOrangeOemVersion()) {
			View descView = getView().findViewById(R.id.claim_img);
			if (descView != null) {
				descView.setVisibility(View.VISIBLE);
			}
		} else {
			View descView = getView().findViewById(R.id.claim_img);
			if (descView != null) {
				descView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onResume() {
		// Set before super.onResume, so the flag is already true once the fragment is resumed.
		ScanService.setFragmentIsRunning(getActivity(), true);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		ScanService.setFragmentIsRunning(getActivity(), false);
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outstate){
		super.onSaveInstanceState(outstate);
	}
	
	/**
	 * Reads the radio choice, saves it for the next onActivityCreated and sets the running flag
	 * before starting. Example: with the system button checked, startFileScan runs and
	 * SCAN_TYPE_IN_PROGRESS becomes "START_FILE_SCAN"; unchecked gives startAppScan and
	 * "START_APP_SCAN".
	 */
	public void OCLstartScan() {
		boolean isSystemScan = systemScanButton.isChecked();
		preferences.setLastScanWasSystemScan(isSystemScan);
	
		ScanService.setFragmentIsRunning(getActivity(), true);
		
		Bundle resParams = new Bundle();
		if (!isSystemScan) {
			ScanService.startAppScan(getActivity());
			resParams.putString("SCAN_TYPE_IN_PROGRESS", "START_APP_SCAN");

		} else {
			ScanService.startFileScan(getActivity());
			resParams.putString("SCAN_TYPE_IN_PROGRESS", "START_FILE_SCAN");
		}
		
		// In Main the bundle goes to selectItem with the scan type; elsewhere the activity simply
		// finishes.
		if (getActivity() instanceof Main) {
			((Main) getActivity()).selectItem(1, resParams);
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Eleven actions; a receiver registered with this filter gets every scan progress, finish and
	 * running-state broadcast listed here.
	 */
	public static IntentFilter getScanIntentFilter(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SCAN_SET_PROGRESS");
		intentFilter.addAction("SCAN_ADVANCE");
		intentFilter.addAction("SCAN_FLIP_INDETERMINATE");
		intentFilter.addAction("SCAN_RESET");
		intentFilter.addAction("SCAN_SET_LIMIT");
		intentFilter.addAction("SCAN_SET_ADVANCE_STEP");
		intentFilter.addAction("SCAN_SET_UPDATE_STATUS");
		intentFilter.addAction("SCAN_TICK");
		intentFilter.addAction("SCAN_FINISHED");
		intentFilter.addAction("SERVICE_IS_RUNNING");
		intentFilter.addAction("SCAN_PROGRESS_STEP");
		return intentFilter;
	}
	
	/**
	 * Adds one settings item with id 13101, the id onOptionsItemSelected matches.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		/* settings */
		MenuItemCompat.setShowAsAction(menu.add(0, 13101, 0, R.string.menu_settings)
				.setIcon(R.drawable.action_settings), MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int itemId = item.getItemId();
		// Only 13101 is handled; any other id returns false so the host can handle it.
		if(itemId == 13101){
			Intent settingsIntent = new Intent();
			settingsIntent.setClass(getActivity(), ScanPreferences.class);
			startActivity(settingsIntent);
			result = true;
		}
		return result;
	}

	/**
	 * true hides title, subtitle, divider, start button and type group and shows the progress
	 * layout; false does the reverse. The stop button is not toggled here.
	 */
	protected void setServiceIsRunning(boolean running) {
		subtitleView.setVisibility(running?View.GONE:View.VISIBLE);
		titleView.setVisibility(running?View.GONE:View.VISIBLE);
		dividerView.setVisibility(running?View.GONE:View.VISIBLE);
		startButton.setVisibility(running?View.GONE:View.VISIBLE);
		scanTypeGroup.setVisibility(running?View.GONE:View.VISIBLE);
		progressLayout.setVisibility(running?View.VISIBLE:View.GONE);
	}
}
