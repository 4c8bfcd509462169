/*
 * Third wizard screen, where the recipient of a panic action is chosen: either an email address
 * typed into numberEdit or a contact picked through NumberPicker. initViews reads the PanicAction
 * from the intent and looks up its type string by the title's position in panic_button_profiles.
 * It then shows or hides the picker, edit box, labels and dividers to match that type. For
 * location actions, the "email" and "sms" extras from PanicActionWizardTwo decide which inputs
 * appear.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.callfilter.ContactItem;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.contacts.NumberPicker.NumberEntry;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;

public class PanicActionWizardThree extends FragmentActivity {

	/**
	 * Sent with the NumberPicker request, but onActivityResult does not compare against it.
	 */
	private static int requestCode = 0x1;
	PanicAction panicAction;
	boolean emailMode;
	private String actionType;
	private ImageButton contactButton;
	private TextView numberLabel, labelView, headerView;
	EditText numberEdit;
	private View divider4, divider5;
	private Button addButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_from_right,R.anim.hold);
		initViews();
		
		// Runs after initViews has rebuilt panicAction from the intent, so the restored contact
		// overrides the one the intent carried.
		if (savedInstanceState != null) {
			numberLabel.setText(savedInstanceState.getString("CONTACT_NUMBER"));
			panicAction.setContact(savedInstanceState.getString("CONTACT"));	
		}
	}

	private void initViews() {
		setContentView(R.layout.panic_action_wizard_three);
	
		Bundle b = getIntent().getExtras();
		panicAction = (PanicAction) b.getParcelable(PanicActionWizardOne.EXTRA_PANIC_ACTION);
		addButton = (Button) findViewById(R.id.buttonAdd);
		headerView = (TextView)findViewById(R.id.textViewHeader);
		numberLabel = (TextView)findViewById(R.id.textViewNumberLabel);
		numberEdit = (EditText)findViewById(R.id.editTextNumber);
		labelView = (TextView) findViewById(R.id.textViewLabel);
		Button backButton = (Button)findViewById(R.id.buttonBack);
		divider4 =  findViewById(R.id.devider_4);
		divider5 = findViewById(R.id.devider_5);
		// panic_button_types is indexed by the same position as panic_button_profiles, so the two
		// arrays must keep the same order.
		actionType = getResources().getStringArray(R.array.panic_button_types)[getPositionForActionProfile(panicAction.getTitle())];
		PanicActionWizardOne.WIZARD_ACTIVITIES.add(this);
		
		contactButton = (ImageButton)findViewById(R.id.buttonContactSelector);
		backButton.setOnClickListener(new WizardThreeCloseListener(this));
		// Dividers 4 and 5 stay hidden except in the two email cases, which turn them back on.
		divider4.setVisibility(View.GONE);
		divider5.setVisibility(View.GONE);
		
		// email mode: the address is typed into the edit box
		if (actionType.equals(
				getResources().getString( R.string.panic_email_type))) {
			contactButton.setVisibility(View.GONE);
			labelView.setVisibility(View.GONE);
			numberEdit.setVisibility(View.VISIBLE);
			numberLabel.setVisibility(View.GONE);
			emailMode = true;
			divider4.setVisibility(View.VISIBLE);
			divider5.setVisibility(View.VISIBLE);
		}
		// location mode: depends on whether it is sent as email and/or sms
		else
			if (actionType.equals(
				getResources().getString( R.string.panic_location_type))) {
			numberLabel.setVisibility(View.GONE);
			contactButton.setVisibility(View.VISIBLE);
			numberEdit.setVisibility(View.GONE);
			labelView.setVisibility(View.GONE);
			// Both flags can be true; then the edit box and the contact button are both visible
			// and emailMode is true. With neither flag set, only the contact button shows.
			if (b.getBoolean("email")){
				numberEdit.setVisibility(View.VISIBLE);
				contactButton.setVisibility(View.GONE);
				emailMode = true;
				divider4.setVisibility(View.VISIBLE);
				divider5.setVisibility(View.VISIBLE);
			}
			if (b.getBoolean("sms")){
				// INVISIBLE, rather than GONE, keeps the label's space in the layout while hiding
				// it.
				labelView.setVisibility(View.INVISIBLE);
				contactButton.setVisibility(View.VISIBLE);
				numberLabel.setVisibility(View.VISIBLE);
			}
		}
		// call mode: the number is picked from the contacts
		else
			if (actionType.equals(
				getResources().getString( R.string.panic_call_type))) {
			contactButton.setVisibility(View.VISIBLE);
			numberEdit.setVisibility(View.GONE);
			numberLabel.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.GONE);
			emailMode = false;
		}
		// text message mode: the number is picked from the contacts
		else 
			if (actionType.equals(
				getResources().getString( R.string.panic_text_message_type))) {
			contactButton.setVisibility(View.VISIBLE);
			numberEdit.setVisibility(View.GONE);
			numberLabel.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.GONE);
			emailMode = false;
		}
		// emailMode keeps its default of false unless an email branch set it. An actionType that
		// matches none of the four types leaves the other views as the layout defines them.
		contactButton.setOnClickListener(new WizardThreeListClickListener(this));
		addButton.setOnClickListener(new WizardThreeSaveListener(this));
	}

		public void onListClicked(){
			Intent i = new Intent();
			i.setClass(this, NumberPicker.class);
			// The picker title is add_title_to with ##to## replaced by this activity's title, and
			// is_single_choice asks for one entry.
			i.putExtra("title", getString(R.string.add_title_to).replace("##to##", getTitle()));
			i.putExtra("is_single_choice", true);
			startActivityForResult(i, requestCode);
		}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any result that carries data is handled, whatever the request code or result code.
    	if(data!=null){
    		ArrayList<NumberEntry> contacts = data.getParcelableArrayListExtra("numberpicker_entries");
    		
    		ArrayList<ContactItem> contactList = new ArrayList<ContactItem>();
    		
    		// Null lists are treated as empty. Each non-empty number of an entry with a non-empty
    		// name overwrites the contact, so the last such number wins. Example: an entry with
    		// numbers "", A and B ends with B's display number as the contact and the entry's name
    		// in the label.
    		for(NumberEntry number : MyUtil.getEmptyIfNull(contacts)){
    			for(String num:  MyUtil.getEmptyIfNull(number.getNumbers()))
    				if(!TextUtils.isEmpty(num) && !TextUtils.isEmpty(number.getName())){
    					ContactItem contact = new ContactItem(0, number.getName(),15,num,MyUtil.normalizePhoneNumber(num, true),0,ContactItem.STAT_NORMAL,0, 0,null);
    					if(numberLabel!=null){
    						panicAction.setContact(contact.getDisplayNumber());
    						numberLabel.setText(contact.getName());
    						// For location actions the name is also put into the edit box, which
    						// location mode shows when email sending was chosen.
    						if (actionType.equals(
    								getResources().getString( (R.string.panic_location_type)))){
    							numberEdit.setText(contact.getName());
    						}
    					}
    				}
    		}
    	}
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	// Save UI state changes to the savedInstanceState.
    	// This bundle will be passed to onCreate if the process is
    	// killed and restarted.
    	savedInstanceState.putString("CONTACT_NUMBER", numberLabel.getText()+"");
    	// The contact is saved next to the label text so that onCreate can restore both.
    	savedInstanceState.putString("CONTACT", panicAction.getContact());
    	super.onSaveInstanceState(savedInstanceState);
	    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Same lookup as in PanicActionWizardOne: the index of the first matching profile name, or the
	 * array length when none matches.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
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

}
