/*
 * Watches page loads in the browser fragment's web view. At the start of each load it reports the
 * page to the fragment as accepted or rejected, and it shows the remove icon on the refresh
 * button. When the load finishes it updates the address bar and shows the reject dialog if the
 * fragment's rejected flag is set.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.graphics.Bitmap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

class BrowserPageWebViewClient extends WebViewClient {
    final BrowserFragment fragment;

    BrowserPageWebViewClient(BrowserFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onPageStarted(final WebView view, String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        MyLog.d("LOADING STARTED: " + url);
        // A load is accepted only when both the URL check and the content check pass. Either check
        // failing calls onReject.
        if (fragment.verifyUrl(url)) {
            if (fragment.verifyDocumentContent("")) {
                fragment.onAccept();
            } else {
                fragment.onReject();
            }
        } else {
            fragment.onReject();
        }
        // The remove icon stays for the length of the load, and onPageFinished puts the refresh
        // icon back.
        fragment.refreshImageView.setImageResource(R.drawable.action_remove_n);
    }

    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);
        // File URLs, about:blank and empty URLs all leave the address bar empty. Any other page
        // shows the web view's current URL.
        if (URLUtil.isFileUrl(url)) {
            fragment.addressBar.setText("");
        } else {
            if (!"about:blank".equals(url) && !"".equals(url)) {
                if (fragment.rejected) {
                    BrowserFragment.showRejectDialog(fragment.getActivity(), url);
                }
                fragment.addressBar.setText(fragment.webView.getUrl());
            } else {
                fragment.addressBar.setText("");
            }
        }

        fragment.refreshImageView.setImageResource(R.drawable.ic_action_aktualisieren);
        MyLog.d("LOADING FINISHED: " + url);
    }


}
