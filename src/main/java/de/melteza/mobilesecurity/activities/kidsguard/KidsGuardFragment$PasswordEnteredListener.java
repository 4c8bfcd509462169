package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

public class KidsGuardFragment$PasswordEnteredListener implements View.OnClickListener {

	final KidsGuardFragment fragment;
	
	public KidsGuardFragment$PasswordEnteredListener(KidsGuardFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NumpadHelper.vibrate(v);

		View v2 = fragment.leaveDialog.findViewById(R.id.textViewPassword);
		String text = ((TextView) v2).getText().toString();

		// A matching entry unchecks teenager mode and disables Kids Guard. A wrong non-empty entry
		// starts a lockout countdown, and an empty entry is ignored.
		if (text.equals(fragment.parentsPassword)) {
			fragment.teenagerToggle.setChecked(false);
			fragment.disableKidsGuard();
		} else {
			if (text != null && !text.equals("")) {
				new LockoutCountdownTask(fragment, false).execute();
			}
		}
	}

}
