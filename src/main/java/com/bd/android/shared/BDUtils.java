/*
 * Static helpers shared by the SDK: cloud messaging, server and license URL settings with
 * defaults, device identity and screen facts, network checks, app version tracking, license-check
 * scheduling and debug logging. Persisted state lives in SharedSettings. Several wrappers call
 * SharedSettings.peekInstance() without a null check, so they need an instance to exist already,
 * while the version and device-ID helpers fall back to getInstance(context). Most methods are
 * static synchronized, so they serialize on the class lock. Debug output depends on
 * SharedSettings.isDebugMode().
 */
package com.bd.android.shared;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class BDUtils {
   
	/**
	 * Evaluated once when the class loads, so a later change to debug mode does not update it,
	 * though logDebugError re-reads the mode on every call.
	 */
	public static boolean DEBUG = isDebugBuild();
	private static boolean useEula = false;
    /**
     * Null until setNimbusURLs is called; until then getNimbusURLs returns defaultNimbusURLs.
     */
    private static String[] nimbusURLs = null;
    private final static String[] defaultNimbusURLs = new String[] { 
    	"cloud.vendor.example", 
    	"cloud.vendor.example", 
    	"hq.cloud.vendor.example", 
    	"b01.hq.cloud.vendor.example" 
    };
	private static String licenseURL = null;
	
	/**
	 * Posts the message to the anti-theft processor and maps the reply to a code. It returns 200
	 * when result.status is "updated", 501 for any other status, -107 when result or status is
	 * missing, and -108 when the body is not valid JSON. When the transport status is not 200,
	 * that status is returned unchanged. For example, {"result":{"status":"pending"}} gives 501.
	 */
	public static int sendCloudMessage(String message) {
		BDUtils.logDebugError("BDUtils", " sendCloudMessage with payload = " + message);
		// -107 is returned for a malformed server response
		int err = -107;
		HTTPManager2 http = new HTTPManager2.Builder().build();

		HTTPManager2.ResponseInfo ri = http.SendToCloud(HTTPManager2.PROCESSORS.PROCESSOR_ANTITEFT, message);
		
		if ( ri.ErrorType == 200 ) {
				
			try {
				JSONObject json_obj = new JSONObject( ri.sDataResponse );
				
				// json_obj is replaced by the nested object, so status is looked up inside result
				// and not at the top level.
				if (json_obj.has("result")) {
					json_obj = json_obj.getJSONObject("result");
					
					if ( !json_obj.has( "status" ))
						BDUtils.logDebugError("BDUtils", " return sendCloudMessage E_MALFORMED_SERVER_RESPONSE");
					else if ((json_obj.getString("status")).equals( "updated" )) {
						BDUtils.logDebugError("BDUtils", " return sendCloudMessage HTTP_OK");
						err = 200;
					} else {
						BDUtils.logDebugError("BDUtils", " return sendCloudMessage E_HTTP_501");
						err = 501;
					}
				} else {
					BDUtils.logDebugError("BDUtils", " return sendCloudMessage E_MALFORMED_SERVER_RESPONSE");
				} 
				
			} catch (JSONException e) {
				BDUtils.logDebugError("BDUtils", " return sendCloudMessage E_UNKNOWN_COMMUNICATION_PROBLEM");
				err = -108;
			}
		} else {
			BDUtils.logDebugError("BDUtils", " return sendCloudMessage ri.ErrorType = " + ri.ErrorType);
			err = ri.ErrorType;
		}
		return err;
	}
	
	public synchronized static void setNimbusURLs(String [] serversList) {
		nimbusURLs = serversList;
	}
	
	public synchronized static String [] getNimbusURLs() {
		String [] tmp = nimbusURLs;
		if ( tmp == null ) {
			tmp = defaultNimbusURLs;
		}
		return tmp;
	}
	
	public synchronized static void setLicenseURL(String url) {
		licenseURL = url;
	}
	
	/**
	 * A null field means unset, and the built-in default address is returned instead.
	 */
	public synchronized static String getLicenseURL() {
		String tmp = licenseURL;
		if ( tmp == null ) {
			tmp = "https://my.vendor.example/lv2/use_keys";
		}
		return tmp;
	}
	
	public static void setUseEula(boolean val) {
		useEula = val;
	}
	
	/**
	 * With EULA use off, which is the initial value, the EULA counts as accepted without
	 * consulting SharedSettings.
	 */
	public static boolean getEulaAccepted() {
		boolean ret = true;
		if(useEula) {
			ret = SharedSettings.isEulaAccepted();
		}
		return ret;
	}
	
	/**
	 * Does nothing when no SharedSettings instance exists yet or when the referrer is null or
	 * empty.
	 */
	public static void setReferrer(String refferer){
		SharedSettings ss = SharedSettings.peekInstance();
		if ( ss != null && refferer != null && refferer.length() != 0 ) {
			ss.setReferrer(refferer);
		}
	}
	
	/**
	 * Like the device-name wrappers below, this requires SharedSettings to have been created,
	 * because peekInstance() is dereferenced directly.
	 */
	public synchronized static void setForcedSync(boolean forced_sync) {
		SharedSettings.peekInstance().setForceMybdSync( forced_sync );
	}
	
	public synchronized static boolean getForcedSync() {
		return SharedSettings.peekInstance().isForceMybdSync();
	}
	
	public synchronized static void setEulaAccepted(boolean flag) {
		SharedSettings.setEulaAccepted( flag );
	}
	
	public synchronized static void setDeviceName(String device_name) {
		SharedSettings.peekInstance().setDeviceName( device_name );
	}
	
	public synchronized static String getDeviceName() {
		return SharedSettings.peekInstance().getDeviceName();
	}
	
	/**
	 * Builds "lang_country", or whichever part is non-empty. For example, en and US give "en_US",
	 * and en with no country gives "en". Returns null when both parts are empty.
	 */
	public synchronized static String getLocaleDevice() {
		String lang = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		String ret = null;
		if((lang.length() != 0) || (country.length() != 0)) {
			if(lang.length() == 0)
				ret = country;
			else if(country.length() == 0)
				ret = lang;
			else 
				ret = lang + "_" + country;
		}
		return ret;
	}
	
	public synchronized static String getTimestamp() {
		Calendar c = Calendar.getInstance();
		// Formats month/day/year with a 24-hour clock in the default locale and time zone.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
		return df.format(c.getTime());
	}

	/**
	 * Returns the saved device ID hash if there is one. Otherwise it starts from the telephony
	 * device ID, falling back to the Wi-Fi MAC address, then the ANDROID_ID setting, then a random
	 * UUID. It MD5-hashes the result and saves it, so later calls return the same value.
	 */
	public static String getDeviceIDMD5(Context context, boolean uppercase) {
		String hash = null;
		SharedSettings ss = SharedSettings.getInstance(context);
		// The do/while(false) lets each break jump straight to the single return.
		do {
			if ( null == context ) break;
			hash = ss.getDeviceId();
			// The stored value is returned as saved, so the uppercase flag only takes effect on
			// the call that derives the hash.
			if (null != hash) 
				break;  
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    	String deviceId = tm.getDeviceId();
	    	// A device ID that is null or starts with this fixed prefix is treated as unusable and
	    	// replaced by the other identifiers.
	    	if ( null == deviceId || deviceId.startsWith("004999")) 
	    	{
	    		 WifiManager wm =  (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	    		 if (wm != null)
	                deviceId = wm.getConnectionInfo().getMacAddress();
	             if( deviceId == null)
	                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	            // A null ANDROID_ID, or one equal to this fixed value, is replaced by a random
	            // UUID. Saving the hash keeps that random value for later calls.
	            if (deviceId == null || deviceId.equals("9774d56d682e549c")) 
	            	deviceId = UUID.randomUUID().toString();
	    	}
	    	hash = BDHashing.make_hash(BDHashing.ALGORITHMS.MD5, deviceId, uppercase);
	    	ss.setDeviceId(hash); 
	    	
		} while (false);
		return hash;
	}

	public static int getSDKversion() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * SDK levels up to 10 always report a phone. Otherwise the smaller screen side in
	 * density-independent pixels must exceed 600. For example, 1200x1920 pixels at density 2.0
	 * gives 600 dp, which is not above 600, so the result is false.
	 */
	public synchronized static boolean isTablet(Context context) {
		if ( getSDKversion() <= 10 ) return false;
	    DisplayMetrics metrics = new DisplayMetrics();
	    WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    mgr.getDefaultDisplay().getMetrics(metrics);
	    int width = metrics.widthPixels;
	    int height = metrics.heightPixels;
	    float density = metrics.density;
	    float dpWidth  = width / density;
	    float dpHeight = height / density;
	    float smallestWidth = Math.min(dpWidth, dpHeight);

	    if (smallestWidth > 600) 
	        return true;
	    return false;
	}
	
	/**
	 * True as soon as any network reports connected or connecting. Any exception, such as a
	 * missing service, yields false.
	 */
	public synchronized static boolean isInternetOn(Context con) {
		boolean ret = false;
		try {
			ConnectivityManager connec =  (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] ni = connec.getAllNetworkInfo();
			for (int is=0; is<ni.length; is++)
				if(ni[is].isConnectedOrConnecting())
					{
					ret = true;
							break;
					}
			return ret;
		}
		catch (Exception e){
			return ret;
		}
	}
	public static boolean checkEmail(String email) {
		Pattern p = Pattern.compile("^([A-Za-z0-9_\\-\\.+])+@([A-Za-z0-9_\\-\\.])+\\.([A-Za-z]{2,4})$");
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	public static long getTimestampMillis() {
		return new Date().getTime();
	}
	
	/**
	 * Sets a repeating alarm that broadcasts to AlarmReceiver with dbname as the intent action. A
	 * second call with the same dbname replaces the earlier PendingIntent through
	 * FLAG_CANCEL_CURRENT, since request code and action match, while a different dbname gets its
	 * own.
	 */
	static void scheduleLicenseCheck(Context context, String dbname, long delay) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(dbname);
		PendingIntent sender = PendingIntent.getBroadcast(context, 1314, intent, PendingIntent.FLAG_CANCEL_CURRENT);	
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger is the random time tomorrow from getNextLicenseCheckMillis, then
		// roughly once a day. RTC does not wake a sleeping device.
		am.setInexactRepeating(AlarmManager.RTC, getNextLicenseCheckMillis(dbname), DEFINES.TIMESTAMP_1_DAY, sender);
	}

	static long getNextLicenseCheckMillis(String dbname) {
		logDebugError("BDUtils", "begin getNextCheckProdLicense(..) before call Calendar.getInstance();" );
		Calendar cal = Calendar.getInstance();
		logDebugError("BDUtils", "begin getNextCheckProdLicense(..) after call Calendar.getInstance();" );
		// move to the next day
		cal.add(Calendar.DAY_OF_MONTH, 1);
		// select randomly an hour between 8:00 and 21:00
		int nextHour = (new Random()).nextInt(14) + 8;
		// nextInt(14) yields 0 to 13, so the hour is 8 to 21 inclusive; a draw of 5 gives 13:xx.
		cal.set(Calendar.HOUR_OF_DAY, nextHour);
        // select randomly a minute between 0 and 59
		int nextMinute = (new Random()).nextInt(60);
		cal.set(Calendar.MINUTE, nextMinute);
		// Seconds are zeroed, but the milliseconds of the current time are kept.
		cal.set(Calendar.SECOND, 0);	
		logDebugError("BDUtils", "Setting next checkLicense for "+ dbname + " : " + cal.getTime().toString());
		
		return cal.getTimeInMillis();
	}
   
    /**
     * Writes value to a file on external storage only in debug mode and only within one hour of
     * the first logging call. The call that sets the start timestamp truncates the file, and later
     * calls append.
     */
    static synchronized void logToFile(String value) {
		
    	boolean should_append_log = false;
		long startlogtime = SharedSettings.getStartLoggingTimestamp();
		if (startlogtime == 0)
			should_append_log = true;
		if (should_append_log)
			SharedSettings.setStartLoggingTimestamp(System.currentTimeMillis());
		
		// One day divided by 24 is 3,600,000 ms, one hour.
		long difflog = DEFINES.TIMESTAMP_1_DAY / 24;
		if (!SharedSettings.isDebugMode() || System.currentTimeMillis() - SharedSettings.getStartLoggingTimestamp() > difflog)
			return;
		
		
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		
		// Writing needs the storage mounted read-write; a read-only mount also returns here.
		if (!mExternalStorageAvailable || !mExternalStorageWriteable)
			return;
		
		try {
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), DEFINES.LOG.BD_LOG_HTTP);
				// The second argument is the append flag, so it is false on the call that set the
				// start timestamp and the file is recreated.
				FileWriter dos = new FileWriter(file, !should_append_log);
				try {
					dos.write(value);
					dos.write("\n\n");
					dos.write("*******************************************************");
					dos.write("\n\n");
				} finally {
					dos.close();
				}
				
		}   
	    catch (Exception e) {
	    	BDLogging.Log_ERROR("BDAndroidShared - BDUtils - LogToFile: " + e.toString());
	    }
	}

    public synchronized static boolean isDebugBuild(Context context) {
		boolean isDebug = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            // Tests the debuggable bit of the app's flags; any lookup failure leaves the result
            // false.
            if ((0 != (info.flags &= ApplicationInfo.FLAG_DEBUGGABLE))) 
                 isDebug = true;
        } catch (Exception e) {
        }
        return isDebug;
    }
    
    public synchronized static boolean isDebugBuild()
    {
    	return SharedSettings.isDebugMode();
    }
    
    /**
     * Returns the first non-loopback address found, which may be IPv4 or IPv6 depending on
     * enumeration order. Returns null when there is none or on a socket error.
     */
    static String getLocalIpAddress() {
    	try {
    		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
    			NetworkInterface intf = en.nextElement();
    			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
    				InetAddress inetAddress = enumIpAddr.nextElement();
    				if (!inetAddress.isLoopbackAddress()) 
    					return inetAddress.getHostAddress().toString();
    			}
    		}
    	} catch (SocketException e) {
    		BDLogging.Log_ERROR("BDAndroidShared - BDUtils - getLocalIpAddress: " + e.toString());
    	}
    	return null;
    }
    
    /**
     * Logs only in debug mode; a null tag falls back to the shared log tag.
     */
    public synchronized static void logDebugError(String TAG, String msg) {
		if (isDebugBuild()) {
			if (TAG == null)
				Log.e(DEFINES.LOG.LANTAVIA_TAG, msg);
			else
				Log.e(TAG, msg);
		}
	}
    
    /**
     * Treats the listed HTTP failure statuses and the SDK's negative codes, including -107 and
     * -108 from sendCloudMessage, as errors. So a 501 from sendCloudMessage counts as an error,
     * while 200 or 302 do not.
     */
    public synchronized static boolean isHTTPError(int errorCode) {
    	boolean ret = false;
        
        switch (errorCode) {
        case HttpURLConnection.HTTP_BAD_REQUEST:
        case HttpURLConnection.HTTP_INTERNAL_ERROR:
        case HttpURLConnection.HTTP_NOT_FOUND:
        case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
        case HttpURLConnection.HTTP_UNAVAILABLE:
        case HttpURLConnection.HTTP_UNAUTHORIZED:
        case HttpURLConnection.HTTP_FORBIDDEN:
        case -107:
        case -108:
        case -109:
        case -110:
        case -111:
        case -112:
        case -201:
        case -202:
        case -203:
        	ret = true;
        }
    	return ret;
    }
    
    /**
     * Shows the home screen. If the system's default home activity is among the activities
     * matching the home intent, it starts the intent directly. Otherwise, or if that start throws,
     * it tries each home activity in turn until one starts.
     */
    public static void goHome(Context context) {
    	final PackageManager packageManager = context.getPackageManager();
	    final Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    final ResolveInfo defaultLauncher = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
	    final ComponentName defaultLauncherName;

	    boolean launcherDefined;
	    if (defaultLauncher != null && defaultLauncher.activityInfo != null) {
	        defaultLauncherName = new ComponentName(defaultLauncher.activityInfo.packageName, defaultLauncher.activityInfo.name);
	    } else {
	        defaultLauncherName = null;
	    }

	    final List<ResolveInfo> launchers = packageManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
	            PackageManager.MATCH_DEFAULT_ONLY);

	    if (defaultLauncherName != null) {
	        launcherDefined = false;
	        for (ResolveInfo launcher : launchers) {
	            // compareTo returns 0 only when both package and class names match.
	            if (defaultLauncherName.compareTo(new ComponentName(launcher.activityInfo.packageName, launcher.activityInfo.name)) == 0) {
	                // the default launcher is one of the installed home activities
	                launcherDefined = true;
	                break;
	            }
	        }
	    } else {
	        launcherDefined = false;
	    }

	    if (launcherDefined) {
	        try {
	            context.startActivity(homeIntent);
	            return;
	        } catch (Exception e) {
	        }
	    }
	    // otherwise start the first home activity that can be launched
	    for (ResolveInfo launcher : launchers) {
	        final ComponentName launcherName = new ComponentName(launcher.activityInfo.packageName, launcher.activityInfo.name);
	        final Intent launcherIntent = new Intent().setComponent(launcherName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        try {
	            context.startActivity(launcherIntent);
	            break;
	        } catch (Exception e) {
	            continue;
	        }
	    }
    }
    
    /**
     * True for SDK level 16 and above.
     */
    public static boolean isJellyBean() {
    	boolean ret = false;
    	if (getSDKversion() >= 16)
    		ret = true;
    	return ret;
    }
    
    public synchronized static String getDeviceType(Context context) {
    	String device = DEFINES.DEVICE_TYPE.PHONE;
    	
    	if (BDUtils.isTablet(context))
    		device = DEFINES.DEVICE_TYPE.TABLET;
    
    	return device;
    }
    
    /**
     * Returns null when telephony is unavailable, or when the ID is null or starts with the same
     * prefix rejected in getDeviceIDMD5.
     */
    public synchronized static String getIMEI(Context context) {
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	if (tm == null)
    		return null;
    	String imei = tm.getDeviceId();
    	
    	if ( null == imei || imei.startsWith("004999")) 
    		imei = null;
    	return imei;
    }
    
    @SuppressLint("InlinedApi")
	public static int getScreenOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int orientation;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
            (rotation == Surface.ROTATION_90
                    || rotation == Surface.ROTATION_270) && width > height) {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;                    
                    break;
            }
        }

        return orientation;
    }
    
    
