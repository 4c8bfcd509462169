/*
 * Shows the subscription information screen from the shared accman_ipx layout. The OK button and
 * five footer links are each wired to a listener object that holds this fragment. Unlike the
 * confirmation screen, the button text and subtitle are left as the layout defines them. The
 * about, contact, FAQ and terms page addresses are public constants that other classes can read.
 * The stored app font is applied to the whole inflated tree after the wiring.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

public class AccountManagementIPXFragment extends Fragment {

	public static final String URL_GDATA_ABOUT = "https://www.vendor.example/impressum.html";
	public static final String URL_GDATA_CONTACT = "https://www.vendor.example/ueber-uns/ansprechpartner.html";
	public static final String URL_GDATA_FAQ = "https://www.securityblog.example/tipps-und-tricks/";
	public static final String URL_GDATA_TERMS = "https://www.vendor.example/agb.html";
	
	private Button okButton;
	
	private TextView aboutLink;
	private TextView contactLink;
	private TextView faqLink;
	private TextView termsLink;
	private TextView subscriptionLink;
	
	/**
	 * Package-private and set to the host activity in onCreate; it is null before that.
	 */
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = null;
	    view = inflater.inflate(R.layout.accman_ipx, container, false);
	    
	    okButton = (Button) view.findViewById(R.id.accman_ipx_bt_ok);
	    okButton.setOnClickListener(new IpxOkClickListener(this));
	    termsLink = (TextView) view.findViewById(R.id.accman_ipx_bottom_nav_agb);
	    termsLink.setOnClickListener(new IpxTermsLinkListener(this));
	    faqLink = (TextView) view.findViewById(R.id.accman_ipx_bottom_nav_faq);
	    faqLink.setOnClickListener(new IpxTipsLinkListener(this));
	    aboutLink = (TextView) view.findViewById(R.id.accman_ipx_bottom_nav_about);
	    aboutLink.setOnClickListener(new IpxImprintLinkListener(this));
	    contactLink = (TextView) view.findViewById(R.id.accman_ipx_bottom_nav_contact);
	    contactLink.setOnClickListener(new IpxContactLinkListener(this));
	    subscriptionLink = (TextView) view.findViewById(R.id.accman_ipx_bottom_nav_sub);
	    subscriptionLink.setOnClickListener(new IpxSubscriptionLinkListener(this));
 
	    // The font is applied last, so it covers every view already found and wired.
	    Typeface tf = TypeFaces.getTypeFace( getActivity().getApplicationContext(), new BasePreferences(getActivity()).getApplicationFont());
	    MyUtil.setAppFont(view, tf);
	    
	    return view;
    }
}
