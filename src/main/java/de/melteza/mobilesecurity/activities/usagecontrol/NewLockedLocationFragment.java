/*
 * Edits one LockedLocation entry taken from the host activity's intent extras: its name, from and
 * till time, a weekday schedule string, every-day and full-day flags and an optional map location.
 * onCreateView binds the widgets and calls populateFields, which fills them from the entry and
 * installs their listeners; onResume fills them again. A touch on any text-based input copies the
 * widget values back into the entry and sets the shared changed flag. The done button, cancel and
 * back then validate, stamp the current profile and save the entry to the database. The nested
 * time picker and home hint dialogs call back into this fragment through fromSelected, the two
 * time listeners and configurateLockscreen.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import de.melteza.mobilesecurity.activities.filter.LocationBean;
import de.melteza.mobilesecurity.activities.filter.LocationPickerActivity;
import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardHome;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Der Fragment zum Hinzufügen und Bearbeiten eines gesperrten Ortes
 */
public class NewLockedLocationFragment extends Fragment {
  /**
   * Looked up from the same view id as weekdayButtons, so both fields refer to one layout of day
   * toggles; it is hidden while the entry is marked every day.
   */
  LinearLayout weekdayLayout;
  private LinearLayout weekdayButtons;

  private MobileSecurityPreferences preferences;
  /**
   * The entry being edited, read from the "lockedLocation" intent extra; every listener writes
   * into it, so it must be set before populateFields runs.
   */
  LockedLocation lockedLocation;
  /**
   * Records which time input opened the picker; TimePickerFragment reads it to choose the listener
   * and the title, so it must be set before showTimePicker.
   */
  boolean fromSelected = true;
  /**
   * Set by the first touch on any input; it decides whether back and cancel go through the save
   * path, and keeps populateFields from resetting the times of a new entry.
   */
  boolean changed = false;

  EditText startTimeInput;
  EditText endTimeInput;
  private EditText nameInput;

  CheckBox everydayCheckBox;
  CheckBox fullDayCheckBox;
  LinearLayout timesLayout;
  CheckBox locationCheckBox;
  private TextView headerView;
  private TextView addressView;

  /**
   * Enables the options menu, so onCreateOptionsMenu runs and installs the done and cancel
   * buttons.
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.new_locked_location_fragment, container, false);

    // Assumes the launching intent carries extras with this parcelable; populateFields calls
    // getName on it right away.
    lockedLocation = getActivity().getIntent().getExtras().getParcelable("lockedLocation");
    preferences = new MobileSecurityPreferences(getActivity().getApplicationContext());
    final BasePreferences basePreferences = new BasePreferences(getActivity());
    MyUtil.setAppFont(view, TypeFaces.getTypeFace(getActivity().getApplicationContext(), basePreferences.getApplicationFont()));

    startTimeInput = (EditText) view.findViewById(R.id.editText_from);
    endTimeInput = (EditText) view.findViewById(R.id.editText_till);
    nameInput = (EditText) view.findViewById(R.id.editTextName);
    headerView = (TextView) view.findViewById(R.id.new_locked_location_header);
    addressView = (TextView) view.findViewById(R.id.textViewAdress);
    weekdayLayout = (LinearLayout) view.findViewById(R.id.weekday_layout);
    everydayCheckBox = (CheckBox) view.findViewById(R.id.checkbox_everyday);
    fullDayCheckBox = (CheckBox) view.findViewById(R.id.checkbox_fullday);
    timesLayout = (LinearLayout) view.findViewById(R.id.time_layout_times);
    locationCheckBox = (CheckBox) view.findViewById(R.id.checkbox_location);
    weekdayButtons = (LinearLayout) view.findViewById(R.id.weekday_layout);

    // populateFields needs every widget field above already bound, and addOnEditListener then
    // walks the whole inflated tree.
    populateFields();
    addOnEditListener((ViewGroup) view);

    return view;
  }

  /**
   * Returns true in both branches, so the back press always counts as handled here.
   */
  public boolean onBackPressed() {
    if (changed) {
      checkSaveDialog();
    } else {
      getActivity().finish();
    }
    return true;
  }

