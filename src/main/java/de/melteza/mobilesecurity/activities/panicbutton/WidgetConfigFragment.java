/*
 * Screen for creating or editing a panic-button profile: its title, one of ten colour swatches,
 * and its list of SMS, mail, location and call actions stored in PanicProfilesDB. onCreateView
 * reads widgetId from the activity intent, where 0 means a new profile, then initViews loads or
 * inserts the profile into the static currentProfile, and for a new profile the action wizard
 * opens once. Actions are edited in showActionDialog, whose save listener writes to the database
 * and sends a local reloadAdapter broadcast; the list adapter re-queries the database whenever it
 * is asked for its count or an item. The static currentProfile and isOneTime outlive single
 * fragment instances so the wizard round trip comes back to the same profile, and resetState
 * clears them on Done, on Cancel, or on destroy while WIZARD_ACTIVITIES is null. Done saves and,
 * for a newly placed widget, returns RESULT_OK with the widget id and starts
 * MiniCallWidgetService.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.activities.callfilter.ContactItem;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;

public class WidgetConfigFragment extends Fragment {
    /**
     * Launcher widget id that saveProfile reads from EXTRA_APPWIDGET_ID; it is reset to 0 at the
     * start of every save.
     */
    int appWidgetId;
    EditText editTextTitle;
    private ImageButton buttonContactSelector;
    /**
     * Static, so the profile survives while the wizard activities run and this fragment is
     * recreated; every instance shares it, and only resetState clears it.
     */
    static PanicProfile currentProfile;
    EditText editTextNumber;
    EditText editTextContent;
    EditText editTextHeader;
    /**
     * Lists the actions of currentProfile; onResume, reloadReceiver, the save listener, the delete
     * icon and onActivityResult refresh it.
     */
    PanicActionListAdapter actionAdapter;
    PanicProfilesDB profilesDb;

    Spinner spinner;

    /**
     * Set to the item of whichever row getView bound last, not to a row the user picked.
     */
    PanicAction selectedAction;

    /**
     * An index into colors, from 0 to 9, not a colour value; it is stored in the profile as is and
     * compared with swatch positions in unselectOthers.
     */
    int selectedColor = 0;
    private static int requestCode = 1;
    private Button button;
    private TextView textViewTitleHeader;
    private TextView textViewContent;
    private TextView textViewTitle;
    private TextView textViewTitleContact;
    /**
     * True until a profile has been loaded or created. While it is false, initViews keeps the
     * existing static currentProfile and onCreateView does not reopen the wizard. resetState sets
     * it back to true.
     */
    private static boolean isOneTime = true;
    private DialogFragment addActionDialog;
    private View view;
    private LinearLayout colorsLayout;
    private ArrayList<Integer> colors;
    /**
     * Database id of the action being edited in the dialog, where 0 means not yet inserted. It is
     * set from the edited action in showActionDialog and from the insert result on save.
     */
    private int event_id = 0;
    /**
     * Taken from the activity's widgetId extra; 0 means a new profile is being created, any other
     * value selects the profile bound to that widget.
     */
    private int widgetId;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.layout_config_activity, container, false);

        MobileSecurityPreferences preferences = new MobileSecurityPreferences(getActivity());
        // Setup is refused while isKidsguardToddlerActive or isKidsguardTeenagerActive is true. A
        // toast is shown, the activity finishes, the wizard is ended, and the inflated view is
        // returned without initViews running.
        if (preferences.isKidsguardToddlerActive() || preferences.isKidsguardTeenagerActive()) {
            Toast.makeText(getActivity(), getString(R.string.kidsguard_subtitle_teenager_on), Toast.LENGTH_LONG).show();
            getActivity().finish();
            PanicActionWizardOne.endWizard();
            return rootView;
        }

        widgetId = 0;
        // With no extras the activity is relaunched on a cleared task with widgetId 0 and this one
        // finishes; the code below still runs on the finishing activity.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt("widgetId");
        } else {
            Intent myIntent = new Intent(getActivity() , WidgetConfigActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            myIntent.putExtra("widgetId", 0);
            startActivity(myIntent);
            getActivity().finish();
        }

        initViews(rootView);

        // The header tells editing an existing widget's profile apart from creating a new one.
        if (widgetId != 0)
            ((TextView) rootView.findViewById(R.id.widget_config_header)).setText(getString(R.string.panic_header_edit));
        else
            ((TextView) rootView.findViewById(R.id.widget_config_header)).setText(getString(R.string.panic_header));
        mContext = getActivity();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter("reloadAdapter");

        // Receives the reloadAdapter broadcasts that sendReloadBroadcast sends after each save or
        // delete; onDestroy unregisters it.
        localBroadcastManager.registerReceiver(reloadReceiver, intentFilter);
        // The wizard opens by itself only for a new profile, and only once per isOneTime cycle, so
        // coming back from the wizard does not launch it again.
        if (widgetId == 0 && isOneTime) {
            startPanicActionWizard();
            isOneTime = false;
        }

        return rootView;
    }

    /**
     * A local broadcast, delivered only to receivers registered with LocalBroadcastManager in this
     * process, such as reloadReceiver.
     */
    final void sendReloadBroadcast() {
        Intent intent = new Intent("reloadAdapter");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the Done and Cancel bar does not
        // appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    public static Context mContext;

    /**
     * Stores the title and colour of currentProfile and closes the screen. For a new profile, the
     * launcher's widget id is taken from the intent, bound to the profile and returned as
     * RESULT_OK; for an existing profile only the title and colour are updated.
     */
    final void saveProfile() {
        appWidgetId = 0;

        Bundle extras = getActivity().getIntent().getExtras();

        if (widgetId == 0) {
            if (extras != null) {
                // Falls back to INVALID_APPWIDGET_ID, which is 0, when the intent does not carry a
                // widget id from the widget host.
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
                // and proceed with widget configuration
                Intent intent = new Intent(getActivity(), MiniCallWidgetService.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.setAction("FROM CONFIGURATION ACTIVITY");

                // The same intent serves as the result data that carries EXTRA_APPWIDGET_ID back
                // to the host and as the start command for MiniCallWidgetService.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().startService(intent);

                // Concatenating with an empty string turns the Editable into a String.
                currentProfile.setTitle("" + editTextTitle.getText());
                currentProfile.setColor(selectedColor);
                currentProfile.setWidgetId(appWidgetId);
                profilesDb.updatePanicProfile(currentProfile);

                restartWidgetService();
                getActivity().finish();
            }

            // When there are no extras, appWidgetId stays 0, which equals INVALID_APPWIDGET_ID, so
            // this branch runs in that case too.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                Log.i("I am invalid", "I am invalid" );
                getActivity().finish();
            }

            // Every path ends in backToFront, which also clears the static profile state.
            backToFront();

        } else {
            currentProfile.setTitle("" + editTextTitle.getText());
            currentProfile.setColor(selectedColor);

            profilesDb.updatePanicProfile(currentProfile);
            restartWidgetService();

            backToFront();
        }
    }

    /**
     * Stopping and then starting the service puts it through a fresh start with the profile data
     * just saved.
     */
    private void restartWidgetService() {
        getActivity().stopService(new Intent(getActivity(), MiniCallWidgetService.class));
        getActivity().startService(new Intent(getActivity(), MiniCallWidgetService.class));
    }

    /**
     * Launches the home screen only when the activity is embedded in a parent, then clears the
     * static state and finishes. Done and Cancel both end here, so Cancel leaves in the database
     * any profile row that initViews inserted and any actions saved before.
     */
    public void backToFront() {
        if(this.getActivity().getParent() != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        resetState();
        this.getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.new_filter_bar, menu);

        MenuItem itemOk = menu.findItem(R.id.btnOk);

        // The action view holds a row of buttons; the code expects child 0 to be Cancel and child
        // 2 to be Done, and casts both to Button.
        if (itemOk != null) {
            RelativeLayout rl = (RelativeLayout) MenuItemCompat.getActionView(itemOk);
            LinearLayout buttonLayout = (LinearLayout) rl.findViewById(R.id.button_layout);
            ((Button) buttonLayout.getChildAt(2)).setText(getString(R.string.dialog_done));
            ((Button) buttonLayout.getChildAt(0)).setText(getString(R.string.dialog_cancel));


            ((Button) buttonLayout.getChildAt(2)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveProfile();
                }
            });

            ((Button) buttonLayout.getChildAt(0)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    backToFront();
                }
            });

        }

    }



    /**
     * When the stored location e-mail is empty, fills it with the first registered account name,
     * trimmed; if there is no account, null is stored.
     */
    final void ensureEmailForLocation() {
        MobileSecurityPreferences p = new MobileSecurityPreferences(getActivity());
        String eMailForLocationPush = p.getEmailForLocation();

        if("".equals(eMailForLocationPush)) {
            final String mail = MyUtil.getFirstRegisteredAccountName(getActivity());
            p.setEmailForLocation(mail == null ? null : mail.trim());
        }
    }

    private void initViews(View view) {
        profilesDb = new PanicProfilesDB(getActivity());
        editTextTitle = (EditText) view.findViewById(R.id.editTextName);
        // Only the first pass loads the profile for an existing widget, or inserts a blank one.
        // Later passes keep the static currentProfile, for example when the fragment is rebuilt
        // after the wizard.
        if (isOneTime) {
            if (widgetId != 0) {
                currentProfile = profilesDb.getPanicProfileByWidgetId(widgetId);
            }

            // This also covers a nonzero widget id with no stored profile: a new profile is
            // created from that widget id.
            if (currentProfile == null) {
                currentProfile = new PanicProfile(0, "", 0, widgetId);
                // addPanicProfile returns a long row id; it is narrowed to the int id that actions
                // use to point at this profile.
                currentProfile.setId((int) profilesDb.addPanicProfile(currentProfile));
            }
        }

        if (currentProfile != null) {
            // selectedColor has to be set before unselectOthers runs at the end, because that call
            // rings the swatch at this index.
            selectedColor = currentProfile.getColor();
        }

        if (editTextTitle != null && currentProfile != null) {
            editTextTitle.setText(currentProfile.getTitle());
        }

        actionAdapter = new PanicActionListAdapter(getActivity(), android.R.layout.simple_list_item_1);
        button = (Button) view.findViewById(R.id.button);
        // The add button and the action list are wired up only when the layout contains this
        // button.
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPanicActionWizard();


                }
            });
            ListView listView = (ListView) view.findViewById(R.id.listView);

            listView.setAdapter(actionAdapter);

        }

        colorsLayout = (LinearLayout) view.findViewById(R.id.colors_layout);
        // Ten colours in a fixed order. Saved profiles store the position, not the colour, so
        // reordering changes the colour of existing profiles. colorsLayout needs at least ten
        // ImageView children.
        colors = new ArrayList<Integer>();
        colors.add(getActivity().getResources().getColor(R.color.panic_dark_blue));
        colors.add(getActivity().getResources().getColor(R.color.panic_red));
        colors.add(getActivity().getResources().getColor(R.color.panic_orange));
        colors.add(getActivity().getResources().getColor(R.color.panic_green));
        colors.add(getActivity().getResources().getColor(R.color.panic_light_blue));
        colors.add(getActivity().getResources().getColor(R.color.panic_gold));
        colors.add(getActivity().getResources().getColor(R.color.panic_bronze));
        colors.add(getActivity().getResources().getColor(R.color.panic_light_grey));
        colors.add(getActivity().getResources().getColor(R.color.panic_grey));
        colors.add(getActivity().getResources().getColor(R.color.panic_black));

        unselectOthers();
    }

    /**
     * Redraws every swatch as a plain circle, reattaches its click listener and rings the one at
     * selectedColor. Clicking a swatch first calls this method to clear the old ring, then sets
     * selectedColor and rings only the clicked view; for example, after a click on the third
     * swatch selectedColor is 2.
     */
    public void unselectOthers() {
        for (int i = 0; i < colors.size(); i++) {
            GradientDrawable ellipseDrawable = new GradientDrawable();
            ellipseDrawable.setColor(colors.get(i));
            ellipseDrawable.setShape(GradientDrawable.OVAL);
            ((ImageView) colorsLayout.getChildAt(i)).setImageBitmap(MyUtil.drawableToMediumBitmap(getActivity(), ellipseDrawable, 4));

            ((ImageView) colorsLayout.getChildAt(i)).setOnClickListener(new OnClickListener() {

                private int position;


                @Override
                public void onClick(View v) {
                    unselectOthers();

                    selectedColor = position;
                    drawSelectedColor((ImageView) v);
                }

                // init stores the loop index in the listener, because the anonymous class cannot
                // read the changing loop variable i.
                OnClickListener init(int position) {
                    this.position = position;
                    return this;
                }
            }.init(i));


            if (i == selectedColor) {
                drawSelectedColor(((ImageView) colorsLayout.getChildAt(i)));
            }


        }
    }

    /**
     * Fills the circle with colors.get(selectedColor), not with the view's own colour, so
     * selectedColor must already hold the clicked swatch's index. The ring is a red stroke 20
     * pixels wide.
     */
    final void drawSelectedColor(View view) {
        GradientDrawable ellipseDrawable = new GradientDrawable();
        ellipseDrawable.setColor(colors.get(selectedColor));
        ellipseDrawable.setShape(GradientDrawable.OVAL);
        ellipseDrawable.setStroke(20, getActivity().getResources().getColor(R.color.panic_red));

        ((ImageView) view).setImageBitmap(MyUtil.drawableToMediumBitmap(getActivity(), ellipseDrawable, 4));
    }

    /**
     * Sends the FINISH_MAIN broadcast (local, as Main listens), then opens the wizard with an empty action bound to
     * this profile. callEnabled tells it whether the profile already has a call action.
     */
    final void startPanicActionWizard() {
        Intent finishMain = new Intent();
        finishMain.setAction("FINISH_MAIN");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(finishMain);

        Intent intent = new Intent(getActivity(), PanicActionWizardOne.class);
        // The action carries only the profile id, so the wizard can link its new action to
        // currentProfile; initViews must already have created the profile.
        PanicAction action = new PanicAction();
        action.setProfileId(currentProfile.getId());

        intent.putExtra("panicAction", action);
        intent.putExtra("callEnabled", profilesDb.hasAlreadyCallAction(getActivity(), currentProfile.getId()));

        // Ends any wizard still open, then makes sure WIZARD_ACTIVITIES is not null; onDestroy
        // reads a non-null list as a wizard in progress and keeps the static profile.
        PanicActionWizardOne.endWizard();
        PanicActionWizardOne.WIZARD_ACTIVITIES = PanicActionWizardOne.WIZARD_ACTIVITIES == null ? new ArrayList<Activity>() : PanicActionWizardOne.WIZARD_ACTIVITIES;
        startActivity(intent);
    }

    /**
     * A notify is enough to refresh the list, because the adapter reads the database again on
     * every call.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (actionAdapter != null) {
                actionAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list on return from the wizard or the number picker, either of which may
        // have changed the actions.
        if (actionAdapter != null) {
            actionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);

        // While a wizard list exists, the static profile is kept so that destroying this fragment
        // during the wizard does not lose it; otherwise it is cleared.
        if (PanicActionWizardOne.WIZARD_ACTIVITIES == null) {
            resetState();
        }
    }

    final void resetState() {
        isOneTime = true;
        currentProfile = null;
    }

    /**
     * Builds the edit dialog for an existing action. The spinner is set from the action title, the
     * fields are filled in, and only the inputs that the action's type needs are shown.
     * PanicActionSaveListener saves from the field values and event_id.
     */
    void showActionDialog(PanicAction action) {

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        view = inflater.inflate(R.layout.new_panic_action_dialog, null);

        editTextContent = (EditText) view.findViewById(R.id.editTextContent);
        editTextNumber = (EditText) view.findViewById(R.id.editTextNumber);
        editTextHeader = (EditText) view.findViewById(R.id.editTextHeader);
        textViewTitleHeader = (TextView) view.findViewById(R.id.textViewHeader);
        textViewTitle = (TextView) view.findViewById(R.id.textViewNumber);
        textViewContent = (TextView) view.findViewById(R.id.textViewContent);
        buttonContactSelector = (ImageButton) view.findViewById(R.id.buttonContactSelector);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        textViewTitleContact = (TextView) view.findViewById(R.id.textViewNumberLabel);

        if (action != null) {
            // i ends at the index of the first array entry equal to the action title; for example,
            // a title equal to the second entry gives 1.
            final String[] strings = getResources().getStringArray(R.array.panic_button_profiles);
            int i = 0;
            boolean found = false;
            for (String s : strings) {
                if (s.equals(action.getTitle()) || found) {
                    found = true;
                    break;
                }
                i++;
            }
            // contact and event_id carry the edited action over to onActivityResult and the save
            // listener.
            contact = action.getContact();
            event_id = action.getId();
            editTextContent.setText(action.getContent());
            editTextNumber.setText(action.getContact());
            textViewTitleContact.setText(action.getContact());

            spinner.setSelection(i);
            editTextHeader.setText(action.getHeader());
        }
        // The type chooser is hidden, so the type cannot change while an action is edited.
        view.findViewById(R.id.chooser_layout).setVisibility(View.GONE);
        // The three string arrays are read in parallel at the spinner position: panic_button_types
        // gives the type name that decides visibility and the saved type code, and
        // panic_button_content gives the content label.
        String title = getResources().getStringArray(R.array.panic_button_types)[spinner.getSelectedItemPosition()];
        String current = getResources().getStringArray(R.array.panic_button_content)[spinner.getSelectedItemPosition()];

        textViewContent.setText(current);
        textViewTitle.setText(title);
        // Mail shows the header, address and body fields and hides the contact picker.
        if (title.equals(getResources().getString(R.string.panic_email_type))) {
            buttonContactSelector.setVisibility(View.GONE);
            textViewTitleContact.setVisibility(View.GONE);
            textViewTitleContact.setText("");
            textViewTitleHeader.setVisibility(View.VISIBLE);
            editTextHeader.setVisibility(View.VISIBLE);
            textViewTitle.setVisibility(View.VISIBLE);
            editTextNumber.setVisibility(View.VISIBLE);
            textViewContent.setVisibility(View.VISIBLE);
            editTextContent.setVisibility(View.VISIBLE);
        } else if (title.equals(getResources().getString(R.string.panic_location_type))) {
            buttonContactSelector.setVisibility(View.VISIBLE);
            textViewTitleContact.setVisibility(View.GONE);
            textViewTitle.setVisibility(View.GONE);
            editTextNumber.setVisibility(View.VISIBLE);
            textViewContent.setVisibility(View.GONE);
            editTextContent.setVisibility(View.GONE);
            textViewTitleHeader.setVisibility(View.GONE);
            editTextHeader.setVisibility(View.GONE);
            textViewTitleContact.setText("");
            textViewContent.setText("");
            editTextContent.setText("");
        } else if (title.equals(getResources().getString(R.string.panic_call_type))) {
            buttonContactSelector.setVisibility(View.VISIBLE);
            textViewTitleContact.setVisibility(View.GONE);
            editTextNumber.setVisibility(View.VISIBLE);
            textViewContent.setVisibility(View.GONE);
            editTextContent.setVisibility(View.GONE);
            textViewTitle.setVisibility(View.GONE);
            textViewTitleHeader.setVisibility(View.GONE);
            editTextHeader.setVisibility(View.GONE);
            textViewContent.setText("");
            editTextContent.setText("");
        } else if (title.equals(getResources().getString(R.string.panic_text_message_type))) {
            buttonContactSelector.setVisibility(View.VISIBLE);
            textViewTitleContact.setVisibility(View.GONE);
            textViewTitle.setVisibility(View.GONE);
            textViewTitleHeader.setVisibility(View.GONE);
            editTextHeader.setVisibility(View.GONE);
            textViewContent.setVisibility(View.VISIBLE);
            editTextContent.setVisibility(View.VISIBLE);

            editTextContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PanicActionWizardTwo.SMS_CHARACTERS)});
            editTextNumber.setVisibility(View.VISIBLE);
        }

        // The picked number comes back in onActivityResult, which writes it into editTextNumber.
        buttonContactSelector.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListClicked();
                }
            }

        );

        // The dialog is configured through static GDDialogFragment setters called between
        // newInstance and show.
        addActionDialog = GDDialogFragment.newInstance(getActivity());

        GDDialogFragment.setTitle(getActivity().getString(R.string.edit_action));
        GDDialogFragment.setView(view);
        GDDialogFragment.setNegativeButton(getResources().getString(R.string.dialog_cancel), new DismissDialogClickListener(this));
        // The listener gets the original action, but the action it saves is built from the dialog
        // fields and event_id.
        GDDialogFragment.setPositiveButton(getResources().getString(R.string.dialog_done), new PanicActionSaveListener(action));

        addActionDialog.show(getFragmentManager(), "ADD_DIALOG");

    }

    /**
     * Opens NumberPicker in single-choice mode, with a title in which ##to## is replaced by the
     * activity title.
     */
    public void onListClicked() {
        Intent pickNumberIntent = new Intent();
        pickNumberIntent.setClass(getActivity(), NumberPicker.class);
        final String msg = getString(R.string.add_title_to).replace("##to##",getActivity().getTitle());
        pickNumberIntent.putExtra("title", msg);
        pickNumberIntent.putExtra("is_single_choice", true);
        // Because the fragment starts the picker, the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(pickNumberIntent, requestCode);
    }

    private String contact;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            ArrayList<NumberPicker.NumberEntry> results = data.getParcelableArrayListExtra("numberpicker_entries");
            ArrayList<ContactItem> contactItems = new ArrayList<ContactItem>();

            for (final NumberPicker.NumberEntry info : MyUtil.getEmptyIfNull(results)){
                for (final String number : MyUtil.getEmptyIfNull(info.getNumbers())){
                    if (TextUtils.isEmpty(number) || TextUtils.isEmpty(info.getName())) { continue; }
                    ContactItem contactItem = new ContactItem(0L, info.getName(), 15, number, MyUtil.normalizePhoneNumber(number,true), 0, ContactItem.STAT_NORMAL, 0L, 0, null);
                    contact = contactItem.getDisplayNumber();
                }
            }

            // editTextNumber stays null until showActionDialog has inflated the dialog view.
            if(editTextNumber != null) {
                editTextNumber.setText(contact);
            }

            actionAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds a PanicAction from the dialog's type label and field values, then inserts it or
     * updates it.
     */
    class PanicActionSaveListener implements DialogInterface.OnClickListener {
        private PanicAction action;

        PanicActionSaveListener(PanicAction action) {
            this.action = action;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            // The type is read back from the label that showActionDialog set. A label that matches
            // none of the four types leaves action null, and nothing is saved.
            String txt = textViewTitle.getText().toString();
            PanicAction action = null;
            // type codes: 0 SMS, 1 mail, 2 location, 3 call
            if (txt.equals(getResources().getString(R.string.panic_email_type))) {
                // Mail is the only type with a header, so it uses the constructor that also takes
                // the header.
                action = new PanicAction(event_id, txt, currentProfile.getId(), 1, editTextContent.getText() +"", editTextNumber.getText().toString(), editTextHeader.getText() + "");

            } else if (txt.equals(getResources().getString(R.string.panic_location_type))) {
                action = new PanicAction(event_id, txt, currentProfile.getId(), 2, "", editTextNumber.getText().toString());
            } else if (txt.equals(getResources().getString(R.string.panic_call_type))) {
                action = new PanicAction(event_id, txt, currentProfile.getId(), 3, "", editTextNumber.getText().toString());
            } else if (txt.equals(getResources().getString(R.string.panic_text_message_type))) {
                action = new PanicAction(event_id, txt, currentProfile.getId(), 0, editTextContent   .getText() + "", editTextNumber.getText().toString());
            }
            if(action != null) {
                // An id already stored for the profile is updated. Otherwise event_id 0 means
                // insert, and the new row id is kept in event_id so that a second save from the
                // same dialog updates the row instead of inserting again.
                if (profilesDb.containsProfileAction(action.getId(), action.TYPE)) {
                    profilesDb.updateAction(action);
                } else if (event_id == 0) {
                    event_id = (int) profilesDb.addPanicAction(action);
                } else {
                    profilesDb.updateAction(action);
                }

                // Refreshes this list directly and tells other receivers through the local
                // broadcast.
                actionAdapter.notifyDataSetChanged();
                sendReloadBroadcast();
            }
            dialogInterface.dismiss();
        }


    }

    /**
     * Holds no items of its own: the count and the items are read from profilesDb for
     * currentProfile on every call, so a database change shows after notifyDataSetChanged. With no
     * current profile the list is empty.
     */
    public class PanicActionListAdapter extends ArrayAdapter<PanicAction> {
        final WidgetConfigFragment fragment = WidgetConfigFragment.this;

        public PanicActionListAdapter( Context context, int layout) {
            super(context, layout);
        }


        @Override
        public int getCount() {
            return currentProfile != null ? profilesDb.getAllPanicActionsById(getActivity(), currentProfile.getId()).size() : 0;
        }

        @Override
        public PanicAction getItem(int i) {
            // Each call runs a fresh query, so the index from getCount stays valid only if the
            // database returns the actions in a stable order.
            return currentProfile != null ? profilesDb.getAllPanicActionsById(getActivity(), currentProfile.getId()).get(i) : null;
        }


        /**
         * Shows one of four type labels chosen by TYPE, opens the edit dialog on a row click, and
         * removes the action from the delete icon.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            boolean isCall = false;
            boolean isMail = false;
            boolean isLocation = false;
            boolean isSms = false;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.panic_action_row, null);
            }


            final PanicAction item = getItem(position);
            selectedAction = item;

            if (item != null) {
                isCall = item.TYPE == 3;
                isMail = item.TYPE == 1;
                isLocation = item.TYPE == 2;
                isSms = item.TYPE == 0;
                final TextView txtviewOutCall = (TextView) view.findViewById(R.id.txtview_outgoing_calls);
                final TextView txtviewMail = (TextView) view.findViewById(R.id.txtview_mail);
                final TextView txtviewLoc= (TextView) view.findViewById(R.id.txtview_location);
                final TextView txtviewSms = (TextView) view.findViewById(R.id.txtview_incoming_sms);

                txtviewOutCall.setVisibility(isCall ? View.VISIBLE : View.GONE);
                txtviewMail.setVisibility(isMail ? View.VISIBLE : View.GONE);
                txtviewLoc.setVisibility(isLocation ? View.VISIBLE : View.GONE);
                txtviewSms.setVisibility(isSms ? View.VISIBLE : View.GONE);
                // The content section is shown only for types 0 and 1, SMS and mail.
                if( !isLocation && !isCall) {
                    view.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_content).setVisibility(View.GONE);
                }


                // Listeners are created again on every bind with the row's current position,
                // because a recycled view can move to a different position.
                view.setOnClickListener(new OnClickListener() {
                    int position;

                    @Override
                    public void onClick(View v) {
                        // getItem reads the database again, so the dialog opens with the stored
                        // state of the action.
                        showActionDialog(getItem(position));
                    }

                    OnClickListener init(int position) {
                        this.position = position;
                        return this;
                    }
                }.init(position));


                final TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);

                final ImageView imageViewDelete = (ImageView) view.findViewById(R.id.imageViewDelete);
                final TextView textViewContent = (TextView) view.findViewById(R.id.textviewContent);
                final TextView textViewHeader = (TextView) view.findViewById(R.id.textviewContentHeader);
                final TextView textViewContact = (TextView) view.findViewById(R.id.textviewContact);

                if (textViewTitle != null) {
                    textViewTitle.setText(item.getTitle());
                    imageViewDelete.setOnClickListener(new OnClickListener() {

                        int position;

                        @Override
                        public void onClick(View view) {
                            // Removes the row by its database id, then refreshes this list and
                            // broadcasts a reload.
                            profilesDb.removePanicAction(getItem(position).getId());
                            actionAdapter.notifyDataSetChanged();
                            sendReloadBroadcast();
                        }

                        OnClickListener init(int position) {
                            this.position = position;
                            return this;
                        }
                    }.init(position));

                }
                if (textViewContent != null) {
                    textViewContent.setText(item.getContent());
                }

                if (textViewContact != null) {
                    // Shows the looked-up contact name, a space, and then the number.
                    textViewContact.setText(BlockConfiguration.getNameByPhoneNumber(getContext(), item.getContact()) + " " + item.getContact());
                }

                if (textViewHeader != null) {
                    textViewHeader.setText(item.getHeader());
                }
            }

            return view;
        }
    }



}
