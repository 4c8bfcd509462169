/*
 * A WebView browser fragment that checks every page against parental-control rules before it is
 * shown. onResume loads the stored whitelist (mode 1) or blacklist (mode 2) from BrowserDatabase
 * into urlList, and the fragment passes itself as the WebVerifiable to BrowserPageWebViewClient.
 * verifyUrl combines an optional hard-coded start-site shortcut and a SecSrv rating with the list
 * check. onReject replaces the page with a local blocked page and sets the rejected flag. On
 * Honeycomb and later the menu is a ListPopupWindow, otherwise a context menu, and both lead to
 * the same back, forward, about, settings and quit actions.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.logs.LogEntryCursorAdapter;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.secsrv.SecSrv;
import de.melteza.mobilesecurity.secsrv.ServerResponse;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * This fragment holds the browser
 */
public class BrowserFragment extends Fragment implements WebVerifiable {

    boolean childSafe = false;
    /**
     * Set to true only in onReject, and reset to false by onAccept and by the accepting paths in
     * verifyUrl.
     */
    boolean rejected = false;
    WebView webView;
    private MobileSecurityPreferences preferences;
    private Context appContext;
    /**
     * 1 means whitelist filtering, 2 blacklist filtering, and any other value means no list
     * filtering.
     */
    private int browserMode;
    private ArrayList<UrlBean> urlList = new ArrayList<>();
    /**
     * Kept as the start page when the stored startup code is not 0, 1 or 2.
     */
    private String startUrl = "http://www.fragfinn.de/";
    private ImageButton refreshButton;
    EditText addressBar;
    ImageView refreshImageView;
    ListPopupWindow popupMenu;
    private BrowserMenuArrayAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getActivity().getApplicationContext();
        preferences = new MobileSecurityPreferences(appContext);
        menuAdapter = new BrowserMenuArrayAdapter(appContext, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        /* Fill urlList */
        browserMode = preferences.getKidsguardBrowserMode();

        BrowserDatabase db = new BrowserDatabase(appContext);
        // Type 4 rows form the whitelist and type 8 rows the blacklist. In any other mode, urlList
        // keeps whatever it held before.
        if (browserMode == 1) {
            urlList = db.fillArrayListWithUrls(4);
        } else if (browserMode == 2) {
            urlList = db.fillArrayListWithUrls(8);
        }

        db.close();

        // Codes match BrowserPreferencesFragment's STARTUP_BLANK, STARTUP_DEFAULT and
        // STARTUP_SPECIFIC. The value is re-read here so a change made in the settings screen
        // applies on return.
        switch (preferences.getBrowserStartupPage()) {
            case 0:
                startUrl = "";
                break;
            case 1:
                startUrl = getString(R.string.browser_preferences_default_url);
                break;
            case 2:
                startUrl = preferences.getBrowserSpecificPage();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.browser, container, false);
        webView = (WebView) rootView.findViewById(R.id.webContentView);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(100);
        webView.setWebViewClient(new BrowserPageWebViewClient(this));
        // onCreateView runs before onResume, so the startup page is resolved here as well for the
        // first load.
        switch (preferences.getBrowserStartupPage()) {
            case 0:
                startUrl = "";
                break;
            case 1:
                startUrl = getString(R.string.browser_preferences_default_url);
                break;
            case 2:
                startUrl = preferences.getBrowserSpecificPage();
                break;
            default:
                break;
        }
        // An empty start URL means the blank startup choice, so nothing is loaded.
        if (!"".equals(startUrl)) {
            loadUrl(webView, startUrl);
        }

        addressBar = (EditText) rootView.findViewById(R.id.stickyAddressBar);
        // Keeps the soft keyboard hidden when the fragment appears, even though it contains the
        // address bar.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        addressBar.setOnKeyListener(new UrlInputKeyListener(this));

        refreshImageView = (ImageView) rootView.findViewById(R.id.stickyRefreshImageView);
        refreshImageView.setOnClickListener(new UrlGoClickListener(this));

        refreshButton = (ImageButton) rootView.findViewById(R.id.stickyRefreshButton);
        // ListPopupWindow exists only from API level 11, so older runtimes fall back to a context
        // menu on the same button.
        if (LogEntryCursorAdapter.isRuntimePostHonycomb()) {
            refreshButton.setOnClickListener(new MenuToggleClickListener(this));
            // setData fills the rows with the header at position 0, and the adapter receives the
            // WebView and popup it needs.
            menuAdapter.setData();
            menuAdapter.setWebView(webView);

            popupMenu = new ListPopupWindow(appContext);
            popupMenu.setAdapter(menuAdapter);
            popupMenu.setAnchorView(refreshButton);
            // Width and vertical offset are given in pixels.
            popupMenu.setWidth(400);
            popupMenu.setVerticalOffset(20);
            menuAdapter.setListPopupMenu(popupMenu);

        } else {
            refreshButton.setOnClickListener(new ContextMenuClickListener(this));
            registerForContextMenu(refreshButton);
        }

        return rootView;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.browser_menu, menu);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.browser_menu_back:
                webView.goBack();
                break;
            case R.id.browser_menu_forward:
                webView.goForward();
                break;
            case R.id.browser_menu_about:
                BrowserMenuArrayAdapter.aboutClick(webView, getActivity());
                break;
            case R.id.browser_menu_settings:
                BrowserMenuArrayAdapter.settingsClick(getActivity());
                break;
            case R.id.browser_menu_quit:
                getActivity().finish();
                break;
            default:
                break;
        }
        // Returns true for every item, including unknown ids, so the selection is always treated
        // as handled here.
        return true;
    }

    @Override
    public void onAccept() {
        rejected = false;
    }


    @Override
    public void onReject() {
        // Loading stops before the blocked page is shown. That page is a file URL, which verifyUrl
        // lets through without any checks.
        webView.stopLoading();
        rejected = true;
        String url;
        url = "file://" + getActivity().getFilesDir() + "/blocked_browser.html";
        loadUrl(webView, url);
    }

    @Override
    public boolean verifyUrl(String pUrl) {

        boolean retVal = true;
        // Lowercased so the regex checks in doUrlsMatch compare it against the lowercased host
        // taken from the list entry.
        pUrl = pUrl.toLowerCase();

        // File URLs, about:blank and the empty string skip every check, which lets the local
        // blocked and about pages load.
        final boolean doExternCheck = !(URLUtil.isFileUrl(pUrl) ||
                "about:blank".equals(pUrl) ||
                "".equals(pUrl));

        if (doExternCheck) {

            boolean whiteListed = false;
            boolean overrideWhiteList = false;

            // A page on the start site returns true before the list check, so in blacklist mode
            // that site can never be blocked.
            if (preferences.isKidsguardBrowserFragFinnEnabled()) {
                // FragFinn whitelisting
                if (pUrl.matches("^(https?)://" + "www.fragfinn.de/" + ".*")) {
                    rejected = false;
                    return retVal;
                } else {
                    // Check with SecSrv
                    SecSrv secSrv = new SecSrv(appContext, appContext.getFilesDir().getAbsolutePath());

                    try {
                        // A child-safe and non-malicious rating sets overrideWhiteList. A bad
                        // rating or any exception sets retVal to false.
                        ServerResponse response = secSrv.RequestUrl(pUrl);
                        if (response.isChildsafe() && !response.isMalicious()) {
                            overrideWhiteList = true;
                        } else {
                            retVal = false;
                        }
                    } catch (Exception e) {
                        MyLog.e(e);
                        retVal = false;
                    }
                }

            }

            // In whitelist mode retVal is overwritten. A SecSrv rejection is overruled by a list
            // match, and a SecSrv pass admits a URL that is not on the list.
            if (browserMode == 1) {
                /* Whitelist */
                for (UrlBean l : urlList) {
                    if (doUrlsMatch(pUrl, l.getUrl())) {
                        whiteListed = true;
                        rejected = false;
                        break;
                    }
                }
                retVal = overrideWhiteList || whiteListed;
            } else if (browserMode == 2) {
                /* Blacklist */
                for (UrlBean l : urlList) {
                    if (doUrlsMatch(pUrl, l.getUrl())) {
                        retVal = false;
                        break;
                    }
                }
            }
        } else {
            rejected = false;
        }
        return retVal;
    }

    public boolean doUrlsMatch(String pUrlLeft, String pUrlRight) {
        boolean doesMatch = false;
        try {
            pUrlRight = validateAndCorrectUrl(pUrlRight);
            URL u = new URL(pUrlRight);
            String host = u.getHost().toLowerCase();
            pUrlRight = host.replaceFirst("^www.*?\\.", "");

            // The stripped host is inserted into the pattern as written, with optional scheme, any
            // number of subdomain labels and an optional path. A malformed entry logs the error
            // and counts as no match.
            if (pUrlLeft.matches("^(https?://)?([a-zA-Z0-9_-]+\\.)*" + pUrlRight + "(/.*)?")) {
                doesMatch = true;
            }
        } catch (MalformedURLException mue) {
            MyLog.e(mue);
        }
        return doesMatch;
    }

    @Override
    public boolean verifyDocumentContent(String pDocumentContent) {
        return true;
    }

    @Override
    public String validateAndCorrectUrl(String pUrl) {
        String url = pUrl;

        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url) && !URLUtil.isFileUrl(url)) {
            url = "http://" + url;
        }

        return url;
    }

    /**
     * The rejection message names the refused address. The inflated view is handed to
     * GDDialogFragment before show, and the shown dialog is returned.
     */
    public static DialogFragment showRejectDialog(FragmentActivity pActivity, String urlBoxValue) {

        View rejectDialogView = (LayoutInflater.from(pActivity)).inflate(R.layout.browser_alert_dialog, null);

        DialogFragment dialogFragment =  GDDialogFragment.newInstance(pActivity,
                pActivity.getString(R.string.app_name_browser),
                pActivity.getString(R.string.dialog_ok), new DialogDismissListener());
        TextView rejectionMessage = (TextView) rejectDialogView.findViewById(R.id.browser_alert_dialog_message);
        if (rejectionMessage != null) {
            rejectionMessage.setText(pActivity.getString(R.string.browser_denial_txt) + " (" + urlBoxValue + ")");
        }
        GDDialogFragment.setView(rejectDialogView);
        dialogFragment.show(pActivity.getSupportFragmentManager(), "DIALOG_TAG");

        return dialogFragment;
    }

    public void loadUrl(WebView pWebView, String pUrl) {
        // Every load goes through validateAndCorrectUrl, so bare host names typed or stored
        // without a scheme still load.
        pWebView.loadUrl(validateAndCorrectUrl(pUrl));
    }
}
