/*
 * Runs an update check as a started service and reports its end through a sticky broadcast.
 * onStartCommand reads the caller, username, password and option from the intent extras, starts an
 * UpdateThread given this service, and shows an indeterminate ongoing notification. When
 * finishUpdate or broadcastStatus is called, it sends the status, any renew-info extension data
 * and the caller as a RECEIVE_UPDATE_STATUS sticky broadcast, cancels the notification and stops
 * the service. The static running and caller fields let other code see whether a run is active and
 * which screen started it. UpdateStatusReceiver hands the broadcast to the matching listener.
 */
package de.melteza.mobilesecurity.updateserver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection.Login;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection.Response;
import de.melteza.mobilesecurity.updateserver.protobuf.UpLogin.Customer;
import de.melteza.mobilesecurity.updateserver.protobuf.UpLogin.RenewInfoResult;
import de.melteza.mobilesecurity.updateserver.requests.login.RenewInfo;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.updateserver.util.Component;
import de.melteza.mobilesecurity.updateserver.util.LanguageCode;
import de.melteza.mobilesecurity.updateserver.util.RequestExtensionData;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class TaskUpdateService extends  Service {

   public static final String IN_PROGRESS = "IN_PROGRESS";

   /**
    * Status that UpdateStatusReceiver uses when the broadcast carries no status extra.
    */
   public static final int STATUS_UPDATE_SERVICE_ABORTED = 0;
   public static final String RECEIVE_UPDATE_STATUS = "de.melteza.RECEIVE_UPDATE_STATUS";

   public static final String INTENT_EXTRA_STATUS = "status";
   public static final String INTENT_EXTRA_USERNAME = "username";
   public static final String INTENT_EXTRA_PASSWORD = "password";
   public static final String INTENT_EXTRA_OPTION = "option";
   public static final String INTENT_EXTRA_CALLER = "caller";

   /**
    * Static and volatile so other threads can poll isRunning; it is set true in onCreate and false
    * in broadcastStatus and onDestroy.
    */
   private static volatile boolean running = false;
   /**
    * Class name of the screen that started the latest run; it is sent with the broadcast and
    * compared in UpdateStatusReceiver.
    */
   private static volatile String caller = "";

   static volatile boolean initialized = false;

   /**
    * When non-null at the end of a run, it is wrapped in a bundle under the key "RED" and added to
    * the broadcast.
    */
   RequestExtensionData extensionData = null;

   Context appContext = null;

   /**
    * Values from the last start intent; an extra that is missing becomes an empty string.
    */
   String username = "";
   String password = "";
   String option = "";

   NotificationCompat.Builder notificationBuilder;
   NotificationManager notificationManager;
   /**
    * A fixed id, so each run replaces the same notification and cancelNotification removes it.
    */
   private int notificationId = 2;


   public static boolean isRunning() {
      return running;
   }

   public static String getCaller() {
      return caller;
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      super.onStartCommand(intent, flags, startId);

      appContext = getApplicationContext();

      if (intent != null && intent.getExtras() != null) {
         Bundle bundle = intent.getExtras();

         // Every start overwrites these fields, including the static caller that is sent with the
         // broadcast.
         caller = bundle.containsKey(INTENT_EXTRA_CALLER) ? intent.getStringExtra(INTENT_EXTRA_CALLER) : "";
         username = bundle.containsKey(INTENT_EXTRA_USERNAME) ? intent.getStringExtra(INTENT_EXTRA_USERNAME) : "";
         password = bundle.containsKey(INTENT_EXTRA_PASSWORD) ? intent.getStringExtra(INTENT_EXTRA_PASSWORD) : "";
         option = bundle.containsKey(INTENT_EXTRA_OPTION) ? intent.getStringExtra(INTENT_EXTRA_OPTION) : "";
      }

      // A new thread is started for every start command, whether or not a run is already active.
      startUpdateThread();

      // After the system kills and restarts a START_STICKY service, the intent is null, so the
      // extras block is skipped.
      return START_STICKY;
   }

   @Override
   public void onCreate() {
      super.onCreate();

      MyLog.d("TaskUpdateService starting ...");
      initNotification();
      running = true;
      initialized = false;
   }

   private void initNotification() {
      // The pending intent wraps an empty Intent, so the notification has a content intent without
      // a target; FLAG_IMMUTABLE fixes its contents.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationBuilder = new NotificationCompat.Builder(this);
      notificationBuilder.setContentTitle(getString(R.string.ScanGui_finished_title)).setSmallIcon(R.drawable.navigation_refresh)
              .setContentText(MyUtil.getStringAppNameReplaced(this, getString(R.string.app_name)));
      // A maximum and progress of 0 with indeterminate set to true show a moving bar rather than a
      // percentage.
      notificationBuilder.setProgress(0, 0, true);
      notificationBuilder.setContentIntent(pendingIntent);
      notificationBuilder.setAutoCancel(true);
      notificationBuilder.setOngoing(true);
   }

   private void showCheckingNotification() {
      notificationBuilder.setContentTitle(getString(R.string.accman_check)).setProgress(0, 0, true);
      notificationManager.notify(notificationId, notificationBuilder.build());
   }

   private void cancelNotification() {
      notificationManager.cancel(notificationId);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();

      running = false;
      MyLog.d("TaskUpdateService stopping ...");
   }

   private void startUpdateThread() {
      try {
         UpdateThread updateThread = new UpdateThread(this);
         updateThread.start();
         // The notification is shown only if creating and starting the thread did not throw.
         showCheckingNotification();
      } catch (Exception e) {
         MyLog.d("TaskUpdateService: start failed ..." + e.getStackTrace());

      }
   }


   final void finishUpdate(int status) {
      broadcastStatus(status, null);
   }

   /**
    * Ends a run. The sticky broadcast goes out before updateApp, which runs only for status 1 with
    * a non-null Update. After that the notification is removed and stopSelf is called.
    */
   void broadcastStatus(int status, Update update) {
      MyLog.d("Update terminated: " + status);
      Bundle bundle = null;
      if (extensionData != null) {
         bundle = new Bundle();
         // Without extension data, the "RED" extra is a null bundle.
         bundle.putParcelable("RED", this.extensionData);
      }

      running = false;

      Intent intent = new Intent(RECEIVE_UPDATE_STATUS);
      intent.putExtra(INTENT_EXTRA_STATUS, status);
      intent.putExtra("RED", bundle);
      intent.putExtra(INTENT_EXTRA_CALLER, caller);

      // Sticky, so a receiver registered later still gets the last status; UpdateStatusReceiver
      // removes it once it has handled it.
      sendStickyBroadcast(intent);

      if (update != null && status == 1) {
         update.updateApp(false);
      }

      cancelNotification();

      stopSelf();
   }

   /**
    * Queries renew info for the app component with the given credentials. Any nonzero combined
    * code gives an object with code -2 and every other field null. Otherwise the code (0) is
    * stored together with the result's query, success, message and options fields and the
    * customer's name, address and contact fields.
    */
   RequestExtensionData fetchRenewInfo(String username, String password) {

      Login login = new ServerConnection.Login(username, password);

      ServerConnection connection = new ServerConnection(getApplicationContext(), login);

      Response response = RenewInfo.execute(connection, username, password, Component.APP, LanguageCode.get(getApplicationContext()));

      RequestExtensionData extensionData;

      if (response.getCombinedCode() != 0) {
         extensionData = new RequestExtensionData(-2, null, null, null, null,
                 null, null, null, null, null, null, null);
      } else {
         Customer customer = ((RenewInfoResult) response.getResult()).getCustomer();

         extensionData = new RequestExtensionData(response.getCombinedCode(),
                 ((RenewInfoResult) response.getResult()).getQuery(),
                 ((RenewInfoResult) response.getResult()).getSuccess(),
                 ((RenewInfoResult) response.getResult()).getMessage(),
                 ((RenewInfoResult) response.getResult()).getOptions(),
                 customer.getFirstName(),
                 customer.getName(),
                 customer.getStreet(),
                 customer.getPostCode(),
                 customer.getCity(),
                 customer.getMail(),
                 customer.getPhone());
      }

      return extensionData;
   }

   public static ProgressDialog showProgressDialog(Context context, int string) {
      return showProgressDialog(context, string, true);
   }

   public static ProgressDialog showProgressDialog(Context context, int string, Boolean cancelListener) {
      // A string id of 0 or less falls back to the accman_check text.
      ProgressDialog dialog = ProgressDialog.show(context, "", context.getString(string > 0 ? string : R.string.accman_check), true);
      if (cancelListener) {
         // The two-argument overload always attaches UpdateCancelListener to handle cancelling the
         // dialog.
         dialog.setOnCancelListener(new UpdateCancelListener());
      }
      return dialog;
   }

   public static IntentFilter createIntentFilter() {
      IntentFilter updateFilter = new IntentFilter();
      updateFilter.addAction(TaskUpdateService.RECEIVE_UPDATE_STATUS);
      return updateFilter;
   }

   /**
    * Hands the status broadcast of a run to the listener of the screen that started it (its class
    * name is the run's caller) and removes the sticky broadcast, so it is not handed on again.
    */
   public static class UpdateStatusReceiver extends BroadcastReceiver {
      private final String callerClassName;
      private final ServerStatusListener listener;

      public UpdateStatusReceiver(String callerClassName, ServerStatusListener listener) {
         this.callerClassName = callerClassName;
         this.listener = listener;
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         // Broadcasts addressed to another caller are ignored and stay sticky for their own
         // receiver.
         if (callerClassName.equals(intent.getStringExtra(INTENT_EXTRA_CALLER))) {
            context.removeStickyBroadcast(intent);
            listener.onServerStatus(intent.getIntExtra(INTENT_EXTRA_STATUS, STATUS_UPDATE_SERVICE_ABORTED),
                    intent.getBundleExtra("RED"));
         }
      }
   }
}
