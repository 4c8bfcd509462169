package de.melteza.mobilesecurity.services;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.TextUtils;

import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;
import de.melteza.webportal.android.Preferences;
import de.melteza.webportal.android.WebPortalSyncService;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GpsSender extends Thread {
	public static int SEND_TYPE_PANIC_BUTTON = 0;
	public static int SEND_TYPE_ANTITHEFT = 1;
	private int sendType = SEND_TYPE_PANIC_BUTTON;
	private LocationManager locationManager = null;

	private final String recipient;
    private final Context context;
	private TimerTask timeoutTask;
	private Looper looper;
	private LocationListener gpsListener = new GpsLocationListener(this);
	private LocationListener networkListener = new GpsLocationListener(this);
	public int networkProviderStatus = LocationProvider.AVAILABLE;
	public int gpsProviderStatus = LocationProvider.AVAILABLE;
	
	Location lastLocation = null;

	int pendingCount = 0;
	private Timer timer = new Timer();
	
	public GpsSender(Context _context, String _recipient, int _sendType) {
		context = _context;
		recipient = _recipient;
		sendType = _sendType;
	}

	private void loadLastKnownLocation(LocationManager locationManager) {
		lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (lastLocation == null)
			lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
	
	/** Determines whether one Location reading is better than the current Location fix. */
	protected boolean isMoreAccurate(Location newLocation) {
		boolean isMoreAccurate = false;
		if (newLocation == null)
			return false;
	    if (lastLocation == null)
	        isMoreAccurate = true; // A new location is always better than no location
	    else {
		    // Check whether the new location fix is newer or older
		    long timeDelta = newLocation.getTime() - lastLocation.getTime();
		    boolean isSignificantlyNewer = timeDelta > 120000;
		    boolean isSignificantlyOlder = timeDelta < -120000;
		    
		    if (isSignificantlyNewer) {
		    	isMoreAccurate = true;
		    }
		    else
			    if (isSignificantlyOlder) {
			    	isMoreAccurate = false;
			    }
		        else
		        {
			        // Check whether the new location fix is more or less accurate
			        float accuracyDelta = newLocation.getAccuracy() - lastLocation.getAccuracy();
			        double distanceDelta = Math.sqrt(Math.pow((newLocation.getLatitude() - lastLocation.getLatitude()),2.0) +
			        			Math.pow((newLocation.getLongitude() - lastLocation.getLongitude()) , 2.0));
			        if (newLocation.hasAccuracy() && lastLocation.hasAccuracy())
				        isMoreAccurate = (accuracyDelta < 0.0f) ||
			        				(timeDelta>0 && (accuracyDelta < 100.0f));
			        else
			        if ((newLocation.hasAccuracy()==false) && (lastLocation.hasAccuracy()==false))
			        	isMoreAccurate = distanceDelta > 0.0001f;
			        else
				        if (newLocation.hasAccuracy())
				        	isMoreAccurate = (timeDelta>0) || (accuracyDelta < 100.0f);
				        else
					        if (lastLocation.hasAccuracy())
					        	isMoreAccurate = (timeDelta>0) && (accuracyDelta < -100.0f);
		    }
	    }
		return isMoreAccurate;
	}	
	
	private void scheduleTimeout() {
		timeoutTask = new LooperQuitTask(this);
		timer.schedule(timeoutTask, 600000); // stop waiting for a better fix after 10 minutes
	}
	
	private void toggleGpsProvider() {
		try {
			String gpsStr = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if(!gpsStr.contains(LocationManager.GPS_PROVIDER)) {
				Intent intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
				intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
				intent.setData(Uri.parse("3"));
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    private String getCurrentBssid() {
    	String ssid = "";
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = (wifiMan!=null)?wifiMan.getConnectionInfo():null;
		if (wifiInf!=null)
			ssid = wifiInf.getBSSID();
		if (TextUtils.isEmpty(ssid))
	    	ssid = context.getResources().getString(R.string.antitheft_mac_unknown);
		return ssid;
    }
    
    private void dispatchResult() {
    	if (sendType == SEND_TYPE_ANTITHEFT)
    		sendAnthitheftResult();
    	else
        if (sendType == SEND_TYPE_PANIC_BUTTON)
        	sendPanicResult();
    }
    
    private void sendPanicResult() {
    	String bssid = getCurrentBssid(); 
    	String locString="";
    	MobileSecurityPreferences settings = new MobileSecurityPreferences(context);
    	String panicsenderStr = settings.getPanicButtonSender();
    	String regisSenderStr = settings.getRegisteredEmail();
    	String emailAddr = settings.getEmailForLocation();
    	
		if (MyUtil.isNullOrEmpty(regisSenderStr) && MyUtil.isNullOrEmpty(emailAddr)) {
			// both empty
			emailAddr = "";
		} else if (!MyUtil.isNullOrEmpty(regisSenderStr)) {
			// take registered email
			emailAddr = regisSenderStr;
		}
		if(!MyUtil.isNullOrEmpty(panicsenderStr)) {
			emailAddr = panicsenderStr + ((emailAddr.length()>0)? " " + emailAddr:"");
		}
    	
    	boolean gpsIsDisabled = (networkProviderStatus!=LocationProvider.AVAILABLE) && 
    			(gpsProviderStatus!=LocationProvider.AVAILABLE);
    	String disabledStr = "";

    	if(gpsIsDisabled) {
    		disabledStr = context.getResources().getString(R.string.sms_answer_service_disabled);
    	}

        String email = "";
        String sms = "";
        String sms_gps_data = "";
    	if (lastLocation!=null) {
    		double longi = lastLocation.getLongitude();
    		double lati = lastLocation.getLatitude();
    		locString = lati + "," + longi;
            String link = "http://maps.google.de/maps?hl=de&q=" + locString;
            String static_map = "http://maps.google.com/maps/api/staticmap?zoom=18&size=480x360&maptype=satellite&markers=color:green|label:|" 
            					+ locString + "&sensor=true";
            
            String countryCode = Locale.getDefault().getISO3Country();
            if ("CHN".equals(countryCode)) {
            	link = "http://www.bing.com/maps/?v=2&lvl=18&cp=" + lati + "~" + longi + "&sp=point." + lati + "_" + longi + "_";
            	static_map = link;
            }
            if(gpsIsDisabled) {
                email = context.getResources().getString(R.string.panic_gps_email_last_location);
                sms = context.getResources().getString(R.string.panic_gps_sms_last_location);
            } else {
                email = context.getResources().getString(R.string.panic_gps_email_location);
                sms = context.getResources().getString(R.string.panic_gps_sms_location);
            }

            email = email.replace("#0#", disabledStr);
            email = email.replace("#1#", locString);
            email = email.replace("#2#", link);
            email = email.replace("#3#", static_map);
            email = email.replace("#4#", emailAddr);

            sms = sms.replace("#1#", emailAddr);
            sms = sms.replace("#2#", locString);
            
            sms_gps_data = "<lat>" + lati + "</lat><long>" + longi + "</long><gps>" + (!gpsIsDisabled) + "</gps>";
    	} else {
    		email = context.getResources().getString(R.string.panic_gps_email_no_location).replace("#0#", disabledStr);
    		email = email.replace("#4#", emailAddr);
    		
    		sms = context.getString(R.string.panic_gps_sms_no_location).replace("#0#", disabledStr);
    		sms_gps_data = "<lat></lat><long></long><gps>" + (!gpsIsDisabled) + "</gps>";
    		sms = sms.replace("#4#", emailAddr);
		}
		
		sms = sms + " " + context.getResources().getString(R.string.antitheft_router_mac) + ": " + bssid + ".";
		email = email.replace("#5#", bssid);
		String validbssid = bssid.contains(":")?bssid:"";
		String xml_data = "<mac>"+validbssid+"</mac>";
		
		xml_data = "<data>" + sms_gps_data + xml_data + "</data>";

        if (!TextUtils.isEmpty(recipient) && !recipient.contains("@")) {
        	MyLog.d("Send [" + sms + "] to [" + recipient + "]");
			try {
				SmsManager.getDefault().sendTextMessage(recipient, null, sms, null, null);
			} catch (NullPointerException e) {
			}
            
        } else
        	MyLog.d("Sender empty.");

        String recipientEx = recipient;
        if(!TextUtils.isEmpty(recipientEx) && recipientEx.contains("@")) {
			String subject = MyUtil.getStringAppNameReplaced(context, R.string.antitheft_email_subject);
			EmailClient.send(context.getApplicationContext(), recipientEx, subject, email);
        }
    }
    
    final synchronized void stopTracking() {
    	if (looper!=null) {
			timer.cancel();
			dispatchResult();
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);
			looper.quit();
			looper = null;
    	}
    }
    
    @SuppressWarnings("deprecation")
	public void sendAnthitheftResult() {
    	String bssid = getCurrentBssid(); 
    	String locString="";
    	boolean gpsIsDisabled = (networkProviderStatus!=LocationProvider.AVAILABLE) && 
    			(gpsProviderStatus!=LocationProvider.AVAILABLE);
    	String disabledStr = "";

    	if(gpsIsDisabled) {
    		disabledStr = context.getResources().getString(R.string.sms_answer_service_disabled);
    	}

        String email = "";
        String sms = "";
        String sms_gps_data = "";
    	if (lastLocation!=null) {
    		double longi = lastLocation.getLongitude();
    		double lati = lastLocation.getLatitude();
    		locString = lati + "," + longi;
            String link = "http://maps.google.de/maps?hl=de&q=" + locString;
            String static_map = "http://maps.google.com/maps/api/staticmap?zoom=18&size=480x360&maptype=satellite&markers=color:green|label:|" 
            					+ locString + "&sensor=true";
            
            String countryCode = Locale.getDefault().getISO3Country();
            if ("CHN".equals(countryCode)) {
            	link = "http://www.bing.com/maps/?v=2&lvl=18&cp=" + lati + "~" + longi + "&sp=point." + lati + "_" + longi + "_";
            	static_map = link;
            }
            if(gpsIsDisabled) {
                email = context.getResources().getString(R.string.sms_email_answer_latest_known);
                sms = context.getResources().getString(R.string.sms_answer_latest_known);
            } else {
                email = context.getResources().getString(R.string.sms_email_answer_location);
                sms = context.getResources().getString(R.string.sms_answer_location);
            }

            email = email.replace("#0#", disabledStr);
            email = email.replace("#1#", locString);
            email = email.replace("#2#", link);
            email = email.replace("#3#", static_map);

            sms = sms.replace("#1#", locString);
            
            sms_gps_data = "<lat>" + lati + "</lat><long>" + longi + "</long><gps>" + (!gpsIsDisabled) + "</gps>";
    	} else {
    		email = context.getResources().getString(R.string.sms_email_answer_no_location).replace("#0#", disabledStr);
    		
    		sms = context.getString(R.string.sms_answer_no_location).replace("#0#", disabledStr);
    		sms_gps_data = "<lat></lat><long></long><gps>" + (!gpsIsDisabled) + "</gps>";
		}
		 
		sms = sms + " " + context.getResources().getString(R.string.antitheft_router_mac) + ": " + bssid + ".";
		email = email.replace("#4#", bssid);
		// write mac-adress to logdb
		String validbssid = bssid.contains(":")?bssid:"";
		String xml_data = "<mac>"+validbssid+"</mac>";
		
		xml_data = "<data>" + sms_gps_data + xml_data + "</data>";
		
        if (!TextUtils.isEmpty(recipient)) {
        	MyLog.d("Send [" + sms + "] to [" + recipient + "]");
            SmsManager.getDefault().sendTextMessage(recipient, null, sms, null, null);
        } else
        	MyLog.d("Sender empty.");

        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context.getApplicationContext());
		String emailAddr = preferences.getEmailForLocation();
        if(!TextUtils.isEmpty(emailAddr)) {
			String subject = MyUtil.getStringAppNameReplaced(context, R.string.antitheft_email_subject);
			EmailClient.send(context.getApplicationContext(), emailAddr, subject, email);
        }
		WatcherService.insertLogEntry(context, 34, xml_data, true, 1);

		Preferences webPortalPrefs = new Preferences(context.getApplicationContext());
		webPortalPrefs.setWebPortalLastSync(0);
		WebPortalSyncService.startSync(context.getApplicationContext());
    }
    
	@Override
	public void run() {
        Thread.currentThread().setName("GpsSender");
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Looper.prepare();
		looper = Looper.myLooper();
		if (locationManager!=null) {
			scheduleTimeout();
			loadLastKnownLocation(locationManager);
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)==false)
				toggleGpsProvider();
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, gpsListener);
			else
				gpsProviderStatus = LocationProvider.OUT_OF_SERVICE;
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, networkListener);
			else
				networkProviderStatus = LocationProvider.OUT_OF_SERVICE;
		} else {
			gpsProviderStatus = networkProviderStatus = LocationProvider.OUT_OF_SERVICE;
		}
		if ((gpsProviderStatus == LocationProvider.OUT_OF_SERVICE) && 
			(networkProviderStatus == LocationProvider.OUT_OF_SERVICE)) {
			timer.cancel();
			dispatchResult();
		}
		else {
	        MyLog.d("Location listeners running");
			Looper.loop();
	        MyLog.d("Location listeners stopped");
		}
	}
}
