package de.melteza.mobilesecurity.updateserver;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;

/**
 * Refreshes the login limit when the alarm of the {@link de.melteza.mobilesecurity.receiver.LoginLimitReceiver}
 * is due: the stored login is checked silently with the update server, and TaskTestAuthData stores
 * the reported limit and arms the next alarm. Runs on the service's worker thread.
 */
public class LoginLimitService extends IntentService implements ServerStatusListener {

   public LoginLimitService() {
      super("LoginLimitService");
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      MobileSecurityPreferences preferences = new MobileSecurityPreferences(this);
      new TaskTestAuthData(this, this, true).doInForeground(preferences.getDecryptedUsername(), preferences.getDecryptedPassword(), "0");
   }

   @Override
   public void onServerStatus(int status, Bundle data) {
      MyLog.d("LoginLimitService: login check ended with status " + status);
   }
}
