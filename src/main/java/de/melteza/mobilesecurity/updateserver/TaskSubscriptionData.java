/*
 * Runs a subscription check or cancellation off the main thread and acts on the outcome on the
 * main thread. doInBackground takes a username, a password and a task type string. It first sends
 * an UpdateInfo request for the signatures component. Only if that answer is valid does it send
 * QuerySubscriptionStatus or TerminateSubscription over the same connection. onPostExecute
 * combines the resulting status code with the taskType field stored by doInBackground: it updates
 * preferences, schedules a recheck through SubscriptionStateReceiver five minutes later, or posts
 * a notification through addSubscriptionNotification.
 */
package de.melteza.mobilesecurity.updateserver;

import android.content.Context;
import android.os.AsyncTask;

import de.melteza.mobilesecurity.receiver.SubscriptionStateReceiver;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection.Login;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection.Response;
import de.melteza.mobilesecurity.updateserver.protobuf.UpMobile.QuerySubscriptionStatusResult;
import de.melteza.mobilesecurity.updateserver.protobuf.UpMobile.TerminateSubscriptionResult;
import de.melteza.mobilesecurity.updateserver.requests.mobile.QuerySubscriptionStatus;
import de.melteza.mobilesecurity.updateserver.requests.mobile.TerminateSubscription;
import de.melteza.mobilesecurity.updateserver.requests.update.UpdateInfo;
import de.melteza.mobilesecurity.updateserver.util.Component;
import de.melteza.mobilesecurity.updateserver.util.ComputerIdentifier;
import de.melteza.mobilesecurity.updateserver.util.LanguageCode;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.Date;

public class TaskSubscriptionData extends AsyncTask<String, String, Integer> {


   /**
    * Task types, passed as the third parameter string and parsed in doInBackground; any value
    * other than 0 is handled there as a cancellation.
    */
   public static final int SUBSCRIPTION_TASK_CHECK = 0;
   public static final int SUBSCRIPTION_TASK_CANCEL = 1;

   /**
    * Status codes returned by doInBackground and switched on by onPostExecute and
    * addSubscriptionNotification. -2 is set locally; the other values are compared with the status
    * or error value taken from the server result.
    */
   public static final int
           SUBSCRIPTION_STATE_NETWORK_ERROR = -2,
           SUBSCRIPTION_STATE_SUCCESS = 1,
           SUBSCRIPTION_STATE_UNKNOWN = 0,
           SUBSCRIPTION_STATE_PENDING = 100,
           SUBSCRIPTION_STATE_ERROR = 101,
           SUBSCRIPTION_STATE_NOT_FOUND = 102,
           SUBSCRIPTION_STATE_TERMINATION_PENDING = 103,
           SUBSCRIPTION_STATE_TERMINATED = 104,
           SUBSCRIPTION_STATE_EXPIRED = 105,
           SUBSCRIPTION_STATE_EXISTS = 106,
           SUBSCRIPTION_STATE_LOGIN_NOT_FOUND = 200,
           SUBSCRIPTION_STATE_INTERNAL_SERVER_ERROR = 300;


   private Context context;

   /**
    * Written in doInBackground and read on the main thread in onPostExecute and
    * addSubscriptionNotification; until a run has parsed it, it is 0, the check type.
    */
   private int taskType;
   private MobileSecurityPreferences preferences;

   public TaskSubscriptionData(Context context) {
      this.context = context;
      preferences = new MobileSecurityPreferences(context);
   }

