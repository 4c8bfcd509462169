/*
 * Shows a fixed layout whose container holds a RegisterFragment, titled from the action-center
 * headline string. A data URI on the launching intent is forwarded to the fragment under the
 * add_device_uri argument.
 */
package de.melteza.mobilesecurity.intents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.Window;

import de.melteza.mobilesecurity2g.R;
import de.melteza.webportal.android.RegisterFragment;

/**
 * This activity is used to display the action center login and registration
 * screen.
 */
public class ActionManagerRegisterActivity extends GdActionBarActivity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enable the indeterminate progress indicator.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.action_center_headline);

		final Intent inte = getIntent();
		final Uri data = inte.getData();
		setContentView(R.layout.activity_action_manager_register);

		// add RegisterFragment
		if (savedInstanceState == null) {
			// Only on a fresh start: after recreation the fragment manager restores the existing
			// fragment, so adding it again would duplicate it. Without a data URI the argument
			// bundle stays empty.
			final Bundle args = new Bundle();
			if (data != null) {
				args.putParcelable("add_device_uri", data);
			}
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container,
							Fragment.instantiate(this,
									RegisterFragment.class.getName(), args))
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The settings item is reported as handled without doing anything else.
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
