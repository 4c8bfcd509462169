package de.melteza.mobilesecurity.intents;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

/**
 * Gets the tel: links Main is handed (from web pages, messages, QR codes). A link holding a USSD or
 * MMI code (a '*' or '#', e.g. "tel:*#06#" or a factory reset code) is not dialled; the user is
 * told. A plain number goes on to the dialer, which still needs the user to press call.
 */
public class UssdFilter extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		if (data != null && "tel".equals(data.getScheme())) {
			// getSchemeSpecificPart decodes "%23" to '#'.
			String number = data.getSchemeSpecificPart();
			if (number.contains("*") || number.contains("#")) {
				Toast.makeText(this, MyUtil.getStringAppNameReplaced(this, R.string.ussd_code_blocked), Toast.LENGTH_LONG).show();
			} else {
				Intent dial = new Intent(Intent.ACTION_DIAL, data);
				dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dial);
			}
		}
		finish();
	}
}
