/*
 * Offers a choice between an "activate" and an "inform" option, then routes to the matching
 * screen. Unlike most fragments, it draws into the host activity: setupLayout replaces the
 * activity's content view, keeps the root in rootView, and runs again on each configuration
 * change. The OK button gets a ForwardClickListener, and OCL_forward reads the two radio buttons
 * from rootView. Depending on whether the host is Main, it then starts another activity or swaps a
 * fragment into content_frame.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import de.melteza.mobilesecurity.inapp.plasma.Plasma;
import de.melteza.mobilesecurity.intents.AccountManagementInApp;
import de.melteza.mobilesecurity.intents.AccountManagementPlasma;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class AccountManagementUpdateInfosFragment extends Fragment {

    /**
     * Root of the layout set by setupLayout; it is null until onCreate has run, and OCL_forward
     * does nothing while it is null.
     */
    private View rootView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupLayout();
    }

    /**
     * Inflates a fresh layout each time, so the app-name substitution below always works on the
     * layout's own text, not on text already replaced.
     */
    private void setupLayout(){
        Activity a = getActivity();
        a.setContentView(R.layout.accman_updateinfos);
        rootView = a.findViewById(R.id.layout_root);

        TextView activateLongLabel = ((TextView) a.findViewById(R.id.accman_updateinfos_radio_activate_long));
        activateLongLabel.setText(MyUtil.getStringAppNameReplaced(a, activateLongLabel.getText().toString()));

        TextView informLongLabel = ((TextView) a.findViewById(R.id.accman_updateinfos_radio_inform_long));
        informLongLabel.setText(MyUtil.getStringAppNameReplaced(a, informLongLabel.getText().toString()));

        TextView buyParamLabel = ((TextView) a.findViewById(R.id.accman_updateinfos_txt_choose));
        buyParamLabel.setText(MyUtil.getStringAppNameReplaced(a, buyParamLabel.getText().toString()));

        final Button forwardButton = (Button) a.findViewById(R.id.accman_updateinfos_bt_ok);
        forwardButton.setOnClickListener(new ForwardClickListener(this));

        if (MyUtil.restrictButtonWidth(a)) {
            MyUtil.setButtonWidth(a,R.id.accman_updateinfos_bt_ok, R.dimen.maxButtonWidth);
        }
        if (MyUtil.restrictDialogLayoutWidth(a)) {
            MyUtil.setDialogLayoutWidth(a,R.id.accman_updateinfos_layout, R.dimen.maxDialogLayoutWidth);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupLayout();
    }

    /**
     * Does nothing when neither radio button is checked. For the inform choice, a Main host swaps
     * a fragment into content_frame while other hosts start an activity. The activate choice
     * always starts an activity. In both choices, a host other than Main finishes afterwards.
     */
    public void OCL_forward(){
        if (rootView != null) {
            if (((RadioButton) rootView.findViewById(R.id.accman_updateinfos_radio_activate)).isChecked()) {
                MyUtil.startActivity(getActivity(), AccountManagementPre.class);
                if (!(getActivity() instanceof Main)) {
                    getActivity().finish();
                }
            } else if (((RadioButton) rootView.findViewById(R.id.accman_updateinfos_radio_inform)).isChecked()) {
                // Order of preference for the inform choice: the Plasma screen when available; a
                // browser page for installs that neither came from the market nor have the Google
                // market package; otherwise the in-app purchase screen.
                if (Plasma.isPlasmaAvailable()) {
                    if (!(getActivity() instanceof Main)) {
                        MyUtil.startActivity(getActivity(), AccountManagementPlasma.class);
                    } else {
                        AccountManagementPlasmaFragment fragment = new AccountManagementPlasmaFragment();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragment.getClass().getName()).commit();
                    }
                } else if (!new BasePreferences(getActivity()).isInstalledFromMarket() && !MyUtil.isGoogleMarketPackage(getActivity())) {
                    MyUtil.startBrowser(getActivity(), "http://m.vendor.example/rd/updateoffer/");
                } else {
                    if (!(getActivity() instanceof Main)) {
                        MyUtil.startActivity(getActivity(), AccountManagementInApp.class);
                    } else {
                        AccountManagementInAppFragment fragment = new AccountManagementInAppFragment();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragment.getClass().getName()).commit();
                    }
                }
                if (!(getActivity() instanceof Main)) {
                    getActivity().finish();
                }
            }
        }
    }
}
