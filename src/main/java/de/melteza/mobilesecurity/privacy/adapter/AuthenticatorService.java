package de.melteza.mobilesecurity.privacy.adapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system the AccountAuthenticator of the app's own account type.
 */
public class AuthenticatorService extends Service {
    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