/**
 * Returns the manifest versionCode, or -1 for a null context, a missing package manager or package
 * info, or any lookup error.
 */
static int getAppVersionCode(Context context) {
	int ver_code = -1;
	do {
		if ( null == context )
			break;
		try {
			PackageManager pm = context.getPackageManager();
			if ( null == pm )
				break;
			String packageName = context.getPackageName();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			if ( null == pi )
				break;
			ver_code = pi.versionCode;
		} catch (Exception e) {
		}
	} while ( false );
	return ver_code;
}

synchronized public static int getAppVersionStatus(Context context) {
	/* 	returns -2 if context is null
		returns 1 if no version was saved (fresh install)
		returns 2 if the running version is newer than the saved one (update)
		returns 0 if the running version and the saved version match
		returns -1 otherwise  */
	int ret = -1;
	SharedSettings ss = null;
	do {
		if ( null == context ) {
			ret = -2; break;
		}
		ss = SharedSettings.peekInstance();
		if ( null == ss )
			ss = SharedSettings.getInstance(context);
        // -1 marks that nothing is saved, the same value getAppVersionCode returns on failure. So
        // a failed current read against a saved 5 is neither equal nor greater, and the method
        // returns -1.
        int saved_ver_code = ss.getAppVersionCode();
		if ( -1 == saved_ver_code ) {
			ret = 1; break;
		}
		int curr_ver_code = getAppVersionCode(context);
		if ( curr_ver_code == saved_ver_code ) {
			ret = 0; break;
		}
		if ( curr_ver_code > saved_ver_code ) {
			ret = 2; break;
		}
		
	} while ( false ) ;
	
	return ret;
}


