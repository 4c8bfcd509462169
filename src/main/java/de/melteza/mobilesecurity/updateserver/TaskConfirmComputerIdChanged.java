package de.melteza.mobilesecurity.updateserver;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.requests.login.ConfirmComputerId;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.updateserver.util.ComputerIdentifier;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

/**
 * After the server answered 5724 (computer id changed) and the user agreed, moves the stored
 * login to this device's computer id. The listener gets 99995 when the server did, else 99996.
 */
public class TaskConfirmComputerIdChanged extends AsyncTask<Void, Void, Integer> {

	private final FragmentActivity activity;
	private final Context context;
	private final ServerStatusListener listener;
	private ProgressDialog progressDialog;

	public TaskConfirmComputerIdChanged(FragmentActivity activity, ServerStatusListener listener) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.accman_check));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new ConfirmComputerIdChangedCancelListener(this));
	}

	@Override
	protected Integer doInBackground(Void... params) {
		BasePreferences preferences = new BasePreferences(context);
		ServerConnection connection = new ServerConnection(context,
				new ServerConnection.Login(preferences.getDecryptedUsername(), preferences.getDecryptedPassword()));
		int status = ConfirmComputerId.execute(connection, ComputerIdentifier.get(context)).getCombinedCode();
		return status == 0 ? 99995 : 99996;
	}

	@Override
	protected void onPostExecute(Integer status) {
		MyLog.d("TaskConfirmComputerIdChanged ended with status " + status);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		listener.onServerStatus(status, null);
	}
}
