package de.melteza.mobilesecurity.privacy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Background work on the privacy data. Started from a screen, it shows a progress dialog with
 * its message while it runs. The result is the time it took in milliseconds.
 */
public abstract class PrivacyTask<P> extends AsyncTask<P, Void, Long> {
    private final Context context;
    private ProgressDialog progressDialog;

    public PrivacyTask(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    protected abstract String getDialogMessage(Context context);

    @Override
    protected void onPreExecute() {
        if (context instanceof Activity) {
            progressDialog = ProgressDialog.show(context, null, getDialogMessage(context), true, false);
        }
    }

    @Override
    protected void onPostExecute(Long duration) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
