/*
 * Shows the subscription confirmation screen using the same layout as the plain info screen. The
 * OK button is relabelled to a confirm text and the subtitle is hidden. The confirm button and the
 * five footer links get listener objects that hold this fragment. startConfirmationRequest runs
 * SendSmsTask, while buildActivationToken, sendSMSToIpx and isMobileNetworkAvailable build an
 * encrypted credential token, send a text and test the stored service state. onServerStatus only
 * logs the code it receives.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyCrypto;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AccountManagementIPXConfirmFragment extends Fragment implements ServerStatusListener{

	private TextView titleText;
	private TextView subtitleText;
	private Button okButton;
	
	private TextView aboutLink;
	private TextView contactLink;
	private TextView faqLink;
	private TextView termsLink;
	private TextView subscriptionLink;
	
	private MobileSecurityPreferences preferences;
	
	/**
	 * Package-private and set in onCreate to the host activity; it stays null until then.
	 */
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = new MobileSecurityPreferences(getActivity());
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = null;
	    view = inflater.inflate(R.layout.accman_ipx, container, false);
	    
	    okButton = (Button) view.findViewById(R.id.accman_ipx_bt_ok);
	    okButton.setText(R.string.accman_ipx_confirm);
	    okButton.setOnClickListener(new ConfirmSubscriptionListener(this));
	    subtitleText = (TextView) view.findViewById(R.id.accman_ipx_infoscreen_subtitle);
	    subtitleText.setVisibility(View.GONE);
	    titleText = (TextView) view.findViewById(R.id.accman_ipx_infoscreen_title);
	    termsLink = (TextView) view.findViewById(R.id.accman_ipx_bottom_nav_agb);
	    termsLink.setOnClickListener(new TermsLinkListener(this));
	    faqLink = (TextView) view.findViewById(R.id.accman_ipx_bottom_nav_faq);
	    faqLink.setOnClickListener(new TipsLinkListener(this));
	    aboutLink = (TextView) view.findViewById(R.id.accman_ipx_bottom_nav_about);
	    aboutLink.setOnClickListener(new ImprintLinkListener(this));
	    contactLink = (TextView) view.findViewById(R.id.accman_ipx_bottom_nav_contact);
	    contactLink.setOnClickListener(new ContactLinkListener(this));
	    subscriptionLink = (TextView) view.findViewById(R.id.accman_ipx_bottom_nav_sub);
	    subscriptionLink.setOnClickListener(new IpxConfirmSubscriptionLinkListener(this));
	    Typeface tf = TypeFaces.getTypeFace( getActivity().getApplicationContext(), preferences.getApplicationFont());
		MyUtil.setAppFont(view, tf);
	    return view;
    }  
	
	public boolean isMobileNetworkAvailable(){
		// Reads the service state saved in preferences, not the live telephony state; any value
		// other than STATE_IN_SERVICE gives false.
		return preferences.getServiceState() == ServiceState.STATE_IN_SERVICE;
	}
	
	/**
	 * Sends a single-part text to the fixed short code using the default SmsManager. With no sent
	 * or delivery intents, the outcome is not reported back here.
	 */
	public void sendSMSToIpx(String message){
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage("80888", null, message, null, null);
	}
	

	@Override
	public void onServerStatus(int resultMessage, Bundle lics) {
		MyLog.d("AccountManagementIPXConfirmFragment"+resultMessage);
	}
	
	final void startConfirmationRequest(){
		SendSmsTask sst = new SendSmsTask(this);
		// The empty Context array passes no parameters to the task.
		sst.execute(new Context[0]);
	}
	
	/**
	 * Joins the two counts and the decrypted username and password with newlines, encrypts the
	 * result with MyCrypto, and prefixes it unencrypted before the Base64 text. For example,
	 * countDone 2 and countFailed 0 give "2\n0\n<user>\n<password>" before encryption.
	 */
	final String buildActivationToken(int countDone, int countFailed){
		// This local instance shadows the preferences field and is created fresh from the host
		// activity.
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(getActivity());
		
		String s = countDone + "\n" + countFailed + "\n" + preferences.getDecryptedUsername() + "\n" + preferences.getDecryptedPassword();
		
		// The salt and IV are 8-byte little-endian encodings of fixed longs; changing either value
		// or the byte order changes every token produced.
		byte[] salt = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(1024628340621757567l).array();
		byte[] iv = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(-8867444533268317209l).array();
		
		byte[] encrypted = MyCrypto.encrypt(s.getBytes(), salt, iv, 1000);
		
		return "GDATA1" + MyCrypto.encodeToBase64(encrypted);
	}
	
	/**
	 * Non-cancelable alert with the app-name title, no icon, a mobile-network error message and a
	 * single OK button, whose listener receives this dialog. The public no-argument constructor
	 * lets the framework recreate the fragment.
	 */
	public static class NotConnectedDialog extends DialogFragment{


	    public static NotConnectedDialog newInstance() {
	        return new NotConnectedDialog();
	    }

	    public NotConnectedDialog() {
	    }

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setTitle(MyUtil.getStringAppNameReplaced(getActivity(), R.string.app_name));
	        builder.setIcon(0);
	        builder.setCancelable(false);
	        builder.setNeutralButton(getActivity().getString(R.string.dialog_ok), new DismissNotConnectedListener(this));
	        builder.setMessage(MyUtil.getStringAppNameReplaced(getActivity(), getString(R.string.dialog_mobile_network_error)));

	        return builder.create();
	    }
	}

}
