/*
 * Lets the user pick the browser startup page with three radio buttons and a URL field, and saves
 * the choice in MobileSecurityPreferences. onCreateView shows the stored code on the radios, and
 * listener objects that receive this fragment react to check and focus changes. onPause saves the
 * typed URL. BrowserFragment reads the stored code and URL to decide which page to load first.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

/**
 * This fragment will be used in {@link BrowserPreferences} and handles the startup page configuration of the browser.
 */
public class BrowserPreferencesFragment extends Fragment {

    /**
     * Stored as the startup-page preference. In BrowserFragment, 0 loads nothing, 1 loads the
     * default URL string and 2 loads the saved specific page.
     */
    public static final int STARTUP_BLANK = 0;
    public static final int STARTUP_DEFAULT = 1;
    public static final int STARTUP_SPECIFIC = 2;

    MobileSecurityPreferences preferences;

    Activity activity;
    EditText specificUrlField;
    RadioButton blankRadio, defaultRadio, specificRadio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        preferences = new MobileSecurityPreferences(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.browser_preference_fragment, container, false);

        blankRadio = (RadioButton) rootView.findViewById(R.id.browser_preferences_startup_rb_blank);
        blankRadio.setOnCheckedChangeListener(new BlankStartupPageListener(this));

        defaultRadio = (RadioButton) rootView.findViewById(R.id.browser_preferences_startup_rb_default);
        // The label is built by putting the default URL into the format string, so the user sees
        // which page that option opens.
        String text = String.format(getString(R.string.browser_preferences_rb_default_text), getString(R.string.browser_preferences_default_url));
        defaultRadio.setText(text);
        defaultRadio.setOnCheckedChangeListener(new DefaultStartupPageListener(this));

        specificRadio = (RadioButton) rootView.findViewById(R.id.browser_preferences_startup_rb_specific);
        specificRadio.setOnCheckedChangeListener(new SpecificStartupPageListener(this));

        specificUrlField = (EditText) rootView.findViewById(R.id.browser_preferences_startup_specific_url);
        // Evaluated before the stored choice is applied below, so it reflects only the initial
        // checked state from the layout.
        specificUrlField.setEnabled(specificRadio.isChecked());
        specificUrlField.setOnFocusChangeListener(new SpecificPageFocusListener(this));

        // The listeners are already attached, so a setChecked here that changes the state notifies
        // them.
        switch (preferences.getBrowserStartupPage()) {
            case 0:
                blankRadio.setChecked(true);
                break;
            case 1:
                defaultRadio.setChecked(true);
                break;
            case 2:
                specificRadio.setChecked(true);
                specificUrlField.setText(preferences.getBrowserSpecificPage());
                break;
            // An unknown stored code is displayed as the blank option.
            default:
                blankRadio.setChecked(true);
                break;
        }

        BasePreferences basePreferences = new BasePreferences(activity);
        // The app font is applied to the whole view tree after all views are set up.
        MyUtil.setAppFont(rootView, TypeFaces.getTypeFace(getActivity().getApplicationContext(), basePreferences.getApplicationFont()));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // An empty field is not saved, so clearing it keeps the previously stored page.
        if (!"".equals(specificUrlField.getText().toString())) {
            preferences.setBrowserSpecificPage(specificUrlField.getText().toString());
        }
    }

}
