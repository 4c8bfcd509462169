/*
 * Builds the details screen for the "uri" argument and marks that person's messages and calls as
 * read. setupTabs picks the layout from the "title" extra and from whether a settings container
 * exists. Without a title it shows chat and call-log tabs, with the settings either as a tab or in
 * their own container. With a title only the settings fragment is shown and tab navigation is off.
 * The active tab is saved under "tab" and selected again on recreation.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.util.ActionTabManger;
import de.melteza.mobilesecurity.util.ActionTabManger.TabInfo;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.List;

public class DetailsFragment extends Fragment {
	private Uri uri;
    private ActionTabManger tabManager;

    @Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		if (container != null) {
			view = inflater.inflate(R.layout.privacy_details, container, false);
			uri = (Uri) getArguments().get("uri");
			setupTabs(savedInstanceState, view);
            final Context context = getActivity();
            final ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            // Stays empty when the query returns no row, and then nothing is marked read.
            String[] address = new String[0];
            if (cursor.moveToFirst()) {
                // A missing contact_id column means a single hidden number; otherwise every phone
                // number of the hidden contact is used, so a contact with two numbers gives a
                // two-element array.
                if (cursor.getColumnIndex("contact_id") == -1) {
                    HiddenNumber hiddenNumber = new HiddenNumber(cursor);
                    address = new String[]{hiddenNumber.getNumber()};
                } else {
                    HiddenContact hiddenContact = new HiddenContact(cursor);
                    List<String> phoneNumbers = hiddenContact.getContact(context).getPhoneNumbers(context);
                    address = phoneNumbers.toArray(new String[phoneNumbers.size()]);
                }
            }

            cursor.close();

            if (address.length > 0) {
                ContentValues values = new ContentValues(1);
                values.put("read", 1);

                // One placeholder string serves both updates, with address bound to the SMS
                // address column and to the call number column.
                String placeHolders = MyUtil.buildInPlaceholders(address.length);
                contentResolver.update(PrivacyContentProvider.getSMSUri(0), values, String.format("address in ( %s )", placeHolders), address);

                ContentValues callValues = new ContentValues(1);
                callValues.put("is_read", 1);
                contentResolver.update(PrivacyContentProvider.getCallsUri(0), callValues, String.format("number in ( %s )", placeHolders), address);
            }
		}
        return view;
    }

	private void setupTabs(Bundle savedInstanceState, View view) {
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);

        String title = getActivity().getIntent().getExtras().getString("title");        
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        
        tabManager = new ActionTabManger((ActionBarActivity) getActivity(), R.id.privacy_tabcontent);
        // Without a dedicated settings container the settings become the first tab; with one, they
        // are put there directly, but only when no title was passed.
        if(view.findViewById(R.id.privacy_detail_settings_container) == null){
        	tabManager.addTab(new TabInfo(DetailSettings.TAG, DetailSettings.class.getName(), R.string.privacy_detail, 0, args));
        }else{
        	if(TextUtils.isEmpty(title)){
        		FragmentTransaction tx = getFragmentManager().beginTransaction();
        		tx.replace(R.id.privacy_detail_settings_container, Fragment.instantiate(getActivity(), DetailSettings.class.getName(), args), DetailSettings.TAG);
        		tx.commit();
        	}
        }
        
        if(TextUtils.isEmpty(title)){
	        tabManager.addTab(TabInfo.fromFragment(ChatFragment.class, R.string.privacy_chat_history, 0, args));
	        tabManager.addTab(TabInfo.fromFragment(CallLogFragment.class, R.string.privacy_call_history, 0, args));
        }else{   	
        	// With a title the tab area shows just the settings, without tab navigation.
        	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        	FragmentTransaction tx = getFragmentManager().beginTransaction();
    		tx.replace(R.id.privacy_tabcontent, Fragment.instantiate(getActivity(), DetailSettings.class.getName(), args), DetailSettings.TAG);
    		tx.commit();
        }
        if(TextUtils.isEmpty(title)){
        	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
        
        // Restores the tab that onSaveInstanceState stored under "tab".
        if (savedInstanceState != null && savedInstanceState.containsKey("tab")) {
            String tab = savedInstanceState.getString("tab");
            tabManager.selectTab(tab);
        }
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        outState.putString("tab", tabManager.getActiveTab());
	}
}
