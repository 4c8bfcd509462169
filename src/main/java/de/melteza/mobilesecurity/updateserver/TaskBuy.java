package de.melteza.mobilesecurity.updateserver;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.protobuf.UpLogin;
import de.melteza.mobilesecurity.updateserver.requests.login.Buy;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

/**
 * Sends the order of a licence renewal, or a shop's payment of it, to the update server. The
 * values, by position: user, password, first name, surname, street, post code, city, country,
 * mail, phone, the offer's success token (or message), purchase id. The listener gets 0 once the
 * server accepted it; the purchase data kept for a resend is then cleared.
 */
public class TaskBuy extends AsyncTask<String, String, Integer> {

	private final FragmentActivity activity;
	private final Context context;
	private final ServerStatusListener listener;
	private ProgressDialog progressDialog;

	public TaskBuy(FragmentActivity activity, ServerStatusListener listener) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.accman_check));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new BuyCancelListener(this));
	}

	@Override
	protected Integer doInBackground(String... params) {
		UpLogin.BuyRequest request = UpLogin.BuyRequest.newBuilder().setUser(params[0]).setPassword(params[1])
				.setFirstName(params[2]).setName(params[3]).setStreet(params[4]).setPostCode(params[5]).setCity(params[6])
				.setCountry(params[7]).setMail(params[8]).setPhone(params[9]).setSuccess(params[10])
				.setPurchaseId(params[11]).build();
		ServerConnection connection = new ServerConnection(context, new ServerConnection.Login(params[0], params[1]));
		int status = Buy.execute(connection, request).getCombinedCode();
		if (status == 0) {
			new BasePreferences(context).setPurchaseData("");
		}
		return status;
	}

	@Override
	protected void onPostExecute(Integer status) {
		MyLog.d("TaskBuy ended with status " + status);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		listener.onServerStatus(status, null);
	}
}
