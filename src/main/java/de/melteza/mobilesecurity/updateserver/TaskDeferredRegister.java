package de.melteza.mobilesecurity.updateserver;

import android.content.Context;
import android.os.AsyncTask;

import de.melteza.mobilesecurity.util.MyLog;

/**
 * Registers a Google Play installation once Google's licence check succeeded (see
 * TaskRegister.doRegister), in the background and without a dialog. The values, by position:
 * language, first name, last name, Google account, was deactivated on, Google's additional info,
 * user, password, phone.
 */
public class TaskDeferredRegister extends AsyncTask<String, String, Integer> {

	private final Context context;

	public TaskDeferredRegister(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected Integer doInBackground(String... params) {
		return TaskRegister.doRegister(context, params[0], params[1], params[2], params[8], params[3], params[4], params[5],
				params[6], params[7], "").getCombinedCode();
	}

	@Override
	protected void onPostExecute(Integer status) {
		MyLog.d("Deferred registration ended with status " + status);
	}
}
