/*
 * Decides whether SDK modules may run, based on a license status fetched from a server and cached
 * in SharedSettings. A singleton made by getInstance or initLicense keeps the serial and hands it
 * to checkLicense. checkLicense either starts a LicenseRequestTask or, when the stored entry is
 * still fresh, reports 200 to listeners at once. buildRequest builds the JSON body for a request,
 * and parseResponse turns a reply into a LicenseEntry whose serial field holds the list of valid
 * module ids. CanStartSDK and moduleOK read that stored entry, and CanStartModule adds a freemium
 * bit mask and a third-party flag.
 */
package com.bd.android.shared;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LicenseActivator {
    /**
     * Upper-cased remainder of a 43-character serial after its first seven characters; the
     * constructor passes it to setClientId, so initLicense sets it before calling getInstance.
     */
    static String serialSuffix = null;
    private static boolean freemium = false;
    /**
     * Bit mask tested against module codes in CanStartModule; initLicense changes it only when
     * isFreemium is true.
     */
    private static int freemiumComponents = 0;
    /**
     * Set once the server call has been issued
     */
    boolean licenseRequested = false;
    /**
     * Guards licenseRequested and serial inside checkLicense so that concurrent callers start at
     * most one request task.
     */
    Object lock = new Object();
    static LicenseActivator instance = null;
    private String serial = null;
    Context context = null;
    private LicenseRequestTask task = null;
    private Vector<LicenseActivator$IOnSDKLicenseStatusChanged> listeners = null;
    private String appVersion = null;
    /**
     * Rebuilt for each serial entry in parseResponse; its toString form, e.g. "[101, 137]", is
     * what gets stored as the entry's serial.
     */
    private ArrayList<Integer> modules = new ArrayList<Integer>();
    
    private SharedSettings licensePrefs = null;


    /**
     * Reached through getInstance, which keeps the first instance; the Context given here is the
     * one used from then on.
     */
    protected LicenseActivator(Context ctx) {
        this.context = ctx;
        listeners = new Vector<LicenseActivator$IOnSDKLicenseStatusChanged>();
        licensePrefs = SharedSettings.getInstance(ctx);
        //print information for debug
        BDLogging.getInstance(ctx);
        if (BDUtils.isDebugBuild(ctx)) {
            // Device details are written only in debug builds and only while no logging start
            // timestamp has been recorded.
            if (SharedSettings.getStartLoggingTimestamp() == 0){
                SharedSettings.setDebugMode(true);
                String ip = BDUtils.getLocalIpAddress();
                String deviceInfo = "ADRESA IP: " + ip + "\nLocale: " + BDUtils.getLocaleDevice();
                BDUtils.logToFile(deviceInfo);
                StringBuffer deviceBuildInfo = new StringBuffer();  
                deviceBuildInfo.append("VERSION.RELEASE {" + Build.VERSION.RELEASE + "}");
                deviceBuildInfo.append("\nVERSION.INCREMENTAL {" + Build.VERSION.INCREMENTAL + "}");
                deviceBuildInfo.append("\nVERSION.SDK_INT {" + Integer.valueOf(Build.VERSION.SDK_INT) + "}");
                deviceBuildInfo.append("\nBOARD {" + Build.BOARD + "}");
                deviceBuildInfo.append("\nBRAND {" + Build.BRAND + "}");
                deviceBuildInfo.append("\nDEVICE {" + Build.DEVICE + "}");
                deviceBuildInfo.append("\nFINGERPRINT {" + Build.FINGERPRINT + "}");
                deviceBuildInfo.append("\nHOST {" + Build.HOST + "}");
                deviceBuildInfo.append("\nID {" + Build.ID + "}");
                deviceBuildInfo.append("\nMANUFACTURER {" + Build.MANUFACTURER + "}");
                deviceBuildInfo.append("\nMODEL {" + Build.MODEL + "}");
                deviceBuildInfo.append("\nPRODUCT {" + Build.PRODUCT + "}");
                BDUtils.logToFile(deviceBuildInfo.toString());
            }
        }
        // Null when initLicense was not used or the serial was not 43 characters long.
        licensePrefs.setClientId(serialSuffix);
        try {
            // If the lookup fails, appVersion stays null and the failure is only logged.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            this.appVersion = packageInfo.versionName;
        } catch (Exception ex) {
            BDLogging.Log_ERROR("Cannot get application versionName for LicenseActivator");
        }
    }

    public void registerOnSDKLicenseStatusChanged(LicenseActivator$IOnSDKLicenseStatusChanged callback) {
        // Vector allows duplicates, so registering the same callback twice makes it fire twice per
        // notification.
        listeners.add(callback);
    }

    public void unregisterOnSDKLicenseStatusChanged(LicenseActivator$IOnSDKLicenseStatusChanged callback) {
        listeners.remove(callback);
    }

    public synchronized static LicenseActivator initLicense(Context context, String serial) {
        return initLicense(context, serial, false, 0);
    }

    public synchronized static LicenseActivator initLicense(Context context, String serial, boolean isFreemium, int freemiumComps) {
        freemium = isFreemium;
        if (freemium)
            freemiumComponents = freemiumComps;

        // Example: for a 43-character serial, characters 0 to 6 become the serial sent on and the
        // other 36 become serialSuffix; any other length leaves serialSuffix as it was and passes
        // an empty serial on.
        String cleanSerial = "";
        if ((serial != null) && (serial.length() == 43)) {
            cleanSerial = serial.substring(0, 7).toUpperCase(Locale.ENGLISH);
            serialSuffix = serial.substring(7).toUpperCase(Locale.ENGLISH);
        }
        // getInstance ignores this context if the singleton already exists, and the returned
        // instance is the shared one.
        getInstance(context).checkLicense(cleanSerial);
        return instance;
    }

    /**
     * True as soon as any mask bit is set, whether or not freemium mode is on.
     */
    boolean hasFreemiumComponents() {
        return (freemiumComponents != 0);
    }

    boolean isFreemium() {
        return freemium;
    }

    public synchronized static LicenseActivator getInstance(Context context) {
        if (instance == null)
            instance = new LicenseActivator(context);
        return instance;
    }

    public void refreshLicense() {
        // Reuses the serial kept from the first check; checkLicense does nothing while
        // licenseRequested is set.
        if (instance != null)
            if (instance.serial != null)
                checkLicense(instance.serial);
    }

    /**
     * Depending on the last response time, should I request a new license status
     * from the server ?
     */
    private boolean needsRefresh() {
        if (licensePrefs != null) {
            // Same MD5 form as the one sent in buildRequest and kept as entry.status by
            // parseResponse, so a mismatch means the cache belongs to another serial.
            String platformSerial = BDHashing.make_hash(BDHashing.ALGORITHMS.MD5, serial, true);
            LicenseEntry entry = licensePrefs.getSdkLicense();
            //Refresh if the stored license belongs to another serial
            if ((platformSerial != null) && (!entry.status.equals(platformSerial)))
                return true;
            if (!entry.hasStatus())
                return true;
            if (entry.lastResponseTime > 0) {
                // Math.abs makes a clock set backwards by more than a day also trigger a refresh;
                // one day is 86,400,000 ms.
                long duration = Math.abs(System.currentTimeMillis() - entry.lastResponseTime);
                //If we have more than one day, refresh
                if (duration > (24 * 60 * 60 * 1000))
                    return true;
                return false;
            } else
                return true;
        }
        return true;
    }


    /**
     * Method to be called when an SDK wants to start. Without a stored license status
     * a license check is started and the call is denied.
     */
    public synchronized int CanStartSDK(int sdkInternalCode) {
        // Entries are read from preferences, so this answer works without a network call once a
        // status was saved.
        LicenseEntry entry = licensePrefs.getSdkLicense();
        String str_serial = null;
        if (instance != null)
            if (instance.serial != null)
                str_serial = instance.serial;

        if (entry.hasStatus()) {
            // Substring match on the stored module list: with "[101, 137]", code 137 gives 200 and
            // code 144 gives 201.
            if (entry.serial.indexOf(Integer.toString(sdkInternalCode)) != -1)
                return 200;
            return 201;
        }
        // With no stored status, a license check is started (if none is running) and the caller is
        // refused with -203.
        checkLicense(str_serial);
        return -203;

    }

    /**
     * Outside freemium mode every module may start; in it, an active third-party license allows
     * all modules, otherwise the bit mask decides, e.g. mask 5 allows code 4 but not code 2.
     */
    public boolean CanStartModule(int sdkInternalCode) {
        if (freemium) {
            if (getThirdPartyLicenseStatus())
                return true;
            else {
                if ((freemiumComponents & sdkInternalCode) != 0)
                    return true;
                else
                    return false;
            }
        }
        return true;
    }

    /*
     * Request the license status from the server unless the stored status is still fresh
     */
    private void checkLicense(String serial) {

        // True only when this call supplies the first serial, which selects NEW_SERIAL instead of
        // CHECK for the task.
        boolean serverCalled = false;
        synchronized (lock) {
            if (!licenseRequested) {
                // Once a serial is kept, serials from later calls are ignored.
                if ((this.serial == null) && (serial != null)) {
                    this.serial = serial.toUpperCase(Locale.ENGLISH);
                    serverCalled = true;
                }
                if (needsRefresh()) {
                    if (serverCalled)
                        task = (LicenseRequestTask) new LicenseRequestTask(this, this.serial).execute(LicenseTaskType.NEW_SERIAL);
                    else
                        task = (LicenseRequestTask) new LicenseRequestTask(this, this.serial).execute(LicenseTaskType.CHECK);
                    // Set only when a task starts; the fresh-cache path notifies 200 without
                    // setting it, so later calls can check again.
                    licenseRequested = true;
                } else
                    notifyStatusChanged(200);
            }
        }
    }

    void notifyStatusChanged(int statusCode) {
        if (listeners != null)
            for (int i = 0; i < listeners.size(); i++) {
                LicenseActivator$IOnSDKLicenseStatusChanged callback = listeners.get(i);
                //Check for null, could have been unregistered
                if (callback != null)
                    callback.onSDKLicenseStatusChanged(statusCode);
            }
    }

    JSONObject buildRequest(LicenseTaskType task, String serial) {

        try {
            JSONObject request = new JSONObject();
            // Any failure while building, including a null serial at toUpperCase, makes the method
            // return null instead of throwing.
            request.put("event", task);
            request.put("hwid", BDUtils.getDeviceIDMD5(context, false));
            request.put("oslang", BDUtils.getLocaleDevice());
            request.put("product_id", 2473);
            request.put("name", BDUtils.getDeviceName());
            request.put("os", "Android OS " + Build.VERSION.RELEASE);
            request.put("prodver", appVersion);

            JSONArray usedModules = new JSONArray();
            // The same five module ids are the only ones parseResponse accepts.
            usedModules.put(102);
            usedModules.put(101);
            usedModules.put(103);
            usedModules.put(137);
            usedModules.put(144);

            request.putOpt("used_modules", usedModules);
            request.put("fetch_new", 0);
            JSONArray serials = new JSONArray();
            // The server sees only the MD5 of the upper-cased serial, matching the hashes compared
            // in needsRefresh and parseResponse.
            serials.put(BDHashing.make_hash(BDHashing.ALGORITHMS.MD5, serial.toUpperCase(Locale.ENGLISH), true));


            request.put("serials", serials);
            return request;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns 200 after saving an entry, 201 when an entry for usedSerial is invalid or holds no
     * valid modules, and -202 for any missing field, non-OK status, parse error or result with no
     * usable serial.
     */
    int parseResponse(String result, String usedSerial) {
        try {
            JSONTokener tokener = new JSONTokener(result);
            JSONObject response = (JSONObject) tokener.nextValue();
            if (!response.has("status"))
                return -202;
            if (!response.getString("status").equals("OK"))
                return -202;
            if (!response.has("server_time"))
                return -202;
            if (!response.has("serials"))
                return -202;
            LicenseEntry entry = new LicenseEntry();
            // Server times arrive in seconds and are kept as milliseconds, e.g. 1000 becomes
            // 1,000,000.
            long serverTime = response.getLong("server_time") * 1000;
            JSONArray serials = response.getJSONArray("serials");
            for (int i = 0; i < serials.length(); ++i) {
                JSONObject s = serials.getJSONObject(i);
                // Serial entries without a status are skipped, while missing any other field
                // rejects the whole reply.
                if (!s.has("status"))
                    continue;
                if (!s.has("modules"))
                    return -202;
                if (!s.has("first_time"))
                    return -202;
                if (!s.has("md5"))
                    return -202;
                if (!s.has("partner"))
                    return -202;
                long valid_since = s.getLong("first_time") * 1000;
                String status = s.getString("md5");
                int partner = s.getInt("partner");
                // A serial not reported as valid stops parsing only when it is the one used for
                // the request; otherwise its modules are still read.
                if (!s.getString("status").equals("valid")) {
                    //parse md5
                    if (usedSerial != null) {
                        String local_serial_md5 = BDHashing.make_hash(BDHashing.ALGORITHMS.MD5, usedSerial, true);
                        if (local_serial_md5.equals(status))
                            return 201;
                    }
                }
                //clear the module list
                modules.clear();
                JSONArray modulelist = s.getJSONArray("modules");
                // Ends up holding the interval of the last accepted module for this serial.
                int interval = 0;
                for (int j = 0; j < modulelist.length(); ++j) {
                    JSONObject module = modulelist.getJSONObject(j);
                    if (!module.has("status"))
                        return -202;
                    if (!module.has("id"))
                        return -202;
                    if (!module.getString("status").equals("valid"))
                        continue;
                    if (!module.has("interval"))
                        return -202;
                    if (!module.has("first_time"))
                        return -202;
                    int modID = module.getInt("id");
                    // Listed ids record their interval and fall through to default, which moves
                    // on; other ids are ignored.
                    switch (modID) {
                        case 101:
                        case 102:
                        case 103:
                        case 137:
                        case 144:
                            interval = module.getInt("interval");
                            modules.add(modID);
                        default:
                            continue;
                    }
                }
                if (true == modules.isEmpty()) {
                    if (usedSerial != null) {
                        String local_serial_md5 = BDHashing.make_hash(BDHashing.ALGORITHMS.MD5, usedSerial, true);
                        if (local_serial_md5.equals(status))
                            return 201;
                    }

                    //this serial holds no valid modules,
                    //but there may still be other, valid, serials in the server's response
                } else {
                    long serverNextToggleTime = s.getLong("first_time") * 1000;
                    // Example: first_time 100 s, interval 30 days, server_time 200 s gives 100,000
                    // + 2,592,000,000 - 200,000 = 2,591,900,000 ms; the 1000L keeps the product in
                    // long range.
                    long validity_until = serverNextToggleTime + interval * 1000L * 24L * 60L * 60L - serverTime;
                    //Adapt the validity to the server time rather than current time
                    if (validity_until <= 0L)
                        validity_until = 0;
                    // Each serial with valid modules overwrites the entry, so the last such serial
                    // in the reply is the one saved.
                    entry.status = status;
                    entry.lastUpdateTime = serverNextToggleTime;
                    entry.nextCheckTime = validity_until;
                    entry.lastResponseTime = System.currentTimeMillis();
                    entry.serial = modules.toString();
                    entry.statusCode = partner;
                }
            }
            if (entry.hasStatus()) {
                // Stored only when some serial produced a status; this cache is what CanStartSDK
                // and needsRefresh read later.
                licensePrefs.saveSdkLicense(entry);
                return 200;
            } else {
                return -202;
            }
        } catch (Exception ex) {
            BDLogging.Log_ERROR("Error while parsing license in LicenseActivator");
            return -202;

        }
    }

    public void setThirdPartyLicenseStatus(boolean tpla) {
        // Ignored outside freemium mode; listeners get -204 after the flag is saved.
        if (freemium) {
            licensePrefs.setThirdPartyLicenseStatus(tpla);
            notifyStatusChanged(-204);
        }
    }

    public boolean getThirdPartyLicenseStatus() {
        // Outside freemium mode the third-party license counts as active.
        if (!freemium)
            return true;
        if (LicenseActivator.instance.context == null)
            return false;
        return licensePrefs.isThirdPartyLicenseActive();
    }
    
    public int getPartnerID() {
    	// The stored statusCode field holds the partner value taken from the server reply.
    	return licensePrefs.getSdkLicense().statusCode;
    }

    /**
     * Sets the mask directly, even when freemium mode is off.
     */
    public static void setFreemiumComponents(int comp) {
        freemiumComponents = comp;
    }

    public boolean moduleOK(int resp, int module) {
        // Short-circuit order matters: CanStartSDK may start a license check, and it runs only
        // after the EULA check passes.
        return BDUtils.getEulaAccepted() &&
                isSdkAllowed(resp) &&
                (CanStartModule(module));
    }

    private boolean isSdkAllowed(int resp) {
        // The value passed in is used as the SDK internal code, and only status 200 counts as
        // allowed.
        return (CanStartSDK(resp) == 200);
    }

}
