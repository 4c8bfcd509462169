/*
 * Debug screen that fills a layout with switches, buttons and status lines, each wired to a small
 * listener class that reads or writes the package-visible preferences and view fields kept here.
 * onCreate may start the debug web server, creates the preferences object and then calls
 * initViews. initViews inflates and wires everything from scratch and runs again on each
 * configuration change, so it must not rely on earlier view state. The copy helpers serve the
 * listeners: stack trace files are moved, and database files copied, to the external storage root.
 * onResume syncs the mock-location box with preferences again.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.sigfile.SignatureDb;
import de.melteza.mobilesecurity.statistics.ProtocolTransmitter;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity2g.R;
import de.melteza.webportal.android.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;

import org.acra.ACRA;

public class DebugOptions extends GdActivity {

    /**
     * Shared with the listener classes; created in onCreate before initViews, so it is set before
     * any listener can fire.
     */
    MobileSecurityPreferences preferences;
    /**
     * Kept so MockLocationListener can read its state and onResume can refresh it; null until
     * initViews first runs.
     */
    CheckBox mockLocationCheckBox;
    /**
     * Set from the stored preference in initViews; no listener is attached to it here.
     */
    CheckBox lantaViaCheckBox; 
    
    // moves the stack trace files from the private files folder to the SD card
    final void copyStacktracesToSdCard(Context context)  {
        // Copies each .stacktrace file from the private files folder to the same name in the
        // external storage root and deletes the private file only after both streams closed
        // without error; a failing file is logged and the loop moves on.
        File f = context.getFilesDir();
        
        for(String fileName : f.list(
                new StacktraceFilter(this))) {
        FileInputStream src = null;
        FileOutputStream dest = null;
        FileChannel inChannel;
        FileChannel outChannel;
        File f_new = new File(Environment.getExternalStorageDirectory(), "/" + fileName);
        File f_old = new File(f.getAbsolutePath() + "/" + fileName);
        
        try {
            // A file is skipped silently when the external root is not writable or the file no
            // longer exists.
            if (android.os.Environment.getExternalStorageDirectory().canWrite() && f_old.exists()) {
                src = new FileInputStream(f_old);

                    dest = new FileOutputStream(f_new);
                    inChannel = src.getChannel();  
                        outChannel = dest.getChannel();
                      outChannel.transferFrom(inChannel, 0, inChannel.size());  
                    src.close();
                    dest.close();
                    f_old.delete();

              } 
        } catch (Exception ex) {
            MyLog.e("Copying database to SD failed: " + ex.getStackTrace());
        } finally {

            // src or dest can still be null here after a skip or an early failure; any exception
            // from these closes is ignored.
            try {
                src.close();
            } catch (Exception e) {
                ;
            }
            try {
                dest.close();
            } catch (Exception e) {
                ;

            }
        }
        }
    }
    
	/**
	 * Finds the database folder by resolving a placeholder name and stripping the final X, e.g.
	 * …/databases/X becomes …/databases/. It then copies every file listed there to the external
	 * root and keeps the originals.
	 */
	final void copyDatabasesToSdCard() {
		File db_old = getDatabasePath("X");
		String pathToDatabase = db_old.getAbsolutePath().replaceAll("X$", "");
		db_old = new File(pathToDatabase);
                
                for(String dbName : db_old.list()) {
                  FileInputStream src = null;
                  FileOutputStream dest = null;
                  FileChannel inChannel;
                  FileChannel outChannel;
		// A file of the same name already in the external root is overwritten.
		File db_new = new File(Environment.getExternalStorageDirectory(),	"/" + dbName);
		db_old = new File(getDatabasePath(dbName).getAbsolutePath());
		try {
			if (android.os.Environment.getExternalStorageDirectory()
					.canWrite() && db_old.exists()) {
				src = new FileInputStream(db_old);

				    dest = new FileOutputStream(db_new);
					inChannel = src.getChannel();  
                                        outChannel = dest.getChannel();
                                  outChannel.transferFrom(inChannel, 0, inChannel.size());  
					src.close();
					dest.close();

			  } 
		} catch (Exception ex) {
			// Unlike the stack trace copy, a failure here is also shown in a dialog, one per
			// failing file, and the loop continues.
			MyLog.e("Copying database to SD failed: " + android.util.Log.getStackTraceString(ex));
			showMessageBox("Copying database to SD failed: " + ex);
		} finally {

			try {
			    src.close();
			} catch (Exception e) {
			    ;
			}
                        try {
                            dest.close();
                        } catch (Exception e) {
                            ;
                        
                        }
		}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		final Context context = getApplicationContext();
		// The server listens on port 8888 and is started on each onCreate while the setting is
		// enabled.
		if (MyUtil.isWebServerEnabled(context)) {
            WebServer webServer = new WebServer(context, 8888);
            webServer.start();
        }
		
		// Must come before initViews, which reads preferences at once and hands this activity to
		// listeners that use it.
		preferences = new MobileSecurityPreferences(this);

		initViews();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Returning false even after finishing leaves the item to other handlers.
        return false;
    }

    @Override
	protected void onResume() {
		super.onResume();

        // Guarded because the box is assigned only in initViews; reading the preference again
        // picks up changes made while the screen was in the background.
        if(mockLocationCheckBox != null)
            mockLocationCheckBox.setChecked(preferences.isMockLocationAllowed());
	}
	
    private void initViews() {
        setContentView(R.layout.debug_options);
        Button smsButton = (Button) findViewById(R.id.sms_button);
        smsButton.setOnClickListener(new FakeSmsInsertListener(this));

		findViewById(R.id.update_actionportal).setOnClickListener(new WebPortalSyncListener(this));
		
		TextView gitRevision = (TextView) findViewById(R.id.gitRevision);
		gitRevision.setText("13124b7b3e32e1b308e0bd03b1c9eeec84fcecae");

		TextView gitBranch = (TextView) findViewById(R.id.gitBranch);
		gitBranch.setText("hotfix/v25.9.7.1");

		TextView mmsId = (TextView) findViewById(R.id.mmsId);
		mmsId.setText(Trial.getMMSId(getApplicationContext()));

		// The box starts checked only when ACRA's current form URI equals one fixed address,
		// ignoring case; its listener handles later changes.
		final String acraUrl = ACRA.getConfig().formUri();
		CheckBox acraChooser = (CheckBox) findViewById(R.id.acraChooser);
		acraChooser.setChecked(acraUrl
				.equalsIgnoreCase("http://crashreports.example:5983/acra/msa"));
		acraChooser
				.setOnCheckedChangeListener(new AcraUrlToggleListener(this));
				
		// The web portal preferences object is separate from the app's own preferences and is
		// passed to the address listener.
		Preferences webPortalPrefs = new Preferences(this);
		EditText tv = (EditText) findViewById(R.id.action_portal_server);
		tv.setText(webPortalPrefs.getWebPortalAddress());
		// The listener receives the field itself, so the address it saves is whatever the field
		// holds at click time.
		findViewById(R.id.action_portal_save_server).setOnClickListener(new WebPortalAddressListener(this, webPortalPrefs, tv));
		TextView acralyzerUrl = (TextView) findViewById(R.id.acralyzerUrl);
		acralyzerUrl.setText(ACRA.getConfig().formUri());
		// Stored times are epoch milliseconds; the same local is reused for the scan job line
		// further down.
		Date date = new Date(preferences.getTimeOfLastPeriodicUpdate());
		((TextView) findViewById(R.id.debug_options_update_job_last_executed_info)).setText("Last executed: " + MyDate.toUserFriendlyString(date));
		Button crashButton = (Button) findViewById(R.id.crash_button);
		crashButton.setOnClickListener(new CrashTestListener(this));

		lantaViaCheckBox = (CheckBox) findViewById(R.id.bd_switch);
		lantaViaCheckBox.setChecked(preferences.isLantaViaEnabled());
		
		CheckBox killSwitch = (CheckBox) findViewById(R.id.bd_kill_switch);
		killSwitch.setChecked(preferences.isLantaViaKillSwitch());
		
		// The listener is attached after setChecked, so loading the stored value does not fire it
		// and write the value back.
		killSwitch
				.setOnCheckedChangeListener(new LantaViaKillSwitchListener(this));
		
		CheckBox scanSwitch = (CheckBox) findViewById(R.id.scan_switch);
		scanSwitch.setChecked(preferences.isScanEnabled());
		
		scanSwitch
				.setOnCheckedChangeListener(new ScanEnabledListener(this));

		Button startUpdateJobButton = (Button) findViewById(R.id.debug_options_update_job_start);		
		startUpdateJobButton.setOnClickListener(new UpdateJobClickListener(this));

		// Wi-Fi is tested last so it overrides plain connectivity: an online device on Wi-Fi shows
		// Wi-Fi, and with neither check true the default text stays.
		String connectionInfo = "no conenction";
		if(MyUtil.isOnline(this))
		    connectionInfo = "connected (no Wi-Fi)";
		if(MyUtil.isConnectedViaWiFi(this))
		    connectionInfo = "Wi-Fi";
		((TextView) findViewById(R.id.debug_options_connection_info)).setText("Connection: " + connectionInfo);
		
		SignatureDb sigDb = new SignatureDb(this);
		((TextView) findViewById(R.id.debug_options_sig_date_info)).setText("Sig date: " + MyDate.toUserFriendlyString(sigDb.getSignatureFileDate(this)) + "(Version " + Integer.valueOf(sigDb.getSignatureVersion(this)).toString() + ")");
		
		Button simulateOutdatedSigsButton = (Button) findViewById(R.id.debug_options_simulate_outdated_sigs);		
		simulateOutdatedSigsButton.setOnClickListener(new SimulateOutdatedSigsListener(this));
		
        Button copySigsToSdcardButton = (Button) findViewById(R.id.debug_options_copy_sigs_to_sdcard);
        copySigsToSdcardButton.setOnClickListener(new CopySigsListener(this));
        
        // A click listener is used instead of a checked-change listener, so setChecked here and in
        // onResume does not write back to preferences.
        mockLocationCheckBox = ((CheckBox) findViewById(R.id.debugOptions_mock_checkbox));
        mockLocationCheckBox.setOnClickListener(new MockLocationListener(this));
        mockLocationCheckBox.setChecked(preferences.isMockLocationAllowed());
        
        CheckBox mmsLogDetailsCheckBox = ((CheckBox) findViewById(R.id.debug_option_mms_log_details));
        mmsLogDetailsCheckBox.setChecked(preferences.getMMSLogDetails());
        mmsLogDetailsCheckBox.setOnCheckedChangeListener(new MmsLogDetailsListener(this));

        Button reloadMmsButton = (Button) findViewById(R.id.debug_options_reload_mms);
        reloadMmsButton.setOnClickListener(new ReloadMmsListener(this));

		Button copyDbToSdCardButton = (Button) findViewById(R.id.debug_options_copy_db_to_sdcard);
		copyDbToSdCardButton.setOnClickListener(new CopyDbListener(this));
		
        Button copyAcraToSdCardButton = (Button) findViewById(R.id.debug_options_copy_acra_to_sdcard);
        copyAcraToSdCardButton.setOnClickListener(new CopyAcraListener(this));

		date = new Date(preferences.getTimeOfLastPeriodicScan());
		((TextView) findViewById(R.id.debug_options_scan_job_last_executed_info)).setText("Last executed: " + MyDate.toUserFriendlyString(date));
		Button startScanJobButton = (Button) findViewById(R.id.debug_options_scan_job_start);       
		startScanJobButton.setOnClickListener(new ScanJobTimeClickListener(this));
		
		Button scanJobOutdatedButton = (Button) findViewById(R.id.debug_options_scan_job_simulate_outdated);       
		scanJobOutdatedButton.setOnClickListener(new ScanJobResetClickListener(this));
		
		((TextView) findViewById(R.id.debug_options_current_news_counter)).setText("Most recent id: " + preferences.getLatestNewsId());
		Button decreaseNewsIdButton = (Button) findViewById(R.id.debug_options_dec_news_counter);   
		decreaseNewsIdButton.setOnClickListener(new NewsCounterResetListener(this));
		
	       Button deactiveApkVersionButton = (Button) findViewById(R.id.debug_options_deactivate_apk_version_check);   
	       deactiveApkVersionButton.setOnClickListener(new DeactivateVersionCheckListener(this));
		
		EditText packageNameEditText = (EditText) findViewById(R.id.debug_options_edit_package_name);
		// Each initViews run resets the field to the stored name, so text typed but not saved is
		// lost on a configuration change.
		packageNameEditText.setText(preferences.getDebugPackageName());
		
		Button packageNameChangeButton = (Button) findViewById(R.id.debug_options_set_package_name);   
		packageNameChangeButton.setOnClickListener(new DebugPackageNameListener(this));
		
        Button plasmaOptionsButton = (Button) findViewById(R.id.debug_options_set_plasma_options);   
        plasmaOptionsButton.setOnClickListener(new LicenseOptionsListener(this));
        
        CheckBox sendMiiButton = (CheckBox) findViewById(R.id.debug_option_send_mii_protocol);   
        sendMiiButton.setChecked(ProtocolTransmitter.getMiiReportInDebugMode());
        sendMiiButton.setOnCheckedChangeListener(new MiiReportToggleListener(this));

        ((TextView) findViewById(R.id.debug_options_memory_info)).setText("Mem: " + Long.valueOf((MyUtil.getFreeMemoryInBytes(this)/1048576)).toString() + "MB free");

        Button loadSqlButton = (Button) findViewById(R.id.debug_options_load_sql_from_assets);   
        loadSqlButton.setOnClickListener(new LoadSqlAssetListener(this));

        Button loadSqlfileButton = (Button) findViewById(R.id.debug_options_load_sql);   
        loadSqlfileButton.setOnClickListener(new LoadSqlFileListener(this));
        
		Button regServerButton = (Button) findViewById(R.id.connect_reg_Server);
		regServerButton.setOnClickListener(new SigCloudLaunchListener(this));
}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the full layout with new views and listeners and rereads every preference
		// instead of keeping the old views.
		super.onConfigurationChanged(newConfig);
		initViews();
	}

    public void showMessageBox(String msg) {
        // Shows a one-button dialog titled Debug; copyDatabasesToSdCard uses it to report
        // failures.
        GDDialogFragment dialog = GDDialogFragment.newInstance(this, "Debug", msg, "Ok..", new DismissDialogListener(this));
        dialog.show(getSupportFragmentManager(), "DIALOG_MESSAGE_BOX");
    }
}
