/*
 * Anti-theft introduction screen hosting IntroFragment. It sends back presses to the fragment
 * first. After a device-admin request returns, it sets every remote-control permission to match
 * the admin state. When it closes, it reports OK or CANCELED depending on whether anti-theft is
 * enabled.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

public class Intro extends GdFragmentActivity {

	private ActionBar actionBar;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.antitheft_intro);
		actionBar = getSupportActionBar();
		// The home arrow is handled in onOptionsItemSelected, which calls finish().
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// finish() is overridden below, so leaving this way still sets the result.
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onBackPressed() {
		final FragmentManager fm = getSupportFragmentManager();
        // The layout must contain IntroFragment under antitheft_start, or the cast or call fails.
        final IntroFragment introFragment = ((IntroFragment) fm.findFragmentById(R.id.antitheft_start));
		// The fragment may consume the press, for example to step back within itself. Only
		// otherwise does the activity close.
		final boolean isConsumed = introFragment.onBackPressed();
		if (!isConsumed) {
			super.onBackPressed();
		}
	}
	
    /**
     * The request and result codes are ignored. The admin state is read again, so the six
     * permissions become all true or all false together.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final boolean deviceAdminActive = DeviceAdmin.isActive(getApplicationContext());
		final MobileSecurityPreferences prefs = new MobileSecurityPreferences(getApplicationContext());
    	prefs.setAllowRemoteLocate(deviceAdminActive);
    	prefs.setAllowRemoteRing(deviceAdminActive);
    	prefs.setAllowRemoteMute(deviceAdminActive);
    	prefs.setAllowRemoteLock(deviceAdminActive);
    	prefs.setAllowRemoteWipe(deviceAdminActive);
    	prefs.setAllowDevicePasswordSet(deviceAdminActive);
    }

	/**
	 * setResult must come before super.finish() to reach the caller. The returned Intent is always
	 * empty, and only the result code carries information.
	 */
	@Override
	public void finish() {
		final MobileSecurityPreferences prefs = new MobileSecurityPreferences(getApplicationContext());
		
        final Intent resultTOAntitheft = new Intent();
        if (prefs.isAntiTheftEnabled()) {
            setResult(Activity.RESULT_OK, resultTOAntitheft);
        } else {
            setResult(Activity.RESULT_CANCELED, resultTOAntitheft);
        }
		
		super.finish();
	}
}
