/*
 * Shows a 24-hour time picker for the filter form, starting at the hour and minute from its
 * arguments. The owner's pickingFromTime flag chooses both the title and the listener that
 * receives the picked time, so it must be set before show is called.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {
	final NewFilterFragment fragment;

	/**
	 * The framework uses this constructor when it recreates the fragment. It leaves no owner,
	 * which onCreate checks for.
	 */
	public TimePickerFragment() {
		this.fragment = null;
	}

	/**
	 * Used by NewFilterFragment.showTimePicker, which also supplies the hour and minute arguments.
	 */
	public TimePickerFragment(NewFilterFragment fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the framework after a restart, the picker has no owner and is not shown again.
		setShowsDialog(fragment != null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();

		// A missing key reads as 0.
		int hourOfDay = this.getArguments().getInt("hour");
		int minute = this.getArguments().getInt("minute");
		// The final true selects the 24-hour display.
		TimePickerDialog time = new TimePickerDialog(getActivity(),
				fragment.pickingFromTime ? fragment.fromTimeSetListener : fragment.tillTimeSetListener,
				hourOfDay, minute, true);
		time.setTitle(fragment.pickingFromTime ? getString(R.string.new_locked_location_from_hint) : getString(R.string.new_locked_location_till_hint));
		TextView title = new TextView(getActivity());
		title.setGravity(Gravity.CENTER);
		title.setTextSize(20);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setText(fragment.pickingFromTime ? getString(R.string.new_locked_location_from_hint) : getString(R.string.new_locked_location_till_hint));
		// The custom title view replaces the plain title set just above, with centred bold text.
		time.setCustomTitle(title);
		time.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
		return time;
	}

}