  /**
   * A valid form is saved as the done button does, and the activity finishes only when the
   * lockscreen is preferred; otherwise the hint dialog shown by isLockscreenPreferred stays. An
   * invalid form gets a dialog whose correct button only dismisses it and whose discard button
   * finishes without saving.
   */
  public void checkSaveDialog() {
    if (getValidationError().equals("")) {
      final MobileSecurityPreferences preferences = new MobileSecurityPreferences(getActivity());
      setValuesToLockedLocation(lockedLocation);
      lockedLocation.setProfil(preferences.getProfile());
      lockedLocation.saveIntoDB(getActivity());

      if (isLockscreenPreferred(getActivity())) {
        getActivity().finish();
      }
    } else {
      final DialogInterface.OnClickListener discardListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          getActivity().finish();
        }
      };
      final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      };

      if (!getValidationError().equals("")) {
        GDDialogFragment.newInstance(getActivity(), getActivity().getString(R.string.applock_changed_data), getValidationError() + " " + getActivity().getString(R.string.applock_discard_or_correct),
            getActivity().getString(R.string.applock_correct), getActivity().getString(R.string.applock_discard), confirmListener, discardListener).show(getFragmentManager(), "WANNA_SAVE");
      }
    }
  }

  /**
   * Fills the widgets again, for example after returning from the location picker; for a new,
   * unchanged entry this also resets the times to now.
   */
  @Override
  public void onResume() {
    super.onResume();
    populateFields();
  }


  /**
   * Returns an empty string when the form is valid. It reads the live widgets, not the entry: name
   * "Home" with toggles "0000000" gives the select-a-day error, while an empty name with "1000000"
   * gives the missing-name error.
   */
  final String getValidationError() {
    String error = "";
    if (("" + nameInput.getText()).equals("")) {
      error = getString(R.string.form_error_invalid_missing_name);
    }
    // a missing weekday replaces a missing name as the reported error
    if (!getWeeklyConfiguration().contains("1")) {
      error = getString(R.string.form_error_select_a_day);
    }
    return error;
  }

  /**
   * Keeps the checkbox and the visibility of the weekday toggles in line with the entry's
   * every-day flag.
   */
  private void updateEverydayState() {
    if (lockedLocation.isEveryday()) {
      everydayCheckBox.setChecked(true);
      weekdayLayout.setVisibility(View.GONE);
    } else {
      everydayCheckBox.setChecked(false);
      weekdayLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Hides the time inputs for a full-day entry; their click listeners also ignore taps then.
   */
  private void updateFullDayState() {
    if (lockedLocation.isFullDay()) {
      fullDayCheckBox.setChecked(true);
      timesLayout.setVisibility(View.GONE);

    } else {
      fullDayCheckBox.setChecked(false);
      timesLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * An empty name marks a new entry. The click listeners are installed again on every call, and
   * each setOnClickListener replaces the previous listener.
   */
  private void populateFields() {
    if (lockedLocation.getName().compareTo("") == 0) {
      headerView.setText(getString(R.string.locationlock_add_title));
      // For a new entry the inputs get the current time and one hour later, until the form is
      // changed. These values are then copied into the location, together with the current day
      // toggle states and activated = true.
      if (!changed) {
        setTodaysDate();
        setValuesToLockedLocation(lockedLocation);
      }
    } else {
      headerView.setText(getString(R.string.locationlock_add_title_edit));
      nameInput.setText(lockedLocation.getName());
    }

    startTimeInput.setText(lockedLocation.getStringStartTime());
    endTimeInput.setText(lockedLocation.getStringEndTime());
    // A location id of 0 means no location is attached, so the box is left unchecked.
    locationCheckBox.setChecked(lockedLocation.getmLocationId() != 0);

    updateEverydayState();
    updateFullDayState();

    // Checking hides the toggles and reapplies the stored schedule. Unchecking clears the schedule
    // and every toggle, so the user must pick days again before the form validates.
    everydayCheckBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (everydayCheckBox.isChecked()) {
          if (everydayCheckBox.isChecked()) {
            lockedLocation.setEveryday(true);
            weekdayLayout.setVisibility(View.GONE);
            applySchedule(lockedLocation, weekdayButtons);
          }
        } else {
          lockedLocation.setEveryday(false);
          weekdayLayout.setVisibility(View.VISIBLE);
          // One character per weekday toggle, matched by child position in applySchedule.
          lockedLocation.setSchedule("0000000");
          applySchedule(lockedLocation, weekdayButtons);
        }
      }
    });

    // Ignored for full-day entries; otherwise the picker opens at the entry's current start time.
    startTimeInput.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!lockedLocation.isFullDay()) {
          fromSelected = true;
          showTimePicker(lockedLocation.getFromTime().getHours(), lockedLocation.getFromTime().getMinutes());
        }
      }
    });

    endTimeInput.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        if (!lockedLocation.isFullDay()) {
          fromSelected = false;
          showTimePicker(lockedLocation.getTillTime().getHours(), lockedLocation.getTillTime().getMinutes());
        }
      }
    });

    addressView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openLocationPicker();
      }
    });

    fullDayCheckBox.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        lockedLocation.setFullDay(fullDayCheckBox.isChecked());
        updateFullDayState();
      }
    });
    // Shows the stored address with its radius and the kilometre unit, or the add prompt when no
    // location is attached, e.g. an address with radius 2 reads as the address, then 2, then the
    // unit.
    LocationBean location = lockedLocation.getmLocation(getActivity());

    String address = getString(R.string.locationpicker_add);
    if (location != null) address = location.getmAddress() + " " + location.getmRadius() + " " + getString(R.string.kidsguard_usage_control_kilometer);

    addressView.setText(address);

    locationCheckBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        lockedLocation.setActivated(locationCheckBox.isChecked());
        // checking opens the location picker, unchecking drops the location
        new LocationToggleListener(NewLockedLocationFragment.this).onClick(v);
      }
    });

    // Sets the toggles from the stored schedule and attaches listeners that write each later
    // change back into the entry.
    applySchedule(lockedLocation, weekdayLayout);
  }

  /**
   * The done and cancel buttons are found by position in the action view's button_layout, child 2
   * and child 0; super is called only when the item exists.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.new_filter_bar, menu);
    final MenuItem item = menu.findItem(R.id.btnOk);
    if (item != null) {
      final RelativeLayout buttonLayout = (RelativeLayout) MenuItemCompat.getActionView(item);
      final LinearLayout layout = (LinearLayout) buttonLayout.findViewById(R.id.button_layout);
      ((Button) layout.getChildAt(2)).setText(getString(R.string.dialog_done));
      ((Button) layout.getChildAt(0)).setText(getString(R.string.dialog_cancel));

      ((Button) layout.getChildAt(2)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          // The same save path as checkSaveDialog; an invalid form gets a dialog with a single
          // button that only dismisses it.
          if (getValidationError().equals("")) {
            final MobileSecurityPreferences preferences = new MobileSecurityPreferences(getActivity());
            setValuesToLockedLocation(lockedLocation);
            lockedLocation.setProfil(preferences.getProfile());
            lockedLocation.saveIntoDB(getActivity());

            if (isLockscreenPreferred(getActivity())) {
              getActivity().finish();
            }
          } else GDDialogFragment.newInstance(getActivity(), getString(R.string.applock_changed_data), getValidationError(), getString(R.string.applock_fix), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          }).show(getFragmentManager(), "ERROR");
        }
      });

      // cancel
      ((Button) layout.getChildAt(0)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          // Matches onBackPressed: an untouched form closes at once.
          if (changed) {
            checkSaveDialog();
          } else {
            getActivity().finish();
          }
        }
      });

      super.onCreateOptionsMenu(menu, inflater);
    }
  }


  /**
   * Walks the tree recursively. EditText, RadioButton and ToggleButton are all TextViews, so every
   * TextView descendant, checkboxes included, gets the same touch listener and any earlier touch
   * listener on it is replaced. Groups that are not TextViews are searched further. It always
   * returns true.
   */
  public boolean addOnEditListener(ViewGroup root) {
    for (int i = 0; i < root.getChildCount(); i++) {
      View child = root.getChildAt(i);
      if (child instanceof EditText) {
        ((EditText) child).setOnTouchListener(editTouchListener);
      } else if (child instanceof RadioButton) {
        ((RadioButton) child).setOnTouchListener(editTouchListener);
      } else if (child instanceof ToggleButton) {
        ((ToggleButton) child).setOnTouchListener(editTouchListener);
      } else if (child instanceof TextView) {
        ((TextView) child).setOnTouchListener(editTouchListener);
      } else if (child instanceof ViewGroup) {
        addOnEditListener((ViewGroup) child);
      }
    }
    return true;
  }

  /**
   * Asks the package manager for this package's preferred activities and looks for a class name
   * containing the lockscreen name. When none matches, it also shows the home hint dialog, so
   * callers that get false leave the activity open for that dialog.
   */
  final boolean isLockscreenPreferred(FragmentActivity activity) {
    final PackageManager packageManager = activity.getPackageManager();
    final String packageName = activity.getPackageName();
    boolean lockscreenActive = false;

    final List<IntentFilter> filters = new ArrayList<IntentFilter>();
    final List<ComponentName> homeActivities = new ArrayList<ComponentName>();
    packageManager.getPreferredActivities(filters, homeActivities, packageName);

    for (ComponentName item : homeActivities) {
      if (item.getClassName().contains("GDataLockscreenActivity")) lockscreenActive = true;
    }

    if (!lockscreenActive) {
      (new MyHomeDialogFragment(this)).show(getFragmentManager(), "");
    }

    return lockscreenActive;
  }

  /**
   * Character i of the schedule decides toggle i: "1010000" checks toggles 0 and 2. The schedule
   * needs at least as many characters as there are toggles.
   */
  void applySchedule(final LockedLocation location, ViewGroup buttonGroup) {
    final String schedule = location.getSchedule();
    final List<Boolean> days = new ArrayList<Boolean>();
    for (int i = 0; i < schedule.length(); i++) {
      days.add(("" + schedule.charAt(i)).equals("1"));
    }
    for (int i = 0; i < buttonGroup.getChildCount(); i++) {
      if (days.get(i)) {
        ((ToggleButton) buttonGroup.getChildAt(i)).setChecked(true);
      } else ((ToggleButton) buttonGroup.getChildAt(i)).setChecked(false);

      // Each listener reads the entry's current schedule again, so changes compose: "0000000" with
      // toggle 3 switched on becomes "0001000".
      final int dayIndex = i;
      ((ToggleButton) buttonGroup.getChildAt(i)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          final StringBuilder newSchedule = new StringBuilder(location.getSchedule());
          newSchedule.setCharAt(dayIndex, isChecked ? '1' : '0');
          location.setSchedule(newSchedule.toString());
        }
      });
    }
  }

  /**
   * The hour and minute go in the argument bundle, which the picker reads in onCreateDialog; the
   * owner is handed over through the constructor.
   */
  void showTimePicker(int hour, int min) {

    TimePickerFragment newFragment = new TimePickerFragment(this);
    Calendar c = Calendar.getInstance();

    Bundle args = new Bundle();
    args.putInt("hour", hour);
    args.putInt("minute", min);

    newFragment.setArguments(args);
    newFragment.show(getFragmentManager(), "Time Picker");
  }



  /**
   * Builds the schedule from the live toggles, one character per child, e.g. toggles 0 and 2
   * checked out of seven give "1010000". Every child is cast to ToggleButton.
   */
  public String getWeeklyConfiguration() {
    String weeklyScheme = "";
    for (int i = 0; i < weekdayButtons.getChildCount(); i++) {
      weeklyScheme += ((ToggleButton) weekdayButtons.getChildAt(i)).isChecked() ? "1" : "0";
    }
    return weeklyScheme;
  }

  /**
   * Widget state wins over the entry: this runs on each touch, on pause and before each save, and
   * it always sets activated to true.
   */
  public void setValuesToLockedLocation(LockedLocation location) {
    location.setName("" + nameInput.getText());
    location.setFromTime(MyUtil.timeStringToDate("" + startTimeInput.getText()));
    location.setTillTime(MyUtil.timeStringToDate("" + endTimeInput.getText()));
    location.setSchedule(this.getWeeklyConfiguration());
    location.setActivated(true); // by default
  }

  /**
   * Pads one-digit values with a zero: 9 and 5 give "09:05", 14 and 30 give "14:30".
   */
  final String formatTime(int hour, int minutes) {
    String _hour = String.valueOf(hour).length() == 1 ? "0" + String.valueOf(hour) : String.valueOf(hour);
    String _minutes = String.valueOf(minutes).length() == 1 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
    return _hour + ":" + _minutes;
  }

  /**
   * Writes only into the two inputs; populateFields copies them into the entry afterwards.
   */
  public void setTodaysDate() {
    Calendar cal = Calendar.getInstance();
    @SuppressWarnings("unused")
    int year = cal.get(Calendar.YEAR);
    @SuppressWarnings("unused")
    int month = cal.get(Calendar.MONTH);
    @SuppressWarnings("unused")
    int day = cal.get(Calendar.DAY_OF_MONTH);
    int fromHour = cal.get(Calendar.HOUR_OF_DAY);
    int fromMinute = cal.get(Calendar.MINUTE);
    int toHour = cal.get(Calendar.HOUR_OF_DAY);
    int toMinute = cal.get(Calendar.MINUTE);

    // HOUR_OF_DAY is 0 to 23 and wraps past midnight, e.g. 14:05 gives an end of 15:05 and 23:05
    // gives 00:05.
    toHour = (toHour + 1) % 24;

    startTimeInput.setText(formatTime(fromHour, fromMinute));
    endTimeInput.setText(formatTime(toHour, toMinute));
  }


  /**
   * Updates the input and the entry from the same formatted string the save path parses, so both
   * agree; a null entry is skipped.
   */
  TimePickerDialog.OnTimeSetListener fromTimeListener = new TimePickerDialog.OnTimeSetListener() {
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

      startTimeInput.setText(formatTime(hourOfDay, minute));
      final Date fromTime = MyUtil.timeStringToDate(formatTime(hourOfDay, minute));
      if (lockedLocation != null) lockedLocation.setFromTime(fromTime);
    }
  };

  /**
   * The end-time counterpart of fromTimeListener, setting the entry's till time and then the
   * input.
   */
  TimePickerDialog.OnTimeSetListener tillTimeListener = new TimePickerDialog.OnTimeSetListener() {
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
      final Date fromTime = MyUtil.timeStringToDate(formatTime(hourOfDay, minute));
      if (lockedLocation != null) lockedLocation.setTillTime(fromTime);
      endTimeInput.setText(formatTime(hourOfDay, minute));
    }
  };

  /**
   * Copies the widgets into the entry before the touch is handled, so the copy holds the state
   * from just before this change. Returning false lets the view still handle the event, so taps,
   * focus and toggles work as usual.
   */
  private View.OnTouchListener editTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
      setValuesToLockedLocation(lockedLocation);
      changed = true;
      return false;
    }
  };

  /**
   * Disables the KidsGuardHome component and enables the lockscreen activity without killing the
   * process. It then starts a home intent carrying the INITIALIZE extra in a new task and finishes
   * this activity.
   */
  public void configurateLockscreen() {
    getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity().getApplicationContext(), KidsGuardHome.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity().getApplicationContext(), GDataLockscreenActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    final Intent intent = new Intent();
    intent.setAction(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    intent.putExtra("INITIALIZE", true);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getActivity().startActivity(intent);
    getActivity().finish();
  }

  /**
   * Passes the current coordinates, when there are any, so the picker starts there; request code 1
   * matches the check in onActivityResult.
   */
  final void openLocationPicker() {
    final LocationBean location = lockedLocation.getmLocation(getActivity());
    final Intent intent = new Intent(getActivity(), LocationPickerActivity.class);
    if (location != null) {
      intent.putExtra("LAT", location.getmLatitude());
      intent.putExtra("LNG", location.getmLongitude());
    }
    startActivityForResult(intent, 1);
  }

  /**
   * Saves the widgets into the entry when leaving, e.g. for the location picker, so onResume can
   * fill them again from it.
   */
  @Override
  public void onPause() {
    super.onPause();
    setValuesToLockedLocation(lockedLocation);
  }

  /**
   * Missing coordinate extras default to 0.0, and the radius float is cut to an int, e.g. 2.7
   * becomes 2. An existing location is updated in place, otherwise a new one is attached to the
   * entry; either way it is written to the database.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

      String address = data.getStringExtra("ADDRESS");
      double longitude = data.getDoubleExtra("LNG", 0.0);
      double latitude = data.getDoubleExtra("LAT", 0.0);
      int radius = (int) data.getFloatExtra("RADIUS", 0.0f);
      MyLog.d("RESULT " + address + " " + longitude + " " + latitude + " " + radius);

      LocationBean location = lockedLocation.getmLocation(getActivity());
      if (location == null) {
        location = new LocationBean(address, longitude, latitude, Math.round(radius));
        lockedLocation.setmLocation(location);
      } else {
        location.setmAddress(address);
        location.setmLatitude(latitude);
        location.setmLongitude(longitude);
        location.setmRadius(radius);
      }

      LocationBean.updateLocationIntoDB(getActivity(), location);
      MyLog.d("RESULT ID " + location.getmId());

      // The id is read after the database write, so the location checkbox shows the attachment the
      // next time populateFields runs.
      lockedLocation.setmLocationId(location.getmId());
      addressView.setText(address);
    }
  }

/**
 * Holds its owner in a field; the no-argument constructor leaves the owner null.
 */
public static class TimePickerFragment extends DialogFragment {

  final NewLockedLocationFragment owner;

  public TimePickerFragment() {
    this.owner = null;
  }

  public TimePickerFragment(final NewLockedLocationFragment newLockedLocationFragment) {
    this.owner = newLockedLocationFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Recreated by the framework after a restart, the picker has no owner and is not shown again.
    setShowsDialog(owner != null);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The picker starts with the time passed in the arguments
    final Calendar c = Calendar.getInstance();
    final int hour = getArguments().getInt("hour");
    final int minute = getArguments().getInt("minute");

    // Create a new instance of TimePickerDialog and return it
    final TimePickerDialog dialog = new TimePickerDialog(getActivity(), (owner.fromSelected) ? owner.fromTimeListener : owner.tillTimeListener, hour, minute, true);

    dialog.setTitle((owner.fromSelected) ? getString(R.string.new_locked_location_from_hint) : getString(R.string.new_locked_location_till_hint));

    TextView customTitle = new TextView(getActivity());
    customTitle.setGravity(Gravity.CENTER);
    customTitle.setTextSize(20);
    customTitle.setTypeface(Typeface.DEFAULT_BOLD);
    customTitle.setText((owner.fromSelected) ? getString(R.string.new_locked_location_from_hint) : getString(R.string.new_locked_location_till_hint));

    dialog.setCustomTitle(customTitle);
    // Applies the dialog animation style through the window attributes.
    dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
    return dialog;
  }
}

/**
 * A hint that cannot be cancelled; its only button hands over to the owner's
 * configurateLockscreen.
 */
public static class MyHomeDialogFragment extends DialogFragment {

  final NewLockedLocationFragment owner;

  public MyHomeDialogFragment() {
    this.owner = null;
  }

  public MyHomeDialogFragment(final NewLockedLocationFragment newLockedLocationFragment) {
    this.owner = newLockedLocationFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Recreated by the framework after a restart, the hint has no owner and is not shown again.
    setShowsDialog(owner != null);
  }

  Context context = getActivity();

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Use the Builder class for convenient dialog construction
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.kidsguard_home_hint_title)
        .setMessage(Html.fromHtml(getString(R.string.kidsguard_home_hint)))
        .setCancelable(false)
        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            owner.configurateLockscreen();
          }
        });

    // Create the AlertDialog object and return it
    return builder.create();
  }

}
}
