/*
 * Full-screen, untitled activity that keeps the screen on while a bundled video plays in a
 * VideoView. It starts a TaskWatcherThread and a completion listener, both given this activity.
 * The static context and monitoring flag are shared across the process. doLock marks the
 * usage-time notice as shown, locks the phone through SMSReceiver, stops monitoring, starts the
 * watchdog on the UI thread and finishes.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import de.melteza.mobilesecurity.intents.GdActionBarActivity;
import de.melteza.mobilesecurity.receiver.SMSReceiver;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class MediaPlaybackActivity extends GdActionBarActivity {


	VideoView videoView;
    Object lock = new Object();

    public static Context context;
    public static boolean monitoring;
	private MobileSecurityPreferences preferences;
	public static final String CONTEXT_DEVICE_POLICY_SERVICE = "device_policy";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.kidsguard_media_view);

		// The URI is built from the package name and a fixed raw resource path.
		Uri path = Uri.parse("android.resource://" + getPackageName() + "/raw/2131099657");

		videoView = (VideoView) findViewById(R.id.kidsguard_video_view);
		videoView.setVideoURI(path);
		videoView.start();


		context = this.getApplicationContext();
		// monitoring is static, so a later instance's onCreate sets it true again, and any doLock
		// or onDestroy clears it for the whole process.
		monitoring = true;
		preferences = new MobileSecurityPreferences(context);
		new TaskWatcherThread(this).start();
		videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
	}

	public void doLock() {
		preferences.setKidsguardUsageTimeExceededShown(true);
		SMSReceiver.lockPhone(getApplicationContext(), "", false);
		monitoring = false;
		// WatchdogStarter is posted to the UI thread because doLock may be called from a worker
		// thread.
		runOnUiThread(new WatchdogStarter(this));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		monitoring = false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// HOME and BACK return false without reaching super, so this activity's default handling
		// never sees them; all other keys are dispatched normally.
		switch (event.getKeyCode()) {
		default:
			result = super.dispatchKeyEvent(event);
			break;
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			result = false;
			break;
		}
		return result;
	}

public static class WarningDialog extends DialogFragment {
	public static WarningDialog newInstance() {
		return new WarningDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(MyUtil.getStringAppNameReplaced(getActivity(),
				R.string.app_name));
		builder.setIcon(0);
		builder.setCancelable(false);
		// Cancelable is switched off on both the builder and the DialogFragment, because the
		// fragment's own setting governs the dialog it creates, so only the OK button closes it.
		setCancelable(false);
		builder.setNeutralButton(getActivity().getString(R.string.dialog_ok),
				new WarningDialogOkListener(this));

		builder.setMessage(getString(R.string.kidsguard_usage_time_exceeded_dialog_text));
		return builder.create();
	}
}
}
