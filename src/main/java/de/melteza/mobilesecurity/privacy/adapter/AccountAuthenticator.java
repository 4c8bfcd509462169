/*
 * Account authenticator that answers the account manager's calls with fixed results and logs each
 * call under the tag Authenticator. addAccount returns an empty bundle. getAuthToken returns a
 * bundle naming the account, the type from the account_type resource and a constant token.
 * hasFeatures reports false and editProperties throws. confirmCredentials, getAuthTokenLabel and
 * updateCredentials return null. The stored context is used only to read that string resource.
 */
package de.melteza.mobilesecurity.privacy.adapter;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import de.melteza.mobilesecurity2g.R;

class AccountAuthenticator extends AbstractAccountAuthenticator {
    // Authentication Service context

    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response,
                             String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Log.v("Authenticator", "addAccount()");
        // The empty bundle holds no KEY_INTENT, so no sign-in screen is launched for the user.
        return new Bundle();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account, Bundle options) {
        Log.v("Authenticator", "confirmCredentials()");
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse r, String s) {
        Log.v("Authenticator", "editProperties()");
        // The UnsupportedOperationException propagates to the caller of editProperties.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse r, Account account, String s,
                               Bundle bundle) {
        Log.v("Authenticator", "getAuthToken()");
        Bundle result = new Bundle();
        // The account name is copied from the requested account, while the type is read from
        // resources rather than from account.type.
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, context.getString(R.string.account_type));
        // The token is a fixed string, the same for every account and token type. s and bundle are
        // ignored.
        result.putString(AccountManager.KEY_AUTHTOKEN, "1337");

        return result;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        Log.v("Authenticator", "getAuthTokenLabel()");
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) {
        Log.v("Authenticator", "hasFeatures()");
        final Bundle result = new Bundle();
        // KEY_BOOLEAN_RESULT false reports the account as lacking the requested features, whatever
        // the features array contains.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                    Account account, String authTokenType, Bundle options) {
        Log.v("Authenticator", "updateCredentials()");
        // Returning null here and in confirmCredentials gives the caller no result bundle.
        return null;
    }
}
