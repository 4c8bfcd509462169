/*
 * Runs on an AsyncTask background thread. It builds an activation token with arguments 1 and 1 and
 * sends it by SMS through the fragment; the contexts passed in are ignored.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.Context;
import android.os.AsyncTask;

class SendSmsTask extends AsyncTask<Context, Void, Void> {

  private final AccountManagementIPXConfirmFragment fragment;

  SendSmsTask(final AccountManagementIPXConfirmFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected Void doInBackground(final Context ... contexts) {
    fragment.sendSMSToIpx(fragment.buildActivationToken(1, 1));
    return null;
  }
}
