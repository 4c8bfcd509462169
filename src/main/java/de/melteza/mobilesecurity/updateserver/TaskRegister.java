package de.melteza.mobilesecurity.updateserver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection.Response;
import de.melteza.mobilesecurity.updateserver.protobuf.UpLogin;
import de.melteza.mobilesecurity.updateserver.requests.login.Register;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.updateserver.util.ComputerIdentifier;
import de.melteza.mobilesecurity.updateserver.util.LanguageCode;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity2g.R;

/**
 * Registers a licence key or the trial with the update server. The values, by position: key,
 * first name, last name, mail, terms accepted ("true"), customer info, and optionally user,
 * password, phone and merchant number. The listener gets 0 when the server registered the licence
 * (its login is then stored and the trial counts as registered), 99999 when the key is registered
 * already, else the server's or the network's code.
 */
public class TaskRegister extends AsyncTask<String, String, Integer> {

	private final Activity activity;
	private final Context context;
	private final ServerStatusListener listener;
	private ProgressDialog progressDialog;

	public TaskRegister(Activity activity, ServerStatusListener listener) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.accman_check));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new RegisterCancelListener(this));
	}

	@Override
	protected Integer doInBackground(String... params) {
		UpLogin.RegisterRequest.Builder request = UpLogin.RegisterRequest.newBuilder()
				.setRegistrationNumber(value(params, 0)).setFirstName(value(params, 1)).setLastName(value(params, 2))
				.setMail(value(params, 3)).setTermsAccepted(Boolean.parseBoolean(value(params, 4)))
				.setCustomerInfo(value(params, 5)).setUser(value(params, 6)).setPassword(value(params, 7))
				.setPhone(value(params, 8)).setMerchant(value(params, 9)).setLanguage(LanguageCode.get(context));
		int status = register(context, request).getCombinedCode();
		// the server's "already registered"; the account screens show it with its own dialog
		return status == 5728 ? 99999 : status;
	}

	@Override
	protected void onPostExecute(Integer status) {
		MyLog.d("TaskRegister ended with status " + status);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		listener.onServerStatus(status, null);
	}

	private static String value(String[] params, int index) {
		return index < params.length && params[index] != null ? params[index] : "";
	}

	/**
	 * Registers a Google Play installation (language "#GOOG|...") for the given login, without a
	 * key or customer data.
	 */
	static RegisterBag doRegister(Context context, String language, String firstName, String lastName, String phone,
			String googleAccount, String wasDeactivatedOn, String googleAdditionalInfo, String augUser, String augPassword,
			String promotionCode) {
		UpLogin.RegisterRequest.Builder request = UpLogin.RegisterRequest.newBuilder().setLanguage(language)
				.setFirstName(firstName).setLastName(lastName).setPhone(phone).setGoogleAccount(googleAccount)
				.setWasDeactivatedOn(wasDeactivatedOn).setGoogleAdditionalInfo(googleAdditionalInfo).setUser(augUser)
				.setPassword(augPassword).setPromotionCode(promotionCode);
		return register(context, request);
	}

	private static RegisterBag register(Context context, UpLogin.RegisterRequest.Builder request) {
		request.setComputerId(ComputerIdentifier.get(context));
		UpLogin.RegisterRequest registerRequest = request.build();
		ServerConnection connection = new ServerConnection(context,
				new ServerConnection.Login(registerRequest.getUser(), registerRequest.getPassword()));
		Response<UpLogin.RegisterResult> response = Register.execute(connection, registerRequest);
		if (response.getCombinedCode() != 0) {
			return new RegisterBag(response.getCombinedCode());
		}
		UpLogin.RegisterResult result = response.getResult();
		if (result.getUser().length() > 0 && result.getPassword().length() > 0) {
			new BasePreferences(context).setAndEncryptUsernameAndPassword(result.getUser(), result.getPassword());
		}
		Trial.getI(context).newValidLoginEntered();
		return new RegisterBag(0);
	}
}
