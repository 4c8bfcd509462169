/*
 * Shows the about screen: the version name with "MSAPGM_" removed, plus the build number in debug
 * mode, OEM graphics swapped in through MyUtil, and views shown or hidden by an OEM preference.
 * When the launch intent carries SPLASH_TIME, a SplashThread finishes the activity after that many
 * seconds, so the same screen also works as a timed splash. setupLayout builds the views and runs
 * again on every configuration change.
 */
package de.melteza.mobilesecurity.activities.info;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class Info extends GdActivity {
    public static final String EXTRA_SPLASH_TIME_SEC = "SPLASH_TIME";

    public static final String OEM_FILE_NAME_INFO = "info_oem.png";
    public static final String OEM_FILE_NAME_INFO_LAND = "info_quer_oem.png";

    String appVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appVersion = MyPackageManagerUtil.getI(this).getVersionName();
        // replace removes every occurrence, not only a prefix; for example "MSAPGM_abc" becomes
        // "abc".
        appVersion = appVersion.replace("MSAPGM_", "");

        if (MyUtil.isDebugMode(this)) {
            //adds build nr. to info page
            appVersion += " (" + Integer.valueOf(MyPackageManagerUtil.getI(this).getVersion()).toString() + ")";
        }

        boolean showSplash = false;
        Bundle extras = getIntent().getExtras();
        // Only the presence of the key decides whether the splash timer runs; its value is read
        // later.
        if (extras != null && extras.containsKey(Info.EXTRA_SPLASH_TIME_SEC)) {
            showSplash = true;
        }

        setupLayout();

        if (showSplash) {
            // getInt returns 0 when the value is missing or not an int, and SplashThread's timed
            // wait then has no timeout.
            int splashTime = extras.getInt(EXTRA_SPLASH_TIME_SEC);
            Thread splashThread = new SplashThread(this, splashTime);
            splashThread.start();
        }
    }

    private void setupLayout() {
        // setContentView discards the previous views, so the version text and visibility rules
        // below are applied again on every call.
        setContentView(R.layout.info);


        // version
        TextView tv = (TextView) findViewById(R.id.info_txt_versioninfo);
        tv.setText(appVersion);


        // Both the portrait and the landscape image view are passed through, so the OEM image is
        // applied to whichever one the current layout contains.
        MyUtil.replaceOemGraphic(this, (ImageView) findViewById(R.id.img_info_2), OEM_FILE_NAME_INFO);
        MyUtil.replaceOemGraphic(this, (ImageView) findViewById(R.id.img_info_2_land), OEM_FILE_NAME_INFO_LAND);

        if (new MobileSecurityPreferences(this).isOrangeOemVersion()) {
            View claimLabelView = findViewById(R.id.claim_lbl);
            if (claimLabelView != null) {
                claimLabelView.setVisibility(View.VISIBLE);
            }
            View infoTxtCopyrightView = findViewById(R.id.info_txt_copyright);
            if (infoTxtCopyrightView != null) {
                infoTxtCopyrightView.setVisibility(View.GONE);
            }
            View infoTxtVersioninfoNameView = findViewById(R.id.info_txt_versioninfo_name);
            if (infoTxtVersioninfoNameView != null) {
                infoTxtVersioninfoNameView.setVisibility(View.GONE);
            }
            View infoTxtVersioninfoView = findViewById(R.id.info_txt_versioninfo);
            if (infoTxtVersioninfoView != null) {
                infoTxtVersioninfoView.setVisibility(View.GONE);
            }
        } else {
            View claimLabelView = findViewById(R.id.claim_lbl);
            if (claimLabelView != null) {
                claimLabelView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Re-running setupLayout inflates the layout for the new configuration, such as landscape,
        // and restores the version text that the fresh views lack.
        setupLayout();
    }
}
