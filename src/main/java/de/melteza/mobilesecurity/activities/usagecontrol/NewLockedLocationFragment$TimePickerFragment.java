package de.melteza.mobilesecurity.activities.usagecontrol;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

import java.util.Calendar;

/**
 * Time picker for the start or end time. Which one is decided by owner.fromSelected when the
 * dialog is created.
 */
public class NewLockedLocationFragment$TimePickerFragment extends DialogFragment {

  final NewLockedLocationFragment owner;

  public NewLockedLocationFragment$TimePickerFragment() {
    this.owner = null;
  }

  public NewLockedLocationFragment$TimePickerFragment(final NewLockedLocationFragment newLockedLocationFragment) {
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
    // Missing arguments give 0, which shows as 00:00.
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

    // The custom title replaces the plain title set above. Both use the same text.
    dialog.setCustomTitle(customTitle);
    dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
    return dialog;
  }
}
