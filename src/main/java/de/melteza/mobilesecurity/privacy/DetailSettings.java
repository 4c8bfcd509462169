/*
 * Loads one privacy record from the "uri" argument, treats it as a hidden number or a hidden
 * contact depending on whether a contact_id column exists, and shows its picture, name, numbers
 * and two toggles for blocking communication and hiding the contact. Flag changes are written back
 * with a ContentResolver update on the same uri. A SettingsObserver on that uri is registered from
 * onResume to onPause and is also fired directly in updateContact and when the view is created.
 * Turning hiding on first opens a warning dialog until PrivacyPreferences reports the warning as
 * shown. The static field instance holds the last instance that built a view.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.io.ByteArrayInputStream;
import java.util.List;

public class DetailSettings extends Fragment {
    /**
     * True only when the last refresh of nameView found a non-null, non-empty display name;
     * cleared on every resume and pause.
     */
    boolean hasName = false;
    /**
     * Set at the end of onCreateView when a view was built, so it points at the most recently
     * created view-owning instance.
     */
    static DetailSettings instance;
    public static final String TAG = "detail_settings";
    private CheckBox blockCallsCheckBox;
    private CheckBox hideContactCheckBox;
    private ImageView pictureView;
    private TextView nameView;
    private TextView phoneView;
    private TextView typeView;
    private Drawable defaultPicture;
    private Drawable contactPicture;
    private String displayName;
    private String phoneNumbers;
    private String typeLabel;
    private Uri uri;
    private HiddenNumber hiddenNumber;
    /**
     * Local copy of the hide flag, set by loadDetails and the hide toggle; updateContact compares
     * it with the hidden contact's stored value.
     */
    private boolean removeFromStore;
    private boolean suppressCommunication;
    private HiddenContact hiddenContact;
    private Contact contact;
    /**
     * Keeps a second warning dialog from opening while one is pending; kept across recreation
     * under the "dialog_shown" key.
     */
    private boolean dialogShown;
    private ContentObserver contactObserver;
    private LinearLayout hideContactContainer;
    private LinearLayout detailsContainer;
    private TextView settingsTitle;
    private View settingsDivider;


    public void setContactPicture() {
        // A hidden contact shows its contact data, while a hidden number shows the default picture
        // with the number as its name.
        if (isContactHidden()) {
            Context context = getActivity();
            // With no cached contact this call only fetches it, and the views below are filled
            // from the fields as they already were, so fresh name, photo and numbers appear on the
            // next call; updateContact clears contact when the hide flag changes, which forces a
            // new fetch.
            if (contact == null) {
                contact = hiddenContact.getContact(context);
            } else {
                displayName = contact.getDisplayName();

                byte[] photo = contact.getPhoto();
                if (photo != null) {
                    contactPicture = BitmapDrawable.createFromStream(new ByteArrayInputStream(photo), "");
                } else {
                    contactPicture = defaultPicture;
                }

                // Each number is followed by a newline, so ["0301", "0402"] becomes
                // "0301\n0402\n".
                StringBuilder builder = new StringBuilder();
                List<String> phoneNumbersList = contact.getPhoneNumbers(context);
                for (String s : phoneNumbersList) {
                    builder.append(s);
                    builder.append("\n");
                }
                phoneNumbers = builder.toString();
                // The label is read only while the fragment is attached; otherwise the previous
                // typeLabel is kept.
                if (isAdded()) {
                    typeLabel = context.getString(R.string.privacy_contact);
                }
            }
            if (pictureView != null) {
                pictureView.setImageDrawable(contactPicture);
            }
            if (nameView != null) {
                nameView.setText(displayName);
                // hasName follows the text just shown: null or "" gives false.
                if(displayName != null){
                    hasName = !displayName.equals("");
                }else{
                    hasName = false;
                }
            }
            if (phoneView != null) {
                phoneView.setText(phoneNumbers);
            }else{
                MyLog.d(phoneNumbers);
            }
            if (typeView != null) {
                typeView.setText(typeLabel);
            }
        } else {
            contactPicture = defaultPicture;
            displayName = hiddenNumber.getNumber();
            if (pictureView != null) {
                pictureView.setImageDrawable(contactPicture);
            }
            if (nameView != null) {
                nameView.setText(displayName);
                if(displayName != null){
                    hasName = !displayName.equals("");
                }else{
                    hasName = false;
                }
            }
        }

        if (hideContactContainer != null) {
            // The hide-contact row is visible only in hidden-contact mode.
            hideContactContainer.setVisibility(isContactHidden() ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isContactHidden() {
        // False before loadDetails has run, because both records are still null.
        return hiddenNumber == null && hiddenContact != null;
    }

    public void tryHide(boolean isChecked) {
        // Only turning hiding on can be intercepted; turning it off is applied at once.
        if (isChecked) {
            PrivacyPreferences preferences = new PrivacyPreferences(getActivity());
            // Until the warning has been shown, checking the box opens ChangeAccountDialog with
            // the uri and returns without storing anything; dialogShown stops a repeated check
            // from opening another dialog.
            if (!preferences.getHideWarningShown()) {
                if (!dialogShown) {
                    ChangeAccountDialog newFragment = new ChangeAccountDialog();
                    Bundle args = new Bundle(1);
                    args.putParcelable("uri", uri);
                    newFragment.setArguments(args);
                    newFragment.show(getFragmentManager(), "dialog");
                    dialogShown = true;
                }
                return;
            } else {
                // Once the warning has been seen, the pending-dialog flag is reset and the change
                // goes straight through.
                dialogShown = false;
            }
        }

        setRemoveFromStore(isChecked);
        updateContact();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dialog_shown", dialogShown);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Without a container, no view, observer or state is set up and null is returned; methods
        // that use these fields need this branch to have run.
        if (container != null) {
            contactObserver = new SettingsObserver(this, null);
            dialogShown = savedInstanceState != null && savedInstanceState.getBoolean("dialog_shown");

            if (defaultPicture == null)
                defaultPicture = getResources().getDrawable(R.drawable.ic_contact_picture);

            uri = (Uri) getArguments().getParcelable("uri");

            view = inflater.inflate(R.layout.privacy_detail_settings, container, false);
            detailsContainer = (LinearLayout) view.findViewById(R.id.privacy_details);
            blockCallsCheckBox = (CheckBox) view.findViewById(R.id.privacy_block_calls);
            hideContactCheckBox = (CheckBox) view.findViewById(R.id.privacy_hide_contact);
            hideContactContainer = (LinearLayout) view.findViewById(R.id.hide_contact_container);
            pictureView = (ImageView) view.findViewById(R.id.privacy_detail_image);
            // Views are filled from the cached fields, so a recreated view shows the last loaded
            // data right away.
            pictureView.setImageDrawable(contactPicture);
            nameView = (TextView) view.findViewById(R.id.name);
            nameView.setText(displayName);
            phoneView = (TextView) view.findViewById(R.id.privacy_details_phone);
            phoneView.setText(phoneNumbers);
            typeView = (TextView) view.findViewById(R.id.privacy_details_type);
            typeView.setText(typeLabel);
            settingsTitle = (TextView) view.findViewById(R.id.privacy_details_settings_title);
            settingsDivider = view.findViewById(R.id.privacy_details_settings_divider);

            // Fires the observer by hand to start a refresh for the new view without waiting for a
            // change on the uri.
            contactObserver.onChange(true);

            //Format View
            MobileSecurityPreferences mSecPrefs = new MobileSecurityPreferences(getActivity());
            MyUtil.setAppFont(view, TypeFaces.getTypeFace(getActivity().getApplicationContext(), mSecPrefs.getApplicationFont()));
            instance = this;
        }

        return view;
    }

    public void checkCheckboxes() {
        MobileSecurityPreferences mSecPrefs = new MobileSecurityPreferences(getActivity());

        // Only the private profile type gets working toggles; any other type hides the settings
        // title, divider, details and hide-contact rows.
        if(Profile.Types.PRIVATE.intValue() == mSecPrefs.getProfileType()){
            // Checked states are set before the listeners are attached, so restoring the stored
            // values is not reported through the listeners added here.
            blockCallsCheckBox.setChecked(isSuppressCommunication());
            blockCallsCheckBox.setOnCheckedChangeListener(new CommunicationToggleListener(DetailSettings.this));
            hideContactCheckBox.setChecked(getRemoveFromStore());
            hideContactCheckBox.setOnCheckedChangeListener(new HiddenToggleListener(DetailSettings.this));
            hideContactContainer.setVisibility(isContactHidden() ? View.VISIBLE : View.GONE);
        }else{
            hideContactContainer.setVisibility(View.GONE);
            detailsContainer.setVisibility(View.GONE);
            settingsTitle.setVisibility(View.GONE);
            settingsDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hasName = false;
        // Writes the current flags back and fires the observer before registering it; with
        // notifyForDescendants false it listens only to this exact uri.
        updateContact();
        getActivity().getContentResolver().registerContentObserver(uri, false, contactObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        hasName = false;
        // Hides the progress indicator and re-enables the toggles, then stops listening until the
        // next resume.
        setProgressVisible(false);
        getActivity().getContentResolver().unregisterContentObserver(contactObserver);
    }

    private void setRemoveFromStore(boolean removeFromStore) {
        this.removeFromStore = removeFromStore;
        hideContactCheckBox.setChecked(removeFromStore);
    }

    final boolean getRemoveFromStore() {
        return removeFromStore;
    }

    protected void setSuppressCommunication(boolean suppressCommunication) {
        this.suppressCommunication = suppressCommunication;
    }

    private boolean isSuppressCommunication() {
        return suppressCommunication;
    }

    protected void updateContact() {
        ContentValues contentValues = new ContentValues();

        // suppress_communcation is written on every update; remove_from_store only when a hidden
        // contact's stored flag differs from the local one, e.g. stored false and local true
        // writes true.
        contentValues.put("suppress_communcation", isSuppressCommunication());
        if (isContactHidden() && hiddenContact.isRemoveFromStore() != getRemoveFromStore()) {
            contentValues.put("remove_from_store", getRemoveFromStore());
            // Clearing the cached contact makes the next setContactPicture fetch it again.
            contact = null;
        }

        if (getActivity() != null && getActivity().getContentResolver() != null) {

            if (contactObserver != null) {
                // The observer is fired before the update is sent to the resolver.
                contactObserver.onChange(true);
            }

            getActivity().getContentResolver().update(uri, contentValues, null, null);
        }
    }

    final void setProgressVisible(boolean visible) {
        // The toggles accept input only while no progress is shown.
        hideContactCheckBox.setEnabled(!visible);
        blockCallsCheckBox.setEnabled(!visible);
        ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(visible);
    }

    final void loadDetails() {
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        if (cursor.moveToFirst()) {
            // A missing contact_id column (index -1) marks the row as a hidden number, whose hide
            // flag is forced to false; otherwise the row is read as a hidden contact with both
            // flags taken from it.
            if (cursor.getColumnIndex("contact_id") == -1) {
                hiddenNumber = new HiddenNumber(cursor);
                hiddenContact = null;
                removeFromStore = false;
                suppressCommunication = hiddenNumber.isSuppresCommuncation();
            } else {
                hiddenContact = new HiddenContact(cursor);
                hiddenNumber = null;
                removeFromStore = hiddenContact.isRemoveFromStore();
                suppressCommunication = hiddenContact.isSuppresCommunication();
            }
            cursor.close();
        }

        cursor.close();

        // After the record is read, the views are refreshed and the flags are written back through
        // updateContact.
        setContactPicture();
        updateContact();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getContentResolver().unregisterContentObserver(contactObserver);
    }

    public void cancelHide() {
        // Unchecks the hide toggle and clears the pending-dialog flag, so the next check opens the
        // warning again.
        hideContactCheckBox.setChecked(false);
        dialogShown = false;
    }
}
