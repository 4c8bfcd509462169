package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Package information about this app and about other apps and APK files.
 */
public class MyPackageManagerUtil {

	private static MyPackageManagerUtil instance;

	private final int version;
	private final String versionName;

	private MyPackageManagerUtil(Context context) {
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.e(e);
		}
		version = info == null ? 0 : info.versionCode;
		versionName = info == null || info.versionName == null ? "" : info.versionName;
	}

	public static synchronized MyPackageManagerUtil getI(Context context) {
		if (instance == null) {
			instance = new MyPackageManagerUtil(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @return this app's version code
	 */
	public int getVersion() {
		return version;
	}

	public String getVersionName() {
		return versionName;
	}

	/**
	 * The label of an installed package, or of the APK file at that path; null if neither.
	 */
	public static String getLabelFor(Context context, String packageOrApk) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = null;
		try {
			info = pm.getApplicationInfo(packageOrApk, 0);
		} catch (PackageManager.NameNotFoundException e) {
			if (new File(packageOrApk).isFile()) {
				PackageInfo archive = pm.getPackageArchiveInfo(packageOrApk, 0);
				if (archive != null && archive.applicationInfo != null) {
					info = archive.applicationInfo;
					info.sourceDir = packageOrApk;
					info.publicSourceDir = packageOrApk;
				}
			}
		}
		return info == null ? null : pm.getApplicationLabel(info).toString();
	}

	/**
	 * The installed package with this name or with its APK at this path; null if there is none.
	 */
	public static PackageInfo getPackageInfoFor(PackageManager pm, String path) {
		try {
			return pm.getPackageInfo(path, 0);
		} catch (PackageManager.NameNotFoundException e) {
			for (PackageInfo info : pm.getInstalledPackages(0)) {
				if (info.applicationInfo != null && path.equals(info.applicationInfo.sourceDir)) {
					return info;
				}
			}
			return null;
		}
	}
}
