/*
 * Filters outgoing calls. The dialed number is normalized and checked against the block
 * configuration. A blocked call is cancelled, written to the logblockings table and to the watcher
 * log, and then reported to the user. In toddler mode the report is a toast; otherwise it is the
 * BlockCall activity.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.activities.callfilter.BlockCall;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

/**
 * Receiver filtering outgoing calls. 
 * 
 */
public class OutgoingCallReceiver extends BroadcastReceiver {

    /**
     * Setting the result data of the ordered outgoing-call broadcast to null makes the system drop
     * the call.
     */
    private void abortCall(Context context, TelephonyManager existingTelephonyManager) {
		MyLog.d("Aborting call ...");
		setResultData(null);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.d("Outgoing call detected ...");
		if (intent != null) {
            String phonenumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // Normalizing first means the block check, the database row and the watcher log all
            // use the same form of the number.
            phonenumber = MyUtil.normalizePhoneNumber(phonenumber, false);
						
			// The values 1 and DIRECTION_OUT passed here match the messagetype 1 and direction
			// written into the log row below.
			if (BlockConfiguration.shallBlock(context, phonenumber, 1, BlockConfiguration.DIRECTION_OUT)) {
				
                TelephonyManager existingTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				abortCall(context, existingTelephonyManager);

				// Log rejection
				String sql = "INSERT INTO logblockings (configuration, name, phonenumber, messagetype, direction, timestamp) VALUES (?, ?, ?,  1, "+BlockConfiguration.DIRECTION_OUT+", ?)";
				MobileSecurityPreferences msPreferences = new MobileSecurityPreferences(context);
				SQLiteStatement logstmt = null;
				try {
					// Four values are bound in placeholder order: the current call filter
					// configuration, the contact name for the number, the number, and the current
					// time in milliseconds as a string.
					logstmt = DatabaseHelper.getDatabase(context, "OCR.onReceive").compileStatement(sql);
				
					logstmt.bindString(1, msPreferences.getCallfilterConfig());
					logstmt.bindString(2, BlockConfiguration.getNameByPhoneNumber(context, phonenumber));
					logstmt.bindString(3, phonenumber);
					logstmt.bindString(4, "" + System.currentTimeMillis());
					logstmt.executeInsert();
				} finally {
					if (logstmt != null) {
						logstmt.close();
					}
					DatabaseHelper.close("OCR.onReceive");
				}
				// The block also goes to the watcher log, separate from the database row written
				// above.
				WatcherService.insertLogEntry(context, 17, phonenumber, true, 0);
				
				// In toddler mode the denial is shown as a toast over the current screen instead
				// of opening the block activity.
				if (msPreferences.isKidsguardToddlerActive()) {
					
					LayoutInflater inflater = LayoutInflater.from(context);
					View layout = inflater.inflate(R.layout.custom_toast, null);
					
					ImageView img = (ImageView)layout.findViewById(R.id.customtoast_img);
					// The image view in the custom toast layout is hidden, so only the denial
					// message appears.
					img.setVisibility(View.GONE);
					
					TextView txt = ((TextView)layout.findViewById(R.id.customtoast_message));
					txt.setText(context.getString(R.string.kidsguard_applock_denial_outgoing_call));
					
					// The toast is built on the application context rather than the receiver's
					// context.
					Toast toast = new Toast(context.getApplicationContext());
					toast.setView(layout);
					toast.setGravity(Gravity.BOTTOM, 0, 50);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
					toast.show();
				} else {
				
					Intent intentCallLog = new Intent();
					intentCallLog.setClass(context, BlockCall.class);
					intentCallLog.putExtra("blockedNumber", phonenumber);
					
					msPreferences.getBlockOutgoingCalls();
	
					// Starting an activity from a broadcast receiver requires NEW_TASK, because
					// there is no calling activity to attach the new screen to.
					intentCallLog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentCallLog);
				}
			} else {
				MyLog.d("Phone number passes ...");
			}
		}
	}
}