   @Override
   protected Integer doInBackground(String... params) {
      // Uses its own preferences instance rather than the one created in the constructor.
      MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
      Integer status;
      String username = params[0];
      String password = params[1];
      taskType = Integer.parseInt(params[2]);
      // Null or empty credentials yield -1 without any network call; onPostExecute has no branch
      // for -1, so nothing further happens.
      if (MyUtil.oneIsNullOrEmpty(username, password)) {
         status = -1;
      } else {
         // Default that is kept when either request gives an invalid response, so any failure
         // along the way is reported as a network error.
         status = SUBSCRIPTION_STATE_NETWORK_ERROR;
         Login login = new ServerConnection.Login(username, password);
         ServerConnection connection = new ServerConnection(context, login);
         String component = Component.SIGNATURES;
         String last = preferences.getLastProcessedSoftwareUpdateVersion();
         // The UpdateInfo request has to give a valid answer before the subscription request is
         // sent on the same connection object.
         Response response = UpdateInfo.execute(connection, username, password, component, LanguageCode.get(context), ComputerIdentifier.get(context),
                 last);
         int code = response.getCode();
         if (response.isValidResponse()) {
            Response response2;
            if (taskType == SUBSCRIPTION_TASK_CHECK) {
               response2 = QuerySubscriptionStatus.execute(connection, component);
               if (response2.isValidResponse()) {
                  // A nonzero error takes precedence over the status: for example, error 0 with
                  // status 1 gives 1 (success), while error 101 gives 101 whatever the status is.
                  status = ((QuerySubscriptionStatusResult) response2.getResult()).getError() == 0 ? ((QuerySubscriptionStatusResult) response2.getResult())
                          .getStatus() : ((QuerySubscriptionStatusResult) response2.getResult()).getError();
               }
            } else {
               response2 = TerminateSubscription.execute(connection, component);
               if (response2.isValidResponse()) {
                  status = ((TerminateSubscriptionResult) response2.getResult()).getError() == 0 ? ((TerminateSubscriptionResult) response2.getResult())
                          .getStatus() : ((TerminateSubscriptionResult) response2.getResult()).getError();
               }
            }
         }
      }
      return status;
   }

   @Override
   protected void onPostExecute(Integer status) {
      super.onPostExecute(status);
      // Network errors get a notification for both task types, before taskType is looked at.
      if (status == SUBSCRIPTION_STATE_NETWORK_ERROR) {
         addSubscriptionNotification(SUBSCRIPTION_STATE_NETWORK_ERROR);
      } else if (taskType == SUBSCRIPTION_TASK_CHECK) {
         if (status == SUBSCRIPTION_STATE_SUCCESS) {
            preferences.setIpxSubscriptionActive(true);
            // A successful check also sets the login limit to 30 days from now.
            preferences.setLoginLimit(context, new Date(System.currentTimeMillis() + MyUtil.daysToMs(30)));
            addSubscriptionNotification(status);
         } else if (status == SUBSCRIPTION_STATE_PENDING || status == SUBSCRIPTION_STATE_NOT_FOUND) {
            // Pending or not-found results post no notification; instead a new check is scheduled
            // 5 * 60 * 1000 ms, i.e. five minutes, from now.
            new SubscriptionStateReceiver(context).enable(System.currentTimeMillis() + 5 * 60 * 1000);
         } else if (status == SUBSCRIPTION_STATE_ERROR) {
            addSubscriptionNotification(status);
         }
      } else if (taskType == SUBSCRIPTION_TASK_CANCEL) {
         if (status == SUBSCRIPTION_STATE_SUCCESS) {
            preferences.setIpxSubscriptionActive(false);
            addSubscriptionNotification(status);
         } else if (status == SUBSCRIPTION_STATE_TERMINATION_PENDING) {
            // A pending termination is rechecked the same way, five minutes from now.
            new SubscriptionStateReceiver(context).enable(System.currentTimeMillis() + 5 * 60 * 1000);
         }
      }
   }

   /**
    * Maps a status to a notification id and text. Success uses id 10 for a check and 11 for a
    * cancel, the four server-side error codes share 12, and a network error uses 13 with the same
    * error text. The icon text is shown only when TaskIcon reports the notification as added.
    */
   public void addSubscriptionNotification(int status) {
      TaskIcon taskIcon = new TaskIcon(context);
      int id = 0;
      int notifyText = -1;
      switch (status) {
         case SUBSCRIPTION_STATE_SUCCESS:
            if (taskType == SUBSCRIPTION_TASK_CHECK) {
               id = 10;
               notifyText = R.string.notification_ipx_subscription_success;
            } else if (taskType == SUBSCRIPTION_TASK_CANCEL) {
               id = 11;
               notifyText = R.string.notification_ipx_cancellation_success;
            }
            break;
         case SUBSCRIPTION_STATE_ERROR:
         case SUBSCRIPTION_STATE_NOT_FOUND:
         case SUBSCRIPTION_STATE_LOGIN_NOT_FOUND:
         case SUBSCRIPTION_STATE_INTERNAL_SERVER_ERROR:
            id = 12;
            notifyText = R.string.notification_ipx_error;
            break;
         case SUBSCRIPTION_STATE_NETWORK_ERROR:
            id = 13;
            notifyText = R.string.notification_ipx_error;
            break;
      }
      boolean result = taskIcon.addCustomNotification(id, notifyText, R.drawable.icon_warning, R.drawable.ic_stat_status_warning, notifyText);
      if (result) {
         taskIcon.show(context.getString(notifyText));
      }

   }
}
