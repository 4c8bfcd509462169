/*
 * Second wizard screen, where the content of a panic action is entered. initViews reads the
 * PanicAction from the intent and shows the description for its type. It reveals only the inputs
 * that type uses: content and header for email, the email/SMS checkboxes for location, a content
 * box capped at one SMS for text messages, and none for calls. goToWizardThree writes the entered
 * content and header into the action, then starts PanicActionWizardThree with the action and the
 * two checkbox states.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

public class PanicActionWizardTwo extends FragmentActivity {
	
	private EditText contentEdit, headerEdit;
	private TextView headerView, infoView;

	CheckBox emailCheck, smsCheck;
	private View divider3, divider4, divider5;
	private PanicAction panicAction;
	private Button addButton;
	/**
	 * Maximum length of text-message content, enforced through a LengthFilter.
	 */
	public static final int SMS_CHARACTERS = 160;
	TextView smsCounter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_from_right,R.anim.hold);
		// Registered before initViews, while PanicActionWizardOne registers after; either way
		// endWizard can finish it.
		PanicActionWizardOne.WIZARD_ACTIVITIES.add(this);
		initViews();
	}
	
	private void initViews() {
		
		setContentView(R.layout.panic_action_wizard_two);
		Bundle b = getIntent().getExtras();
		panicAction = (PanicAction) b.getParcelable(PanicActionWizardOne.EXTRA_PANIC_ACTION);
		addButton = (Button) findViewById(R.id.buttonAdd);
		Button backButton = (Button)findViewById(R.id.buttonBack);
		contentEdit = (EditText) findViewById(R.id.editTextContent);
		smsCounter   = (TextView) findViewById(R.id.chat_sms_counter);
		headerEdit = (EditText) findViewById(R.id.editTextContentHeader);
		headerView = (TextView) findViewById(R.id.textViewHeader);
		emailCheck = (CheckBox) findViewById(R.id.wizard_as_email);
		smsCheck = (CheckBox) findViewById(R.id.wizard_as_sms);
		
		headerView = (TextView) findViewById(R.id.textViewHeader);
		
		infoView = (TextView) findViewById(R.id.textViewInfo);
		divider3 =  findViewById(R.id.devider_3);
		divider4 =  findViewById(R.id.devider_4);
		divider5 = findViewById(R.id.devider_5);

		// Both arrays are indexed by the title's position in panic_button_profiles. So
		// panic_type_descriptions, panic_button_types and panic_button_profiles must keep the same
		// order.
		String description = getResources().getStringArray(R.array.panic_type_descriptions)[getPositionForActionProfile(panicAction.getTitle())];
		String type = getResources().getStringArray(R.array.panic_button_types)[getPositionForActionProfile(panicAction.getTitle())];
		infoView.setText(description);
		// SMS sending is preselected, which only matters for location actions, the only type that
		// shows the checkboxes.
		smsCheck.setChecked(true);
		headerView.setText(panicAction.getTitle());	
		smsCheck.setOnClickListener(new SmsCheckClickListener(this));
		emailCheck.setOnClickListener(new EmailCheckClickListener(this));
		backButton.setOnClickListener(new WizardTwoCloseListener(this));
		
		// A type that matches none of the four branches leaves every view as the layout defines
		// it.
		if (type.equals(getResources().getString( R.string.panic_email_type))) {
			contentEdit.setVisibility(View.VISIBLE);
			headerEdit.setVisibility(View.VISIBLE);
			smsCheck.setVisibility(View.GONE);
			emailCheck.setVisibility(View.GONE);
			divider3.setVisibility(View.VISIBLE);
			divider4.setVisibility(View.VISIBLE);
			divider5.setVisibility(View.VISIBLE);
			
		}else
		if (type.equals( getResources().getString(R.string.panic_location_type))) {
			contentEdit.setVisibility(View.GONE);
			headerEdit.setVisibility(View.GONE);
			emailCheck.setVisibility(View.VISIBLE);
			smsCheck.setVisibility(View.VISIBLE);
			divider3.setVisibility(View.GONE);
			divider4.setVisibility(View.GONE);
			divider5.setVisibility(View.GONE);
		}else
			if (type.equals( getResources().getString(R.string.panic_call_type))) {
				contentEdit.setVisibility(View.GONE);
				headerEdit.setVisibility(View.GONE);
				smsCheck.setVisibility(View.GONE);
				emailCheck.setVisibility(View.GONE);
				divider3.setVisibility(View.GONE);
				divider4.setVisibility(View.GONE);
				divider5.setVisibility(View.GONE);
		}else
			if (type.equals( getResources().getString( R.string.panic_text_message_type))) {
				contentEdit.setVisibility(View.VISIBLE);
				headerEdit.setVisibility(View.GONE);
				smsCheck.setVisibility(View.GONE);
				emailCheck.setVisibility(View.GONE);
				divider3.setVisibility(View.GONE);
				divider4.setVisibility(View.VISIBLE);
				divider5.setVisibility(View.VISIBLE);
				// Input beyond 160 characters is rejected. The counter and the text watcher are
				// set up only for this type.
				contentEdit.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter(SMS_CHARACTERS) });
				contentEdit.addTextChangedListener(new WizardTwoContentWatcher(this));
				smsCounter.setVisibility(View.VISIBLE);
		}
		addButton.setOnClickListener(new WizardTwoBackListener(this));
	}
	
	
	@Override
	public void onBackPressed() {
		return;
	}

	/**
	 * Does nothing unless WidgetConfigFragment.mContext is set. Content and header are copied from
	 * the edit boxes whatever their visibility, so call and location actions get whatever those
	 * hidden boxes hold. PanicActionWizardThree reads the two booleans under the keys "email" and
	 * "sms".
	 */
	final void goToWizardThree(){
			if(WidgetConfigFragment.mContext!=null){
				Intent intent = new Intent();
				intent.setClass(WidgetConfigFragment.mContext,PanicActionWizardThree.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				panicAction.setContent(contentEdit.getText()+"");
				panicAction.setHeader(headerEdit.getText()+"");
				intent.putExtra(PanicActionWizardOne.EXTRA_PANIC_ACTION, panicAction);
				intent.putExtra("email", emailCheck.isChecked());
				intent.putExtra("sms", smsCheck.isChecked());
				WidgetConfigFragment.mContext.startActivity(intent);
				
			}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	/**
	 * Index of the first profile equal to p, or the array length when none matches; for example, a
	 * title matching the first entry gives 0.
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
	 * No options menu is handled here; both menu callbacks return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
