/*
 * Creates or edits one call and SMS filter group. onCreateView takes the group from the launching
 * intent: a database id, a parcelled group, or a new default. It then binds the form widgets, and
 * when launched for a single number it hides the list and naming controls. The FilterGroup is the
 * shared state. updateViews copies it into the widgets on creation and on every resume, and
 * setValuesToFilterGroup copies the widgets back on pause and before saving. Helper listener
 * classes hold this fragment and act on its package-private fields.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.melteza.mobilesecurity.activities.callfilter.ContactItem;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Calendar;

public class NewFilterFragment extends Fragment {
	/**
	 * True when the group already has a name, or once the location or contact picker has been
	 * opened. While it is false, updateViews resets the times to now.
	 */
	private boolean isEditing = false;
	/**
	 * Set when the intent carries a phone number. The form then edits a filter for that one
	 * number, and the list, name, phonebook and anonymous controls are hidden.
	 */
	private boolean fromContact = false;

	/**
	 * TimePickerFragment reads this to choose its title and its listener. FromTimeSetListener
	 * clears it when it opens the Till picker after moving Till forward.
	 */
	boolean pickingFromTime = true;
	/**
	 * onBackPressed reads this to choose between closing at once and the validate-and-save path.
	 * Nothing in this class sets it.
	 */
	boolean hasChanges = false;

	private EditText nameEditText;
	CheckBox incomeCheckBox;
	CheckBox outcomeCheckBox;
	CheckBox smsCheckBox;
	CheckBox anonymCheckBox;
	private CheckBox phonebookCheckBox;
	CheckBox locationCheckBox;
	CheckBox everyDayCheckBox;
	CheckBox fullDayCheckBox;
	EditText fromEditText;
	EditText tillEditText;
	private EditText filterNameEditText;
	Spinner blacklistSpinner;
	FilterGroup filterGroup;
	private LinearLayout weekdayLayout;
	private TextView titleTextView;
	private TextView addressTextView;
	private TextView blacklistTextView;
	/**
	 * Bound to the same weekday_layout view as weekdayLayout. updateEveryday hides it when the
	 * group runs every day.
	 */
	LinearLayout everydayLayout;
	LinearLayout timeLayout;
	private LinearLayout anonymLayout;
	private LinearLayout smsLayout;

	/**
	 * One instance is shared by every view that addOnEditListener reaches.
	 */
	private View.OnTouchListener editTouchListener = new FilterTouchListener(this);

	/**
	 * TimePickerFragment hands either this listener or tillTimeSetListener to its dialog,
	 * depending on pickingFromTime.
	 */
	TimePickerDialog.OnTimeSetListener fromTimeSetListener = new FromTimeSetListener(
			this);

	TimePickerDialog.OnTimeSetListener tillTimeSetListener = new NewFilterTimeSetListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState)

	{
		// Without this, onCreateOptionsMenu is not called and the Done and Cancel buttons never
		// appear.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.new_filter_fragment, container,
				false);
		// All setup below runs only when the intent has extras. With none, the bare layout is
		// returned and no widget field is bound.
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null) {
			String phoneno = extras.getString("phoneNo");
			String displayName = extras.getString("displayName");
			// A database id takes priority over a parcelled group; -1 means no id was given.
			long groupId = getActivity().getIntent().getLongExtra(
					"filterGroupId", -1);
			if (groupId > -1) {
				filterGroup = FilterGroup.loadFilterGroupById(getActivity(),
						(int) groupId);
			} else {
				filterGroup = extras.getParcelable("filterGroup");
			}
			// Default group for when none was supplied. It runs to FilterGroup.DAY, one day
			// in milliseconds. The schedule has one character per weekday, '1' meaning active, and
			// the constructor value is replaced with all seven days.
			if (filterGroup == null) {
				MobileSecurityPreferences mPreferences = new MobileSecurityPreferences(
						getActivity());
				String callfilterConfig = mPreferences.getCallfilterConfig();

				filterGroup = new FilterGroup("", callfilterConfig, 0L, FilterGroup.DAY,
						"0000000", true, true);
				filterGroup.setIsIncoming(true);
				filterGroup.setIsSms(true);
				filterGroup.setSchedule("1111111");
			}
			// An empty name marks a new group. Its contact list is emptied both in memory and in
			// the database before editing starts.
			if (filterGroup.getName().compareTo("") == 0) {
				isEditing = false;

				filterGroup.setContacts(new ArrayList());
				this.filterGroup.updateContactsInDB(getActivity());
			} else {
				isEditing = true;
			}

			// The app font is applied to the whole inflated tree before the widgets are looked up.
			BasePreferences mPreferences = new BasePreferences(getActivity());
			MyUtil.setAppFont(
					root,
					TypeFaces.getTypeFace(getActivity().getApplicationContext(),
							mPreferences.getApplicationFont()));

			titleTextView = (TextView) root
					.findViewById(R.id.filter_new_filter_title);
			filterNameEditText = (EditText) root.findViewById(R.id.editTextName);
			blacklistSpinner = (Spinner) root
					.findViewById(R.id.spinner_isblacklist);
			incomeCheckBox = (CheckBox) root.findViewById(R.id.checkbox_income);
			outcomeCheckBox = (CheckBox) root
					.findViewById(R.id.checkbox_outcome);
			smsCheckBox = (CheckBox) root.findViewById(R.id.checkbox_sms);
			anonymCheckBox = (CheckBox) root.findViewById(R.id.checkbox_anonym);
			locationCheckBox = (CheckBox) root
					.findViewById(R.id.checkbox_location);
			phonebookCheckBox = (CheckBox) root
					.findViewById(R.id.checkbox_phonebook);

			fromEditText = (EditText) root.findViewById(R.id.editText_from);
			tillEditText = (EditText) root.findViewById(R.id.editText_till);

			nameEditText = (EditText) root.findViewById(R.id.editTextName);

			timeLayout = (LinearLayout) root
					.findViewById(R.id.time_layout_times);
			smsLayout = (LinearLayout) root.findViewById(R.id.ll_checkbox_sms);
			anonymLayout = (LinearLayout) root
					.findViewById(R.id.ll_checkbox_anonym);
			everydayLayout = (LinearLayout) root
					.findViewById(R.id.weekday_layout);

			weekdayLayout = (LinearLayout) root
					.findViewById(R.id.weekday_layout);
			blacklistTextView = (TextView) root
					.findViewById(R.id.new_filter_blacklist_textview);
			addressTextView = (TextView) root
					.findViewById(R.id.new_filter_address_textview);
			fullDayCheckBox = (CheckBox) root
					.findViewById(R.id.checkbox_fullday);
			everyDayCheckBox = (CheckBox) root
					.findViewById(R.id.checkbox_everyday);
			if (MyUtil.appInstalledOrNot(getActivity())) {
				// secureChat installed
				TextView cb = (TextView) root
						.findViewById(R.id.checkbox_sms_text);
				cb.setText(getString(R.string.block_sms_securechat));
			}
			// A blank display name falls back to the number, so the filter is then named after the
			// number itself.
			if (phoneno != null) {
				fromContact = true;
				if (TextUtils.isEmpty(displayName)) {
					displayName = phoneno;
				}
				// Only a new group is filled in. It gets the contact's name, all seven days
				// active, and a single contact entry whose two number fields both hold the phone
				// number.
				if (filterGroup.getName().compareTo("") == 0) {
					filterGroup.setName(displayName);
					filterGroup.setSchedule("1111111");
					FilterGroupContact contact = new FilterGroupContact(displayName,
							phoneno, phoneno, 3, 0, ContactItem.STAT_NORMAL);
					ArrayList<FilterGroupContact> temp = new ArrayList<FilterGroupContact>();
					temp.add(contact);
					filterGroup.setContacts(temp);
					filterGroup.updateContactsInDB(getActivity());
				}
				titleTextView.setText(getString(R.string.callfilter_gsc_header));
				// In single-number mode only the type, time and day settings stay visible.
				blacklistSpinner.setVisibility(View.GONE);
				root.findViewById(R.id.add_layout).setVisibility(View.GONE);
				root.findViewById(R.id.name_layout).setVisibility(View.GONE);
				root.findViewById(R.id.devider_6).setVisibility(View.GONE);
				root.findViewById(R.id.devider_3).setVisibility(View.GONE);
				root.findViewById(R.id.devider_2).setVisibility(View.GONE);
				root.findViewById(R.id.ll_checkbox_anonym).setVisibility(
						View.GONE);
				root.findViewById(R.id.ll_phonebook).setVisibility(View.GONE);
				root.findViewById(R.id.adress_layout).setVisibility(View.GONE);
				filterNameEditText.setText(filterGroup.getName());
			}
			updateViews();
			// Add OnEdit Listener to all Views of this view
			addOnEditListener((ViewGroup) root);

		}
		return root;
	}

	@Override
	public void onCreateOptionsMenu(Menu mymenu, MenuInflater inflater) {
		// The Done item has a custom action view. Its button_layout holds Cancel at child 0 and
		// Done at child 2, wired to the cancel and save listeners.
		inflater.inflate(R.menu.new_filter_bar, mymenu);
		MenuItem item = mymenu.findItem(R.id.btnOk);
		if (null != item) {
			View view = MenuItemCompat.getActionView(item);
			LinearLayout mll = (LinearLayout) ((RelativeLayout) view)
					.findViewById(R.id.button_layout);
			((Button) mll.getChildAt(2)).setText(getString(R.string.dialog_done));
			((Button) mll.getChildAt(0)).setText(getString(R.string.dialog_cancel));
			((Button) mll.getChildAt(2))
					.setOnClickListener(new SaveFilterClickListener(this));
			((Button) mll.getChildAt(0))
					.setOnClickListener(new NewFilterCancelClickListener(this));

			super.onCreateOptionsMenu(mymenu, inflater);
		}
	}

	/**
	 * Hiding also unchecks anonymous calls, and showing restores the group's stored value. In
	 * single-number mode the row stays hidden either way, but the checkbox still takes the group's
	 * value.
	 */
	void setAnonymLayoutHidden(boolean b) {
		if (b) {
			anonymLayout.setVisibility(View.GONE);
			anonymCheckBox.setChecked(false);
		} else {
			anonymLayout.setVisibility(View.VISIBLE);
			anonymCheckBox.setChecked(filterGroup.isAllowAnonymousCalls());
		}
		if (fromContact) {
			anonymLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A full-day group checks the box and hides the From and Till row; otherwise the row is shown.
	 */
	private void updateFullDay() {
		if (filterGroup.isFullDay()) {
			fullDayCheckBox.setChecked(true);
			timeLayout.setVisibility(View.GONE);
		} else {
			fullDayCheckBox.setChecked(false);
			timeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An everyday group checks the box and hides the weekday toggles; otherwise they are shown.
	 */
	private void updateEveryday() {
		if (filterGroup.isEveryday()) {
			everyDayCheckBox.setChecked(true);
			everydayLayout.setVisibility(View.GONE);
		} else {
			everyDayCheckBox.setChecked(false);
			everydayLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs from onCreateView and on every onResume. For a new filter it resets From/Till to now
	 * and now plus one hour, then copies these two times into the group. openLocationPicker and
	 * onListClicked set isEditing so that coming back from those screens does not reset the times.
	 */
	private void updateViews() {
		if (!fromContact) {
			if (!isEditing) {
				titleTextView.setText(getString(R.string.new_filter_title));
				setTodaysDate();
				filterGroup.setFromTime(MyUtil.timeStringToDate(fromEditText.getText() + ""));
				filterGroup.setTillTime(MyUtil.timeStringToDate(tillEditText.getText() + ""));
			} else {
				titleTextView.setText(getString(R.string.edit_filter_title));
			}
		}
		// Spinner index 0 is blacklist, matching the check in setValuesToFilterGroup.
		blacklistSpinner.setSelection(filterGroup.getIsBlacklist() ? 0 : 1);
		filterNameEditText.setText(filterGroup.getName());
		incomeCheckBox
				.setOnClickListener(new NewFilterToggleClickListener(this));
		// The anonymous row is shown only for incoming filters.
		setAnonymLayoutHidden(!filterGroup.getIsIncoming());
		incomeCheckBox.setChecked(filterGroup.getIsIncoming());
		outcomeCheckBox.setChecked(filterGroup.getIsOutgoing());
		// A location id of 0 means no location.
		locationCheckBox.setChecked(filterGroup.getLocationId() != 0);
		phonebookCheckBox.setChecked(filterGroup.getIncludesTB());
		smsCheckBox.setChecked(filterGroup.getIsSms());
		anonymCheckBox.setChecked(filterGroup.isAllowAnonymousCalls());

		updateFullDay();
		updateEveryday();
		setScheduleChecks(filterGroup, everydayLayout);
		fullDayCheckBox
				.setOnClickListener(new NewFilterAllDayClickListener(this));
		everyDayCheckBox
				.setOnClickListener(new NewFilterScheduleClickListener(this));

		fromEditText
				.setOnClickListener(new NewFilterStartTimeClickListener(this));
		tillEditText
				.setOnClickListener(new NewFilterEndTimeClickListener(this));
		// The time fields are refilled from the group, so for a new filter they show the values
		// that were just copied in.
		fromEditText.setText(filterGroup.getStringStartTime());
		tillEditText.setText(filterGroup.getStringEndTime());
		blacklistTextView
				.setOnClickListener(new NewFilterListClickListener(this));
		addressTextView
				.setOnClickListener(new NewFilterActionClickListener(this));
		locationCheckBox.setOnClickListener(new LocationToggleListener(this));
		// The address, radius and kilometre unit are shown only when the group has a stored
		// location.
		LocationBean currentLocation = filterGroup.getLocation(getActivity());
		if (currentLocation != null) {
			addressTextView.setText(currentLocation.getmAddress() + " "
					+ currentLocation.getmRadius() + " "
					+ getString(R.string.kidsguard_usage_control_kilometer));
		}

		String blacklistText = "";
		int index = 0;
		// Names are joined by the platform line separator, with none after the last. Names A and B
		// give A, newline, B. An empty list shows the add-contact prompt instead.
		for (FilterGroupContact con : filterGroup.getRefreshedContacts(getActivity())) {
			blacklistText += con.getName();
			if (++index < filterGroup.getContacts().size()) {
				blacklistText += System.getProperty("line.separator");
			}
		}
		if (blacklistText.length() > 0) {
			blacklistTextView.setText(blacklistText);
		} else {
			blacklistTextView.setText(getString(R.string.contactpicker_add));
		}
	}

	/**
	 * Walks the view tree depth-first and gives the shared touch listener to every TextView,
	 * including EditText, buttons, CheckBoxes and ToggleButtons, which are all TextView
	 * subclasses. Any other ViewGroup is searched recursively. Always returns true.
	 */
	public boolean addOnEditListener(ViewGroup group) {
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View target = group.getChildAt(i);
			if (target instanceof EditText) {
				target.setOnTouchListener(editTouchListener);
			} else if (target instanceof RadioButton) {
				target.setOnTouchListener(editTouchListener);
			} else if (target instanceof ToggleButton) {
				target.setOnTouchListener(editTouchListener);
			} else if (target instanceof TextView) {
				target.setOnTouchListener(editTouchListener);
			} else if (target instanceof ViewGroup) {
				addOnEditListener((ViewGroup) target);
			}
		}
		return true;
	}

	/**
	 * Setting isEditing keeps the next resume from resetting the times. Request code 1 ties the
	 * answer to onActivityResult, and existing coordinates are passed as LAT and LNG.
	 */
	final void openLocationPicker() {
		isEditing = true;
		LocationBean location = filterGroup.getLocation(getActivity());
		Intent intent = new Intent(getActivity(), LocationPickerActivity.class);
		if (location != null) {
			intent.putExtra("LAT", location.getmLatitude());
			intent.putExtra("LNG", location.getmLongitude());
		}
		startActivityForResult(intent, 1);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a confirmed result for request 1 is applied; a cancel leaves the location
		// unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String address = data.getStringExtra("ADDRESS");
			double lng = data.getDoubleExtra("LNG", 0);
			double lat = data.getDoubleExtra("LAT", 0);
			// The float radius is cut toward zero, so 2.7 becomes 2.
			int radius = (int) data.getFloatExtra("RADIUS", 0);
			MyLog.d("RESULT " + address + " " + lng + " " + lat + " "
					+ radius);
			// An existing location is updated in place; otherwise a new one is created and
			// attached to the group. The id is read after the database write and stored in the
			// group.
			LocationBean location = filterGroup.getLocation(getActivity());
			if (location == null) {
				location = new LocationBean(address, lng, lat,
						Math.round(radius));
				filterGroup.setLocation(location);
			} else {
				location.setmAddress(address);
				location.setmLatitude(lat);
				location.setmLongitude(lng);
				location.setmRadius(radius);
			}
			LocationBean.updateLocationIntoDB(getActivity(), location);
			filterGroup.setLocationId(location.getmId());
			addressTextView.setText(address);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refills the form from the group each time this screen comes back to the front.
		updateViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Copies the form into the in-memory group, and so marks it not activated. updateViews
		// restores these values on resume; nothing is written to the database here.
		setValuesToFilterGroup(filterGroup);

	}

	/**
	 * Always reports the back press as handled. Without changes the screen simply closes.
	 */
	public boolean onBackPressed() {
		if (hasChanges) {
			checkSaveDialog();
		} else {
			getActivity().finish();
		}
		return true;
	}

	public void checkSaveDialog() {
		// A valid form is copied into the group, written to the database, and the screen closes.
		// Otherwise a dialog shows the error, and its discard button closes the screen without
		// saving.
		if (getValidationError(filterGroup).equals("")) {
			setValuesToFilterGroup(filterGroup);
			filterGroup.updateInDB(getActivity());
			getActivity().finish();
		} else {
			DialogInterface.OnClickListener finish = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getActivity().finish();
				}
			};
			DialogInterface.OnClickListener correct = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String error = getValidationError(filterGroup);
				}
			};

			if (!getValidationError(filterGroup).equals("")) {
				GDDialogFragment mGDDialogFragment = GDDialogFragment
						.newInstance(getActivity(), getActivity().getString(
								R.string.applock_changed_data), getValidationError(
								filterGroup)
								+ " "
								+ getActivity().getString(
										R.string.applock_discard_or_correct),
								getActivity().getString(R.string.applock_correct),
								getActivity().getString(R.string.applock_discard),
								correct, finish);
				mGDDialogFragment.show(getFragmentManager(), "WANNA_SAVE");
			}
		}
	}

	/**
	 * Sets isEditing so the next resume skips the time reset, then opens contact selection with
	 * the group parcelled. Starting from the application context requires FLAG_ACTIVITY_NEW_TASK,
	 * and no result comes back here.
	 */
	public void onListClicked(FilterGroup filterGroup) {
		isEditing = true;
		Intent contactPickerIntent = new Intent();
		contactPickerIntent.setClass(getActivity().getApplicationContext(),
				ContactSelectionActivity.class);
		contactPickerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		contactPickerIntent.putExtra("filterGroup", filterGroup);
		getActivity().getApplicationContext().startActivity(contactPickerIntent);
	}

	/**
	 * Only the last failing check is returned: a missing day outranks a missing type, which
	 * outranks a missing name. With no name and no day selected, the select-a-day message is
	 * returned. An empty string means the form is valid.
	 */
	String getValidationError(FilterGroup fg) {
		String error = (nameEditText.getText() + "").equals("") ? getString(R.string.form_error_invalid_missing_name)
				: "";
		String selectedWeekdays = getWeeklyConfiguration();
		if (!outcomeCheckBox.isChecked() && !incomeCheckBox.isChecked()
				&& !smsCheckBox.isChecked()) {
			error = getString(R.string.form_error_filter_type);
		}
		if (!selectedWeekdays.contains("1")) {
			error = getString(R.string.form_error_select_a_day);
		}
		return error;
	}

	/**
	 * Each schedule character gives one flag, '1' meaning checked. Toggle i takes flag i and then
	 * gets a listener for position i. The schedule must be at least as long as the number of
	 * toggles, or status.get throws.
	 */
	void setScheduleChecks(final FilterGroup fg, ViewGroup everydayGroup) {
		String schedule = fg.getSchedule();
		ArrayList<Boolean> status = new ArrayList<Boolean>();
		for (int i = 0; i < schedule.length(); i++) {
			if ((schedule.charAt(i) + "").equals("1")) {
				status.add(true);
			} else {
				status.add(false);
			}
		}
		for (int i = 0; i < everydayGroup.getChildCount(); i++) {

			if (status.get(i)) {
				((ToggleButton) everydayGroup.getChildAt(i)).setChecked(true);
			} else {
				((ToggleButton) everydayGroup.getChildAt(i)).setChecked(false);
			}
			final int position = i;
			((ToggleButton) everydayGroup.getChildAt(i))
					.setOnCheckedChangeListener(new CheckedListener(this, fg,
							position));
		}

	}

	/**
	 * Opens the picker at the given time. The field it edits depends on pickingFromTime when the
	 * dialog is built.
	 */
	void showTimePicker(int hours, int minutes) {
		DialogFragment newFragment = new TimePickerFragment(this);
		Calendar c = Calendar.getInstance();
		Bundle bundle = new Bundle();
		bundle.putInt("hour", hours);
		bundle.putInt("minute", minutes);
		newFragment.setArguments(bundle);
		newFragment.show(getFragmentManager(), "Time Picker");
	}

	/**
	 * Pads hour and minute to two digits: (9, 5) gives 09:05 and (24, 0) gives 24:00.
	 */
	final String formatTime(int hour, int minute) {
		String min = "" + minute;
		String hours = "" + hour;
		if (("" + hours).length() == 1) {
			hours = "0" + hours;
		}
		if (("" + min).length() == 1) {
			min = "0" + min;
		}
		return hours + ":" + min;
	}

	/**
	 * From is set to the current time and Till to one hour later with the same minute, e.g. 14:30
	 * gives 15:30; from 23:00 on, Till is the day's end, 24:00.
	 */
	public void setTodaysDate() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int hournow = cal.get(Calendar.HOUR_OF_DAY);
		int minutenow = cal.get(Calendar.MINUTE);
		hournow += 1;
		if (hournow < 24) {
			hournow = hournow;
		} else {
			minutenow = 0;
		}
		fromEditText.setText(formatTime(hour, minute));
		tillEditText.setText(formatTime(hournow, minutenow));

	}

	/**
	 * One character per toggle in layout order, '1' for checked. Seven toggles with only the first
	 * and last checked give 1000001.
	 */
	public String getWeeklyConfiguration() {
		String s = "";
		for (int i = 0; i < weekdayLayout.getChildCount(); i++) {
			s = s + (((ToggleButton) weekdayLayout.getChildAt(i)).isChecked() ? "1"
					: "0");
		}
		return s;
	}

	/**
	 * Writes every form field into fg, with spinner index 0 meaning blacklist. An unchecked
	 * location box clears both the location id and the location object; a checked one keeps what
	 * onActivityResult stored. The group is always marked not activated.
	 */
	public void setValuesToFilterGroup(FilterGroup fg) {
		fg.setIsIncoming(incomeCheckBox.isChecked());
		fg.setIsBlacklist(blacklistSpinner.getSelectedItemPosition() == 0);
		fg.setIsSms(smsCheckBox.isChecked());
		fg.setIsOutgoing(outcomeCheckBox.isChecked());
		fg.setName(nameEditText.getText() + "");
		fg.setAllowAnonymousCalls(anonymCheckBox.isChecked());
		fg.setFromTime(MyUtil.timeStringToDate(fromEditText.getText() + ""));
		fg.setTillTime(MyUtil.timeStringToDate(tillEditText.getText() + ""));
		fg.setSchedule(getWeeklyConfiguration());
		fg.setIncludesTB(phonebookCheckBox.isChecked());
		if (!locationCheckBox.isChecked()) {
			fg.setLocationId(0);
			fg.setLocation(null);
		}
		fg.setActivated(false);
	}

}
