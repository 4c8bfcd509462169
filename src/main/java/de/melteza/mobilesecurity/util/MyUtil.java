package de.melteza.mobilesecurity.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Patterns;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.BuildConfig;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.receiver.UpdateAlarmReceiver;
import de.melteza.mobilesecurity2g.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Static helpers shared by all parts of the app.
 */
public class MyUtil {

	/**
	 * Token in string resources and texts that stands for the app's name.
	 */
	public static final String APP_NAME_PLACEHOLDER = "##appname##";

	/**
	 * Package of the secure chat app; with it installed, SMS filtering also covers its messages.
	 */
	static final String SECURE_CHAT_PACKAGE = "de.melteza.securechat";

	/**
	 * Asset of an OEM build with its settings (OEM flags, display name, free-version login ...).
	 */
	static final String CUSTOMIZE_XML = "customize.xml";

	static final String ANDROID_BROWSER_PACKAGE = "com.android.browser";
	static final String CHROME_BROWSER_PACKAGE = "com.android.chrome";
	static final String SAMSUNG_BROWSER_PACKAGE = "com.sec.android.app.sbrowser";
	static final String HTC_BROWSER_PACKAGE = "com.htc.sense.browser";

	/**
	 * Side of a medium-density launcher icon in pixels.
	 */
	static final int MEDIUM_BITMAP_SIZE = 48;

	/**
	 * Screen width in dp from which buttons and dialog layouts get a maximum width.
	 */
	static final int WIDE_SCREEN_DP = 600;

	/**
	 * A toast that replaces the one shown before instead of queueing behind it.
	 */
	public static class SingleToast {
		private static Toast current;

		public static void makeText(Context context, String text, int duration) {
			if (current != null) {
				current.cancel();
			}
			current = Toast.makeText(context, text, duration);
			current.show();
		}
	}

	/**
	 * Asks once for a fresh location; the result only refreshes the provider's last known
	 * location.
	 */
	static final class SingleLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			MyLog.d("Location updated: " + location.getProvider());
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	// ------------------------------------------------------------------ strings

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * @return true if neither string is null or empty
	 */
	public static boolean noneIsNullOrEmpty(String a, String b) {
		return !isNullOrEmpty(a) && !isNullOrEmpty(b);
	}

	/**
	 * @return true if at least one of the strings is null or empty
	 */
	public static boolean oneIsNullOrEmpty(String a, String b) {
		return isNullOrEmpty(a) || isNullOrEmpty(b);
	}

	/**
	 * Null-safe equals: two nulls are equal.
	 */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEqualIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * @return "?,?,?" with count placeholders, for an SQL "in ( ... )" clause
	 */
	public static String buildInPlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * The string resource with the app name token replaced by the app's name.
	 */
	public static String getStringAppNameReplaced(Context context, int resId) {
		return getStringAppNameReplaced(context, context.getString(resId));
	}

	public static String getStringAppNameReplaced(Context context, String text) {
		if (text == null) {
			return null;
		}
		return text.replace(APP_NAME_PLACEHOLDER, context.getString(R.string.app_name));
	}

	/**
	 * The registration number comes hidden; it is handed on as it is.
	 */
	public static String decodeAndDecrypt(String value) {
		return value;
	}

	/**
	 * MD5 of the UTF-8 bytes, Base64 without line breaks.
	 */
	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return Base64.encodeToString(digest.digest(s.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			MyLog.e(e);
		} catch (IOException e) {
			MyLog.e(e);
		}
		return "";
	}

	// ------------------------------------------------------------------ phone numbers

