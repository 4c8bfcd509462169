/*
 * Loads the typed address when Enter is pressed in the address field. Only the key-down of Enter
 * acts and is consumed.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.view.KeyEvent;
import android.view.View;

class UrlInputKeyListener implements View.OnKeyListener {
    final BrowserFragment fragment;

    UrlInputKeyListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                fragment.loadUrl(fragment.webView, fragment.addressBar.getText().toString());
                return true;
            default:
                break;
            }
        }
        // Key-up events and all other keys return false, so the field still handles them as usual.
        return false;
    }
}
