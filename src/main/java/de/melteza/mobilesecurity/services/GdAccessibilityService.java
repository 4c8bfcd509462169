package de.melteza.mobilesecurity.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.accessibility.AccessibilityEvent;

import de.melteza.mobilesecurity.activities.applock.EnforceAccessibilityService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class GdAccessibilityService extends AccessibilityService {

    public static final int MINIMUM_REPORT_CYCLE = 50;
    public static final String WINDOW_STATE_CHANGED = "TYPE_WINDOW_STATE_CHANGED";
    
    private static String topTaskPackage = null;
    private static String topActivity = null;
    private static long pauseDuration = 0;
    private static long pauseStartTime = 0;
    private LocalBroadcastManager broadcastManager;
    private long lastReportTime = 0;

    public void onCreate() {
        super.onCreate();
        topTaskPackage = null;
    }
    
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        final int eventType = event.getEventType();
        if (event.getPackageName() == null)
        	return;
    	
        String eventName = event.getPackageName().toString();
        switch (eventType) {
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
            	topTaskPackage = eventName;
            	if ((System.currentTimeMillis()-lastReportTime) > MINIMUM_REPORT_CYCLE) {
            		broadcastManager.sendBroadcast(new Intent(WINDOW_STATE_CHANGED));
            		lastReportTime = System.currentTimeMillis();
            	}
                break;
            default:
                return;
        }
    }
 
    public static String getTopTask() {
    	if (pauseDuration!=0) {
        	if (System.currentTimeMillis() < (pauseStartTime+pauseDuration))
        		return "";
        	else
        		pauseDuration = 0;
    	}
    	return (topTaskPackage==null)?"":topTaskPackage;
    }

    public static String getTopActivity() {
    	return (topActivity==null)?"":topActivity;
    }
    
    public static void pushActivity(String activity) {
    	topActivity = activity;
    }
    
    public static void popActivity(String activity) {
    }
    
    public static void pause() {
    	pauseFor(1000);
    }
    
    // do not pause for a shorter length of time than the present one
    public static void pauseFor(long length) {
    	long now = System.currentTimeMillis();
    	if ((pauseDuration==0) || ((pauseStartTime+pauseDuration)<=(now+length))) {
    		pauseStartTime = System.currentTimeMillis();
    		pauseDuration = length;
    	}
    }

    public static void cancelPause() {
    	pauseDuration = 0;
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onServiceConnected() {
        configureServiceInfo();
        topTaskPackage = null;

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(this);

        if (preferences.isMMSEnabled() && Build.VERSION.SDK_INT>19) {
        	if (preferences.getWaitForAccessibilityService())
        		preferences.setAppProtectionActivated(true);
        	preferences.setWaitForAccessibilityService(false);
        }
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    private void configureServiceInfo() {
        final AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        info.notificationTimeout = MINIMUM_REPORT_CYCLE;
        info.packageNames = new String[0];
        setServiceInfo(info);
    }

    @Override
    public boolean onUnbind(Intent intent) {
    	MobileSecurityPreferences preferences = new MobileSecurityPreferences(this);
    	topTaskPackage = null;
        if (preferences.isMMSEnabled() && Build.VERSION.SDK_INT>19) {
	    	if (preferences.isAppProtectionActivated()) {
		    	preferences.setAppProtectionActivated(false);
		    	preferences.setWaitForAccessibilityService(true);
	    	}
            Intent startIntent = new Intent();
            startIntent.setClass(this, EnforceAccessibilityService.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
        }
    	
    	return super.onUnbind(intent);
    }
    
    @Override
    public void onRebind(Intent intent) {
    	super.onRebind(intent);
    }
    
    @Override
    public void onDestroy() {
    	topTaskPackage = null;
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    	super.onTaskRemoved(rootIntent);
    }
}