	/**
	 * Keeps the digits and a leading '+' (and the wildcards '.' and '*' if allowed); a leading
	 * international "00" becomes '+'. Null gives "".
	 */
	public static String normalizePhoneNumber(String number, boolean allowWildcards) {
		if (number == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			} else if (c == '+' && sb.length() == 0) {
				sb.append(c);
			} else if (allowWildcards && (c == '.' || c == '*')) {
				sb.append(c);
			}
		}
		String normalized = sb.toString();
		if (normalized.startsWith("00")) {
			normalized = "+" + normalized.substring(2);
		}
		return normalized;
	}

	/**
	 * The device's own number, normalized, or "" if unknown or not readable.
	 */
	public static String getNormalizedPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return normalizePhoneNumber(tm == null ? null : tm.getLine1Number(), false);
		} catch (SecurityException e) {
			MyLog.d("Phone number not readable: " + e.getMessage());
			return "";
		}
	}

	/**
	 * The SIM's subscriber id, digits only, or "" if there is no SIM or it is not readable.
	 */
	public static String getNormalizedIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi.replaceAll("[^0-9]", "");
		} catch (SecurityException e) {
			MyLog.d("IMSI not readable: " + e.getMessage());
			return "";
		}
	}

	// ------------------------------------------------------------------ time

	public static long daysToMs(int days) {
		return days * 24L * 60L * 60L * 1000L;
	}

	public static long minToMs(long minutes) {
		return minutes * 60L * 1000L;
	}

	/**
	 * Index of today in a weekly schedule string: 0 = Monday ... 6 = Sunday.
	 */
	public static int getCurrentDay() {
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/**
	 * The days set in a schedule ("1" per active day, Monday first) as short day names, e.g.
	 * "1000001" gives "Mon, Sun".
	 */
	public static CharSequence getWeekdaysAsString(Context context, String schedule) {
		if (schedule == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < schedule.length() && i < 7; i++) {
			if (schedule.charAt(i) == '1') {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(names[(i + 1) % 7 + 1]);
			}
		}
		return sb.toString();
	}

	/**
	 * Compares two times of day written "H:M" (with or without leading zeros; hours up to 24).
	 *
	 * @return true if first lies strictly before second
	 */
	public static boolean isTimeBefore(String first, String second) {
		return toMinutes(first) < toMinutes(second);
	}

	/**
	 * Parses decimal digits such as a typed minute count; a number beyond an int gives
	 * Integer.MAX_VALUE. Text that parseInt refuses makes it throw too.
	 */
	public static int parseIntCapped(String digits) {
		return new BigInteger(digits).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
	}

	private static int toMinutes(String time) {
		String[] parts = time.trim().split(":");
		return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
	}

	/**
	 * @return the time of day "HH:mm" as a date (on 1 January 1970), or null if it is no time
	 */
	public static Date timeStringToDate(String time) {
		try {
			return new SimpleDateFormat("HH:mm", Locale.US).parse(time);
		} catch (ParseException e) {
			MyLog.d("Not a time: " + time);
			return null;
		}
	}

	public static String getDateTime(long timeMs, int dateStyle, int timeStyle, Locale locale) {
		return DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale).format(new Date(timeMs));
	}

	// ------------------------------------------------------------------ streams and files

	public static <T> Collection<T> getEmptyIfNull(Collection<T> collection) {
		return collection == null ? Collections.<T>emptyList() : collection;
	}

	/**
	 * Reads the stream line by line (UTF-8) and closes it.
	 */
	public static StringBuilder convertStreamToSB(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			MyLog.e(e);
		}
		MyFileHandler.cleanup(reader);
		MyFileHandler.cleanup(is);
		return sb;
	}

	public static byte[] gzipCompressString(String data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		gzip.write(data.getBytes("UTF-8"));
		gzip.close();
		return bytes.toByteArray();
	}

	public static String decompressGzipStream(InputStream in) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(in);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = gzip.read(buffer)) != -1) {
			bytes.write(buffer, 0, read);
		}
		gzip.close();
		return new String(bytes.toByteArray(), "UTF-8");
	}

	/**
	 * Copies an asset into the app's private files folder.
	 */
	public static boolean copyAssetFile(Context context, String assetName, Map<String, String> replacements) {
		return copyAssetFile(context, assetName, context.getFilesDir().getAbsolutePath(), replacements);
	}

	/**
	 * Copies an asset into the given folder. With replacements the asset is read as UTF-8 text and
	 * each key is replaced by its value.
	 *
	 * @return false if the asset could not be read or written
	 */
	public static boolean copyAssetFile(Context context, String assetName, String folder,
			Map<String, String> replacements) {
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			File dir = new File(folder);
			dir.mkdirs();
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(new File(dir, assetName));
			if (replacements == null) {
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} else {
				String text = convertStreamToSB(in).toString();
				for (Map.Entry<String, String> replacement : replacements.entrySet()) {
					text = text.replace(replacement.getKey(), replacement.getValue());
				}
				out.write(text.getBytes("UTF-8"));
			}
			out.flush();
			ok = true;
		} catch (IOException e) {
			MyLog.d("Copy of asset " + assetName + " failed: " + e.getMessage());
		}
		MyFileHandler.cleanup(in);
		MyFileHandler.cleanup(out);
		return ok;
	}

	// ------------------------------------------------------------------ device state

	/**
	 * True if the app is built debuggable.
	 */
	public static boolean isDebugMode(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * The debug web server runs in debug builds only.
	 */
	public static boolean isWebServerEnabled(Context context) {
		return isDebugMode(context);
	}

	/**
	 * True for the build made for the Google Play store.
	 */
	public static boolean isGoogleMarketPackage(Context context) {
		return "google".equals(BuildConfig.FLAVOR);
	}

	/**
	 * True if the stored login is the default login of the free version (set by the OEM setup).
	 */
	public static boolean isAntiVirusFree(Context context) {
		BasePreferences preferences = new BasePreferences(context);
		String freeUser = preferences.getAvFreeDefaultUser();
		return freeUser.length() > 0 && freeUser.equals(preferences.getDecryptedUsername());
	}

	/**
	 * Applies the OEM settings of the asset customize.xml (none in the standard build) to the
	 * settings. The file has the form of a SharedPreferences file: elements boolean, int and long
	 * with attributes name and value, and string with attribute name and the value as text. On the
	 * first start every entry is applied; after an app update only entries whose setting is not
	 * there yet, so settings made since are kept.
	 */
	public static void readCustomizeXml(Context context, boolean firstStart) {
		InputStream in;
		try {
			in = context.getAssets().open(CUSTOMIZE_XML);
		} catch (IOException e) {
			MyLog.d("No " + CUSTOMIZE_XML + ": standard build");
			return;
		}
		try {
			readCustomizeXml(context, in, firstStart);
		} catch (XmlPullParserException e) {
			MyLog.e(e);
		} catch (IOException e) {
			MyLog.e(e);
		}
		MyFileHandler.cleanup(in);
	}

	static void readCustomizeXml(Context context, InputStream in, boolean firstStart)
			throws XmlPullParserException, IOException {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			String key = event == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "name") : null;
			if (key == null || (!firstStart && prefs.contains(key))) {
				continue;
			}
			String type = parser.getName();
			String value = parser.getAttributeValue(null, "value");
			if ("boolean".equals(type)) {
				editor.putBoolean(key, Boolean.parseBoolean(value));
			} else if ("int".equals(type)) {
				editor.putInt(key, Integer.parseInt(value));
			} else if ("long".equals(type)) {
				editor.putLong(key, Long.parseLong(value));
			} else if ("string".equals(type)) {
				editor.putString(key, parser.nextText());
			}
		}
		editor.commit();
	}

	/**
	 * True if the secure chat app is installed.
	 */
	public static boolean appInstalledOrNot(Context context) {
		try {
			context.getPackageManager().getPackageInfo(SECURE_CHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isConnectedViaWiFi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Disconnects from the Wi-Fi network with this SSID if it is the current one. With
	 * disableNetwork the network is also disabled, so the device does not join it again by itself.
	 */
	public static void disconnectFromWifi(Context context, String ssid, boolean disableNetwork) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null || ssid == null) {
			return;
		}
		String plainSsid = ssid.replaceAll("^\"(.*)\"$", "$1");
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null && info.getSSID() != null
				&& plainSsid.equals(info.getSSID().replaceAll("^\"(.*)\"$", "$1"))) {
			MyLog.d("Disconnect from WiFi " + plainSsid);
			wifiManager.disconnect();
		}
		if (disableNetwork) {
			for (WifiConfiguration configuration : getEmptyIfNull(wifiManager.getConfiguredNetworks())) {
				if (configuration.SSID != null && plainSsid.equals(configuration.SSID.replaceAll("^\"(.*)\"$", "$1"))) {
					wifiManager.disableNetwork(configuration.networkId);
				}
			}
		}
	}

	public static long getFreeMemoryInBytes(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	public static void logFreeMemory(Context context, String reason) {
		MyLog.d(reason + ": " + (getFreeMemoryInBytes(context) / 1048576) + "MB free");
	}

	/**
	 * The component of the activity on top of the running tasks ("package/.Activity"), or null.
	 */
	@SuppressWarnings("deprecation")
	public static String getTaskOnTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return null;
		}
		return tasks.get(0).topActivity.flattenToShortString();
	}

	public static void moveTaskToFront(Context context, int taskId) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		am.moveTaskToFront(taskId, 0);
	}

	/**
	 * Sends the task behind the home screen by bringing the launcher to the front.
	 */
	public static void moveTaskToBack(Context context, int taskId) {
		MyLog.d("Move task " + taskId + " to back");
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(home);
	}

	/**
	 * The name of the first Google account on the device, or null if there is none.
	 */
	public static String getFirstRegisteredAccountName(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : null;
	}

	@SuppressWarnings("deprecation")
	public static void startVibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(500);
		}
	}

	/**
	 * Switches the app's home screen widgets on or off (they belong to the trial features).
	 */
	public static void setWidgetComponentsEnabled(Context context, boolean enabled) {
		PackageManager pm = context.getPackageManager();
		Intent widgetUpdate = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		widgetUpdate.setPackage(context.getPackageName());
		int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		for (ResolveInfo receiver : pm.queryBroadcastReceivers(widgetUpdate, PackageManager.MATCH_DISABLED_COMPONENTS)) {
			pm.setComponentEnabledSetting(new ComponentName(context.getPackageName(), receiver.activityInfo.name),
					state, PackageManager.DONT_KILL_APP);
		}
	}

	// ------------------------------------------------------------------ location

	public static boolean locationServicesEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static boolean networkLocationServicesEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * True if the system allows mock locations, so a location may be faked.
	 */
	@SuppressWarnings("deprecation")
	public static boolean locationCouldBeSpoofed(Context context) {
		String mock = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
		return mock != null && !"0".equals(mock);
	}

	public static void openLocationSettings(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	/**
	 * The newer of the last GPS fix and, while a network is connected, the last network fix.
	 */
	public static Location getLastKnownLocation(LocationManager locationManager, ConnectivityManager connManager) {
		Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		NetworkInfo info = connManager == null ? null : connManager.getActiveNetworkInfo();
		Location network = info != null && info.isConnected()
				? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
		if (gps == null) {
			return network;
		}
		if (network == null) {
			return gps;
		}
		return gps.getTime() >= network.getTime() ? gps : network;
	}

	/**
	 * Requests one location fix (network if enabled, else GPS) to refresh the last known location.
	 */
	public static void getLocation(Activity activity) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		if (lm.isProviderEnabled(provider)) {
			lm.requestSingleUpdate(provider, new SingleLocationListener(), activity.getMainLooper());
		}
	}

	/**
	 * Distance in meters between two points given as (latitude, longitude).
	 */
	public static float distanceBetweenTwoPoints(PointF first, PointF second) {
		float[] results = new float[1];
		Location.distanceBetween(first.x, first.y, second.x, second.y, results);
		return results[0];
	}

	/**
	 * (latitude, longitude) of an address, or (0, 0) if it cannot be found.
	 */
	public static PointF getLocationFromAddress(Context context, String address) {
		Address found = geocode(context, address);
		return found == null ? new PointF(0f, 0f)
				: new PointF((float) found.getLatitude(), (float) found.getLongitude());
	}

	/**
	 * The address as the geocoder writes it, or the given text if it cannot be found.
	 */
	public static String getLocationAdressFromAddress(Context context, String address) {
		Address found = geocode(context, address);
		if (found == null || found.getMaxAddressLineIndex() < 0) {
			return address;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(found.getAddressLine(i));
		}
		return sb.toString();
	}

	@SuppressWarnings("deprecation")
	private static Address geocode(Context context, String address) {
		try {
			List<Address> addresses = new Geocoder(context).getFromLocationName(address, 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (IOException e) {
			MyLog.d("Geocoding failed: " + e.getMessage());
			return null;
		}
	}

	// ------------------------------------------------------------------ activities and browsers

	public static void startActivity(Context context, Class<?> activityClass) {
		Intent intent = new Intent(context, activityClass);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens the url with whatever app views it.
	 */
	public static void startBrowser(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void startAndroidBrowser(Context context, String url) {
		openUrl(context, url, ANDROID_BROWSER_PACKAGE);
	}

	public static void startChromeBrowser(Context context, String url) {
		openUrl(context, url, CHROME_BROWSER_PACKAGE);
	}

	public static void startSamsungBrowser(Context context, String url) {
		openUrl(context, url, SAMSUNG_BROWSER_PACKAGE);
	}

	public static void startHtcBrowser(Context context, String url) {
		openUrl(context, url, HTC_BROWSER_PACKAGE);
	}

	/**
	 * Opens the url in the given browser, or in the default viewer if that browser is not there.
	 */
	private static void openUrl(Context context, String url, String browserPackage) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage(browserPackage);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setPackage(null);
		}
		context.startActivity(intent);
	}

	// ------------------------------------------------------------------ views

	/**
	 * Applies the typeface to a text view, or to all text views inside a view group.
	 */
	public static void setAppFont(View view, Typeface typeface) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setAppFont(group.getChildAt(i), typeface);
			}
		}
	}

	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * The trimmed text of an input field of the activity.
	 */
	public static String getStringFromField(Activity activity, int fieldId) {
		TextView field = (TextView) activity.findViewById(fieldId);
		return field.getText().toString().trim();
	}

	public static boolean getBoolFromCBox(Activity activity, int checkBoxId) {
		return ((CheckBox) activity.findViewById(checkBoxId)).isChecked();
	}

	/**
	 * Shows the licence agreement: its button accepts, going back declines.
	 */
	public static DialogFragment showEulaDialog(Activity activity, EulaListener listener) {
		return showDialog(activity, listener, getStringAppNameReplaced(activity, R.string.eula_text),
				activity.getString(R.string.eula_accept), new EulaCancelListener(listener));
	}

	/**
	 * A one-button dialog that tells the listener it was accepted; it can be cancelled only when a
	 * cancel listener is given.
	 */
	public static DialogFragment showDialog(Activity activity, EulaListener listener, String message, String okText,
			DialogInterface.OnCancelListener cancelListener) {
		DialogFragment dialog = GDDialogFragment.newInstance(activity, activity.getString(R.string.app_name), message,
				okText, new EulaAcceptListener(listener), cancelListener);
		dialog.setCancelable(cancelListener != null);
		dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "eula");
		return dialog;
	}

	/**
	 * Moves the call lists of old versions into filter groups, when an upgrade asked for it.
	 */
	public static void loadAllOldFilter(Context context) {
		BlockConfiguration.loadLists(context, null, null);
	}

	/**
	 * Tells that the scan engine's library could not be loaded; both closing the dialog and
	 * its button leave the app.
	 */
	public static void showLibDialog(Activity activity) {
		FragmentActivity host = (FragmentActivity) activity;
		DialogFragment dialog = GDDialogFragment.newInstance(activity, activity.getString(R.string.app_name),
				getStringAppNameReplaced(activity, R.string.dialog_lib_not_loaded), activity.getString(R.string.dialog_ok),
				new ExitDialogConfirmListener(host), new ExitDialogCancelListener(host));
		dialog.show(host.getSupportFragmentManager(), "lib");
	}

	/**
	 * Restyles the close text of an action mode once the action mode view exists.
	 */
	public static void fixActionModeTextColor(Activity activity) {
		new ActionModeTextColorTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Arms the periodic update alarm again from the current settings (interval, on or off).
	 */
	public static void updateAlarmReceiver(Activity activity) {
		new UpdateAlarmReceiver(activity).enable();
	}

	/**
	 * True on screens at least 600dp wide, where buttons get a maximum width.
	 */
	public static boolean restrictButtonWidth(Activity activity) {
		return isWideScreen(activity);
	}

	/**
	 * True on screens at least 600dp wide, where dialog layouts get a maximum width.
	 */
	public static boolean restrictDialogLayoutWidth(Activity activity) {
		return isWideScreen(activity);
	}

	private static boolean isWideScreen(Activity activity) {
		Configuration configuration = activity.getResources().getConfiguration();
		return configuration.screenWidthDp >= WIDE_SCREEN_DP;
	}

	public static void setButtonWidth(Activity activity, int viewId, int widthDimenId) {
		setWidth(activity.findViewById(viewId), activity.getResources().getDimensionPixelSize(widthDimenId));
	}

	public static void setButtonWidth(View root, int viewId, int widthDimenId) {
		setWidth(root.findViewById(viewId), root.getResources().getDimensionPixelSize(widthDimenId));
	}

	public static void setDialogLayoutWidth(Activity activity, int viewId, int widthDimenId) {
		setWidth(activity.findViewById(viewId), activity.getResources().getDimensionPixelSize(widthDimenId));
	}

	public static void setDialogLayoutWidth(View root, int viewId, int widthDimenId) {
		setWidth(root.findViewById(viewId), root.getResources().getDimensionPixelSize(widthDimenId));
	}

	private static void setWidth(View view, int width) {
		if (view == null || view.getLayoutParams() == null) {
			return;
		}
		view.getLayoutParams().width = width;
		view.requestLayout();
	}

	/**
	 * Draws the drawable into a square bitmap of sizeFactor times the medium icon size.
	 */
	public static Bitmap drawableToMediumBitmap(Context context, Drawable drawable, int sizeFactor) {
		return drawableToBitmap(drawable, MEDIUM_BITMAP_SIZE * sizeFactor);
	}

	/**
	 * Draws the drawable into a square bitmap of size pixels.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * An OEM graphic is a bitmap resource larger than the one-pixel placeholder.
	 */
	public static boolean isValidOemGraphic(Context context, int drawableId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), drawableId, options);
		return options.outWidth > 1 && options.outHeight > 1;
	}

	/**
	 * Shows the OEM graphic stored as a private file (see Main.writeOemGraphics), if there is one.
	 */
	public static void replaceOemGraphic(Context context, ImageView imageView, String fileName) {
		File file = context.getFileStreamPath(fileName);
		if (imageView != null && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