/**
 * Stores the current versionCode, so a following getAppVersionStatus on the same build returns 0.
 */
synchronized public static void saveRunningAppVersion(Context context) {
	SharedSettings ss = null;
	
	do {
		
		ss = SharedSettings.peekInstance();
		if ( null == ss )
			ss = SharedSettings.getInstance(context);
		
		 ss.setAppVersionCode(getAppVersionCode(context));
		
	} while ( false ) ;
	
}

/**
 * Clears the stored version code through SharedSettings, creating the instance from context if
 * none exists yet.
 */
synchronized public static void removeAppVersionCode(Context context) {
	SharedSettings ss = null;
	
	do {
		ss = SharedSettings.peekInstance();
		if ( null == ss )
			ss = SharedSettings.getInstance(context);
		
		 ss.clearAppVersionCode();
		
	} while ( false ) ;
	
}

/**
 * Returns the current Wi-Fi connection info, or null when the Wi-Fi service is unavailable.
 */
synchronized public static WifiInfo getConnectedWifiInfo(Context context) {
	WifiInfo ret = null;
	do {
		WifiManager wifi_manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE); 
		if ( null == wifi_manager )
			break;
		WifiInfo wifi_info = wifi_manager.getConnectionInfo();
		ret = wifi_info;
	}while ( false );
	return ret;
}


}
