/*
 * First wizard screen for creating a panic action. It receives the PanicAction through the
 * "panicAction" extra, lets the user enter a sender name, and wires its buttons to listener
 * objects. goToWizardTwo stores the sender in the preferences and starts PanicActionWizardTwo with
 * the same action. Each wizard screen adds itself to the shared static WIZARD_ACTIVITIES list, so
 * endWizard can finish them all together.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;

public class PanicActionWizardOne extends FragmentActivity {

	public static final String EXTRA_PANIC_ACTION = "panicAction";
	public static final String EXTRA_CALL_ENABLED = "callEnabled";
	/**
	 * Shared by all three wizard screens. It must already hold a list before any of them is
	 * created, since each one calls add on it.
	 */
	public static ArrayList<Activity> WIZARD_ACTIVITIES;
	private Button messageButton;
	private Button locateButton;
	private Button callButton;
	private Button emailButton;
	private EditText senderEdit;
	private MobileSecurityPreferences preferences;
	PanicAction panicAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The feature is requested before super.onCreate and setContentView, because Android only
		// accepts window features before content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_from_right,R.anim.hold);
		initViews();
		WIZARD_ACTIVITIES.add(this);
	}

	private void initViews() {

		setContentView(R.layout.panic_action_wizard_one);
		Bundle b = getIntent().getExtras();
		panicAction = (PanicAction) b.getParcelable(EXTRA_PANIC_ACTION);

		Button backButton = (Button) findViewById(R.id.buttonBack);
		callButton = (Button) findViewById(R.id.buttonCall);
		emailButton = (Button) findViewById(R.id.buttonEmail);
		messageButton = (Button) findViewById(R.id.buttonMessage);
		locateButton = (Button) findViewById(R.id.buttonLocate);
		senderEdit =  (EditText) findViewById(R.id.editTextPanicSender);
		
		preferences = new MobileSecurityPreferences(this);
		
		// Uses the sender saved earlier as the hint if one exists, and otherwise the generic
		// prompt text.
		senderEdit.setHint(
		MyUtil.isNullOrEmpty(preferences.getPanicButtonSender()) ? getString(R.string.panic_edittext_sender) :
		preferences.getPanicButtonSender());
		
		
		backButton.setOnClickListener(new WizardOneCloseListener(this));
		callButton.setOnClickListener(new WizardOneCallListener(this));
		// When this extra is true the call button is disabled; if the extra is absent it counts as
		// false.
		boolean callEnabled = b.getBoolean(EXTRA_CALL_ENABLED, false);
		if(callEnabled){callButton.setEnabled(false);}
		emailButton.setOnClickListener(new WizardOneEmailListener(this));
		messageButton.setOnClickListener(new WizardOneTextListener(this));
		locateButton.setOnClickListener(new WizardOneLocationListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Returns the index of the first profile name equal to p, because positionFound stops the
	 * counting after a match. Example: a match at index 2 returns 2, and no match returns the
	 * array length.
	 */
	public int getPositionForActionProfile(String p) {
		int counter = 0;
		boolean positionFound = false;
		for (String profile : getResources().getStringArray(
				R.array.panic_button_profiles)) {
			if (profile.equals(p) || positionFound) {
				positionFound = true;
			} else {
				counter++;
			}
		}
		return counter;
	}

	 /**
	  * Does nothing unless WidgetConfigFragment.mContext is set. A non-empty typed sender is
	  * trimmed and saved. The screen then moves on if any sender is stored, including one saved
	  * earlier, so an empty field is accepted in that case. Otherwise a toast reports the missing
	  * sender.
	  */
	 final void goToWizardTwo() {
		 if (WidgetConfigFragment.mContext != null) {
				if(!MyUtil.isNullOrEmpty(senderEdit.getText()+"")){
					preferences.setPanicButtonSender((senderEdit.getText()+"").trim());
				}
				if(!MyUtil.isNullOrEmpty(preferences.getPanicButtonSender())){
					Intent intent = new Intent();
					intent.setClass(WidgetConfigFragment.mContext,PanicActionWizardTwo.class);
					intent.putExtra(EXTRA_PANIC_ACTION, panicAction);
					WidgetConfigFragment.mContext.startActivity(intent);
				}else{Toast.makeText(getApplicationContext(), getString(R.string.form_error_invalid_missing_sender),Toast.LENGTH_SHORT).show();}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * The back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
	
	/**
	 * Finishes each registered activity; the list itself is not emptied here.
	 */
	public static void endWizard() {
		if (PanicActionWizardOne.WIZARD_ACTIVITIES != null) {
			for (Activity act: PanicActionWizardOne.WIZARD_ACTIVITIES) {
				act.finish();
			}
		}
	}

}
