/*
 * Checks a username and password against the update server and passes the outcome to a
 * ServerStatusListener. It runs either as an AsyncTask (onPreExecute shows progress,
 * doInBackground calls verifyLogin, onPostExecute calls handleResult) or synchronously through
 * doInForeground, which calls the same three steps in that order on the calling thread.
 * verifyLogin sends an UpdateInfo request for the signatures component, stores the credentials
 * encrypted for accepted error codes, and may update the login limit from the reported expiration
 * date. handleResult dismisses the dialog and turns the code into listener and trial-state calls.
 */
package de.melteza.mobilesecurity.updateserver;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import de.melteza.mobilesecurity.receiver.LoginLimitReceiver;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection.Login;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection.Response;
import de.melteza.mobilesecurity.updateserver.protobuf.UpUpdate.UpdateInfoResult;
import de.melteza.mobilesecurity.updateserver.requests.update.UpdateInfo;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.updateserver.util.Component;
import de.melteza.mobilesecurity.updateserver.util.ComputerIdentifier;
import de.melteza.mobilesecurity.updateserver.util.LanguageCode;
import de.melteza.mobilesecurity.updateserver.util.LoginLimit;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity2g.R;

public class TaskTestAuthData extends AsyncTask<String, String, Integer> {

   private Context context;
   private ProgressDialog progressDialog;
   private ServerStatusListener st;
   /**
    * When true, no progress dialog is shown, and verifyLogin also refreshes the login limit, its
    * timestamp and the LoginLimitReceiver.
    */
   private boolean silent = false;

   public TaskTestAuthData(Context context, ServerStatusListener st) {
      this.context = context;
      this.st = st;
   }

   public TaskTestAuthData(Context context, ServerStatusListener st , boolean silent) {
      this.context = context;
      this.st = st;
      this.silent = silent;
   }

   /**
    * Performs the whole check on the caller's thread, so the listener is called before this method
    * returns.
    */
   public void doInForeground(String...params){
      showProgress();
      Integer status = verifyLogin(params);
      handleResult(status);
   }

   private void showProgress(){
      if(!silent) {
         boolean isOrangeVersion = new BasePreferences(context).isOrangeOemVersion();
         // The OEM-version flag from BasePreferences chooses the dialog text.
         int stringId = isOrangeVersion ? R.string.accman_check_license : R.string.accman_unlock_auth;
         progressDialog = ProgressDialog.show(context, "", context.getString(stringId));
         // Cancelling the dialog is handled by TestAuthDataCancelListener, which is given this
         // task.
         progressDialog.setOnCancelListener(new TestAuthDataCancelListener(this));
      }
   }

   private void handleResult(Integer result){
      MyLog.d("TaskTestAuthData.onPostExecute with status: " + result);
      // The dialog exists only when not silent, and it may already be gone by this point.
      if (!silent && progressDialog != null && progressDialog.isShowing()) {
         progressDialog.dismiss();
      }
      boolean isOrangeVersion = new BasePreferences(context).isOrangeOemVersion();
      // With the OEM-version flag set, every result maps to a trial state and a listener code:
      // 5712 or 5715 give state 4 and 99992, 4 gives state 2 and 99994, and anything else
      // (including -1) gives state 5 and 99993. verifyLogin turns a server error of 5715 into 4,
      // so that case ends up in the second branch.
      if (isOrangeVersion) {
         if (result == 5712 || result == 5715) {
            Trial.getI(context).setTrialState(4);
            st.onServerStatus(99992, null);
         } else if (result == 4) {
            Trial.getI(context).setTrialState(2);
            st.onServerStatus(99994, null);
         } else {
            Trial.getI(context).setTrialState(5);
            st.onServerStatus(99993, null);
         }
      } else if (result != 0) {
         st.onServerStatus(result, null);
      }
   }

   private Integer verifyLogin(String...params){
      MyLog.d("TaskTestAuthData.doInBackground()");
      BasePreferences basePreferences = new BasePreferences(context);
      MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
      String username = params[0];
      String password = params[1];
      // The third parameter is "1" when a login was just entered; only then, after error 0, is
      // Trial told of a new valid login.
      boolean newLoginEntered = params[2].equals("1");
      Integer status;
      if (MyUtil.oneIsNullOrEmpty(username, password)) {
         status = -1;
      } else {
         // When cancelled before the network call the result is 0, and no request is made.
         if (isCancelled()) {
            status = 0;
         } else {
            Login login = new ServerConnection.Login(username, password);
            ServerConnection connection = new ServerConnection(context, login);
            String component = Component.SIGNATURES;
            String last = preferences.getLastProcessedSoftwareUpdateVersion();
            Response response = UpdateInfo.execute(connection, username, password, component, LanguageCode.get(context), ComputerIdentifier.get(context),
                    last);
            // The transport code is kept when the response is invalid; otherwise it is replaced by
            // the server's error value.
            status = response.getCode();
            if (response.isValidResponse()) {
               status = ((UpdateInfoResult) response.getResult()).getError();
               // Codes 0, 5712, 5713, 5715 and 5724 store the credentials encrypted. 0, 5713 and
               // 5715 are then returned as 4, while 5712 and 5724 are returned unchanged. Any
               // other error value leaves the credentials unsaved and is returned as it is.
               switch (status) {
                  case 5712:
                  case 5724:
                     preferences.setAndEncryptUsernameAndPassword(username, password);
                     break;
                  case 5713:
                     preferences.setAndEncryptUsernameAndPassword(username, password);
                     status = 4;
                     break;
                  case 5715:
                     preferences.setAndEncryptUsernameAndPassword(username, password);
                     status = 4;
                     // Trial state 4 is set here only without the OEM-version flag; with the flag,
                     // handleResult sets the trial state from the returned code.
                     if (!preferences.isOrangeOemVersion()) {
                        Trial.getI(context).setTrialState(4);
                     }
                     break;
                  case 0:
                     preferences.setAndEncryptUsernameAndPassword(username, password);
                     if (newLoginEntered) {
                        Trial.getI(context).newValidLoginEntered();
                     }
                     status = 4;
                     break;
               }
               // For any valid response, whatever its error value, silent runs always update the
               // login limit from the expiration date, while non-silent runs do so only with the
               // OEM-version flag.
               if (silent) {
                  LoginLimit.update(context, basePreferences, LoginLimit.getFromString(((UpdateInfoResult) response.getResult()).getExpirationDate()));
                  preferences.setTimeOfLastLoginLimitUpdate(System.currentTimeMillis());
                  new LoginLimitReceiver(context).enable();
               } else {
                  if (preferences.isOrangeOemVersion()) {
                     LoginLimit.update(context, basePreferences, LoginLimit.getFromString( ((UpdateInfoResult) response.getResult())
                             .getExpirationDate()) );
                  }
               }
            }
         }
      }
      return status;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      showProgress();
   }

   @Override
   protected Integer doInBackground(String... params) {
      return verifyLogin(params);
   }

   @Override
   protected void onPostExecute(Integer status) {
      super.onPostExecute(status);
      handleResult(status);
   }
}
