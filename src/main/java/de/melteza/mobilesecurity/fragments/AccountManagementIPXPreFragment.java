/*
 * Offers a choice between account options: three radio buttons, one checked by default, and a
 * continue button whose listener receives this fragment. When the SIM country is Germany and no
 * subscription is active, an extra option and its long description are shown and preselected. In
 * every other case they keep the visibility set in the layout.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

public class AccountManagementIPXPreFragment extends Fragment { 
	private Button continueButton;
	private RadioButton registerRadio;
	/**
	 * These two radios are package-private, unlike registerRadio, so other classes in this package
	 * can reach them.
	 */
	RadioButton gemaltoRadio;
	RadioButton gdataRadio;
	private TextView gemaltoLongText;
	private MobileSecurityPreferences preferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = new MobileSecurityPreferences(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = null;
	    view = inflater.inflate(R.layout.accman_pre_ipx, container, false);
	    
	    gemaltoRadio = (RadioButton) view.findViewById(R.id.accman_pre_ipx_gemalto);
	    gemaltoLongText = (TextView) view.findViewById(R.id.accman_pre_ipx_gemalto_long);
	    gdataRadio = (RadioButton) view.findViewById(R.id.accman_pre_ipx_gdata);
	    registerRadio = (RadioButton) view.findViewById(R.id.accman_pre_ipx_register);
	    
	    //all data radiobuttons have been assigned, set gdata preferred
	    gdataRadio.setChecked(true);
	    
	    TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
	    // getSimCountryIso returns a lowercase ISO country code, and the match ignores case. Any
	    // other value, for example "us", leaves the extra option hidden, as does an active
	    // subscription.
	    if(telephonyManager != null && telephonyManager.getSimCountryIso().equalsIgnoreCase("de") && !preferences.isIpxSubscriptionActive()){
	    	gemaltoRadio.setVisibility(View.VISIBLE);
		    gemaltoLongText.setVisibility(View.VISIBLE);
		    gemaltoRadio.setChecked(true);
	    }
	    
	    continueButton = (Button) view.findViewById(R.id.accman_pre_ipx_button);
	    continueButton.setOnClickListener(new IpxChooseListener(this));
	    
	    Typeface tf = TypeFaces.getTypeFace( getActivity().getApplicationContext(), new BasePreferences(getActivity()).getApplicationFont());
	    MyUtil.setAppFont(view, tf);
	    
	    return view;
    }
}
