/*
 * Process-wide startup: initialises ACRA crash reporting from the class annotation, which sends
 * JSON reports by HTTP PUT with basic auth after a user dialog, then activates the license and
 * initialises the scanner.
 */
package de.melteza.mobilesecurity.intents;

import android.app.Application;

import com.bd.android.shared.LicenseActivator;
import com.lantavia.scanner.Scanner;

import de.melteza.mobilesecurity.BuildConfig;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(formUri = GDApplication.EXTERN_URI,
        formUriBasicAuthLogin = "ACRA_LOGIN_PLACEHOLDER",
        formUriBasicAuthPassword = "ACRA_PASSWORD_PLACEHOLDER",
        resDialogText = R.string.crash_report,
        reportType = HttpSender.Type.JSON, // set reportType to JSON
        httpMethod = HttpSender.Method.PUT, // set httpMethod to PUT
        mode = ReportingInteractionMode.DIALOG, // set mode to DIALOG
        buildConfigClass = BuildConfig.class)
public class GDApplication extends Application {

    public static final String INTERN_URI = "http://crashreports-dev.example:5983/acra/msa";

    public static final String EXTERN_URI = "http://203.0.113.10:80/acra/msa";

    @Override
    public void onCreate() {
        super.onCreate();

        // The following line triggers the initialization of ACRA
        ACRA.init(this);
        // In debug mode the report URI from the annotation is replaced by one stored in
        // preferences; this must follow ACRA.init, since the configuration is read from the
        // initialised library and written back to it.
        if(MyUtil.isDebugMode(this)){
            final MobileSecurityPreferences preferences = new MobileSecurityPreferences(this);
            final ACRAConfiguration config = ACRA.getConfig();
            config.setFormUri(preferences.getAcraUrl());
            ACRA.setConfig(config);
        }

        // Runs after crash reporting is set up, so an exception thrown here can already be
        // reported.
        LicenseActivator.initLicense(this, "LICENSE_KEY_PLACEHOLDER");


        Scanner.initialize(this);
    }
}
