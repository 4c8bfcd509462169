/*
 * On a click, loads the address bar's current text into the fragment's web view.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.view.View;

class UrlGoClickListener implements View.OnClickListener {
    final BrowserFragment fragment;

    UrlGoClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.loadUrl(fragment.webView, fragment.addressBar.getText().toString());
    }
}
