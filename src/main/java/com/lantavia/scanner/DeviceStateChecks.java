/*
 * Static, stateless helpers that each reduce one device or archive condition to a boolean or a
 * small status code: package presence, external storage state, repeated entry names in a JAR,
 * whether the platform JarFile rejects an embedded test archive, Wi-Fi connectivity and battery
 * level. The methods share no state and need no call order. The two archive checks are
 * synchronized on the class, so they never run at the same time. The archive and package checks
 * catch their failures and return a fixed answer instead.
 */
package com.lantavia.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.bd.android.shared.BDLogging;
import com.bd.android.shared.BDUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

class DeviceStateChecks {

    static boolean isPackageInstalled(Context ctx, String packagename) {
        try {
            // A null name short-circuits to false before the package manager is asked; the lookup
            // throws when no package has that name, and the catch turns that, or any other
            // failure, into false.
            return packagename != null && ctx.getPackageManager().getPackageInfo(packagename, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    // 2 = mounted, 1 = mounted read-only, 3 = unavailable
    static int getStorageStatus() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return 2;
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return 1;
        }

        // Any other state string, such as removed or unmounted, and a null state all map to 3.
        return 3;
    }

    /**
     * Reads entries in stream order and stops at the first name seen a second time. A missing file
     * gives false without logging, while other open failures are logged and also give false.
     */
    static synchronized boolean hasDuplicateJarEntries(String path) {
        HashMap<String, Integer> hm = new HashMap<>();
        boolean found = false;
        JarInputStream jis;
        try {
            jis = new JarInputStream(new FileInputStream(path));
        } catch (FileNotFoundException err) {
            return false;
        } catch (Exception ex) {
            BDLogging.Log_ERROR_NO_STACKTRACE("Error in Utils - hasClassesDexDuplicate : " + ex.toString());
            return false;
        }
        try {
            JarEntry entry;
            while ((entry = jis.getNextJarEntry()) != null) {
                String name = entry.getName();
                if (name == null)
                {
                    continue;
                }
                // A first sighting stores 1 and a second stores 2, which sets found and ends the
                // loop at once.
                Integer occurrences = (hm.get(name) == null ? 0 : hm.get(name)) + 1;
                hm.put(name, occurrences);
                if (occurrences >= 2) {
                    found = true;
                    break;
                }
            }
            // A read error returns whatever was found before the error.
        } catch (Exception ex) {
            BDLogging.Log_ERROR_NO_STACKTRACE("Error in Utils - hasClassesDexDuplicate : " + ex.toString());
        } finally {
            try {
                // Reached on every path after a successful open, including the early break.
                jis.close();
            } catch (IOException ignore) {
            }
        }
        return found;
    }

    // Returns false when JarFile rejects a test archive that contains duplicate entry names
    @SuppressLint("NewApi")
    static synchronized boolean verifyMasterKeyJar(Context ctx) {
        // Starts true, so a skipped test, a clean open or an unrelated exception all report true.
        boolean isValid = true;

        // The test runs only when resources are available and the reported SDK version is at least
        // 8; otherwise true is returned untouched.
        if (ctx.getResources() != null && BDUtils.getSDKversion() >= 8) {
            JarFile jar = null;
            InputStream in = null;
            OutputStream out = null;
            File temp = null;
            try {
                String b64 = "UEsDBAoAAAAAAOyFNEOLntnTAQAAAAEAAAAFAAAAYS50eHRBUEsDBAoAAAAAAAuGNEMxz9BKAQAAAAEAAAAFAAAAYi50eHRCUEsBAhQACgAAAAAA7IU0Q4ue2dMBAAAAAQAAAAUAAAAAAAAAAAAgAAAAAAAAAGEudHh0UEsBAhQACgAAAAAAC4Y0QzHP0EoBAAAAAQAAAAUAAAAAAAAAAAAgAAAAJAAAAGEudHh0UEsFBgAAAAACAAIAZgAAAEgAAAAAAA==";
                // The decoded bytes go to a uniquely named file in the app cache because JarFile
                // opens a file, not a stream.
                temp = File.createTempFile("masterkey", null, ctx.getCacheDir());
                in = new ByteArrayInputStream(Base64.decode(b64, 0));
                out = new FileOutputStream(temp);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                // Only an exception whose message contains the phrase checked below yields false;
                // a null message or any other text keeps true.
                jar = new JarFile(temp);
            } catch (Exception ex) {
                String msg = ex.getMessage();
                isValid = msg == null || !msg.contains("Duplicate entry name");
            } finally {
                if (jar != null)
                    try {
                        jar.close();
                    } catch (IOException ignore) {
                    }
                try {
                    if (in != null)
                        in.close();
                } catch (Exception ignore) {
                }
                try {
                    if (out != null)
                        out.close();
                } catch (Exception ignore) {
                }
                // Once the file exists it is deleted on every path, so repeated calls leave
                // nothing behind in the cache.
                if (temp != null)
                    temp.delete();
            }
        }
        return isValid;

    }

    static boolean isWifiConnected(Context context) {
        boolean isWifi = false;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null when Wi-Fi is unsupported, which counts as not connected;
        // the debug-only logs never change the result.
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected()) {
            if (BDUtils.isDebugBuild())
                Log.e("KATASTIF", "WIFI CONNECTED");
            isWifi = true;
        } else {
            if (BDUtils.isDebugBuild())
                Log.e("KATASTIF", "WIFI NOT CONNECTED");
        }
        return isWifi;
    }

    static boolean isBatteryAboveHalf(Context context) {
        boolean aboveHalf = false;

        // A null receiver for this sticky broadcast returns its last Intent without subscribing to
        // later ones.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int rawlevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (BDUtils.isDebugBuild()) {
            Log.e("KATASTIF", "BATTERY LEVEl: " + "rawlevel:" + rawlevel + " scale: " + scale);
        }


        // Integer arithmetic: with scale 100 the threshold is 50, so level 51 passes and 50 fails;
        // scale 101 also gives 5050/100 = 50. Missing extras leave both at -1, and -1 > 0 is
        // false.
        if (rawlevel > scale * 50 / 100) {
            aboveHalf = true;
        }
        return aboveHalf;
    }


}
