/*
 * Keeps one process-wide product license state: initLicense creates the single instance or updates
 * it. A check runs either at once or only when the stored license is missing or older than a day.
 * A check hands the serials to a LicenseActionTask, while performRequest builds a JSON request
 * with buildRequestJson, posts it, and routes the parsed reply to a handle method chosen by event.
 * Results are stored through SharedSettings in one of two license slots, linked or unlinked, and
 * the settings' linked flag picks the slot that every getter reads. Listeners passed to a single
 * call get status codes directly; registered ones are reached through notifyListeners.
 */
package com.bd.android.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bd.android.shared.LicenseStatus.LICENSE_STATUS;

import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class LicenseProdActivator {

	public static final int LICENSE_DAYS_FIRST_WARNING = 14;
	public static final int LICENSE_DAYS_SECOND_WARNING = 3;
	public static final int LICENSE_DAYS_THIRD_WARNING = 1;

	/**
	 * Set only by initLicense and returned by getInstance; GetDaysLeft and GetTimeLeft also
	 * require it to be non-null.
	 */
	private static LicenseProdActivator instance = null;

	/**
	 * Serials in the form produced by normalizeSerials, so entries shorter than 32 characters are
	 * held as MD5 hashes and compared with response serials in that form.
	 */
	private String[] serials = null;
	String login = null;
	String token = null;
	String extraSerial = null;
	private String productVersion = null;
	/**
	 * When true, clearLicenseData does nothing, checks proceed without login and token, and every
	 * request asks for fetch_new 0.
	 */
	private boolean localOnly = false;
	private int[] partnerIds = null;
	/**
	 * Sent in used_modules for LINK, UNLINK and LOGOUT requests in place of moduleId.
	 */
	private int tsmdModuleId = 143;
	private int productId = -1;

	Context context = null;
	private Vector<IOnProductLicenseChanged> listeners = null;

	/**
	 * Taken from SharedSettings.peekInstance() at construction; isCheckDue treats a null value as
	 * a due check, while the other methods use it directly.
	 */
	SharedSettings settings = null;

	/**
	 * Set by CanStart after it starts a NEW_SERIAL check, so that repeated CanStart calls do not
	 * start more checks.
	 */
	volatile boolean newSerialPending = false;
	volatile boolean taskRunning = false;
	Object initLock = new Object();

	/**
	 * Guarded by broadcastLock; once set, sendLicenseBroadcast starts no further task, and nothing
	 * in this class clears it.
	 */
	boolean broadcastSent = false;
	Object broadcastLock = new Object();
	private int moduleId;

	private LicenseProdActivator(Context context, 
			   Object serial, 
			   String login, 
			   String token,
			   int productId,
			   int moduleId, 
			   int[] partnerIds,
			   String extraKey, 
			   IOnProductLicenseChanged listener, 
			   boolean localOnly,
			   EVENT_TYPE pendingEvent,
			   boolean forceNow
			   ) 
	{
		this.context = context;
		this.login = login;
		this.token = token;
		this.localOnly = localOnly;
		this.moduleId = moduleId;
		// Copied so later changes to the caller's array do not affect partner checks; partnerIds
		// must not be null.
		this.partnerIds = copyIntArray(this.partnerIds, partnerIds);
		this.serials = normalizeSerials(this.serials, serial);
		this.productId = productId;
		this.extraSerial = extraKey;
		
		this.listeners = new Vector<IOnProductLicenseChanged>();
		
		// If versionName cannot be read, the failure is only logged and productVersion stays null,
		// and JSONObject.put then leaves prodver out of requests.
		try {
			this.productVersion = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} 
		catch (Exception e) {
			BDLogging.Log_ERROR("Cannot get application versionName for LicenseProdActivator");
		}

		this.settings = SharedSettings.peekInstance();
		
		// The listener is used for this first check only; it is not added to the registered
		// listeners.
		if(forceNow) checkLicense(this.serials, listener, pendingEvent, true);
		else RefreshLicense(listener, pendingEvent);
	}

	public void registerOnLicenseStatusChanged(IOnProductLicenseChanged listener) {
		this.listeners.add(listener);
	}
	
	public void unregisterOnLicenseStatusChanged(IOnProductLicenseChanged listener) {
		this.listeners.remove(listener);
	}
	
	/**
	 * Creates the single instance, or updates the existing one with the new
	 * credentials and serials, then checks or refreshes the license.
	 * 
	 * @return Current instance.
	 */
	public static synchronized LicenseProdActivator initLicense(Context context, 
																Object serial, 
																String login, 
																String token,
																int productId, 
																int moduleId, 
																int[] partnerIds,
																String extraKey, 
																IOnProductLicenseChanged listener, 
																boolean localOnly,
																EVENT_TYPE pendingEvent,
																boolean forceNow
																) 
	{
		if(instance == null) {
			instance = new LicenseProdActivator(context, serial, login, token, productId, moduleId, partnerIds, extraKey, listener, localOnly, pendingEvent, forceNow);
		}
		else {
			//if the license is tied to a different account, reset license entries
			if(login != null && instance.login != null && !instance.login.equals(login)) {
				// Runs before the new credentials are stored, because clearLicenseData nulls login
				// and token; if either login is null, the reset is skipped.
				instance.clearLicenseData();
			}
			
			// Later calls update only login, token and serials; productId, moduleId, partnerIds,
			// extraKey and localOnly keep the values from the first call.
			instance.login = login;
			instance.token = token;
			instance.serials = normalizeSerials(instance.serials, serial);
			if(forceNow) instance.checkLicense(instance.serials, listener, pendingEvent, true);
			else instance.RefreshLicense(listener, pendingEvent);
		}
		
		return instance;
	}

	/**
	 * @return the current instance, or null if initLicense() was not called yet
	 */
	public static synchronized LicenseProdActivator getInstance() {
		return instance;
	}
	
	/**
	 * Returns an element-by-element copy of actual; the result does not depend on previous.
	 */
	private int[] copyIntArray(int[] previous, int[] actual) {
		int size = actual.length;
		int[] copy = new int[size];
		for(int i = 0; i < size; i++) {
			copy[i] = actual[i];
		}
		return copy;
	}
						
	@SuppressWarnings("unused")
	private static String[] normalizeSerials(String[] previous, Object actual) {
		if(actual == null) return null;
		
		int size = 0;
		
		/* Determine new length */
		if(actual instanceof String) {
			size = 1;
		} 
		else if(actual instanceof String[]) {
			size = ((String[])actual).length;
		}
		
		if(size == 0) return null;
		
		/* Copy to new array; short serials are stored as their MD5 hash */
		String[] clone = new String[size];
		if(size == 1) {
			String serial = (actual instanceof String) ? (String)actual : ((String[])actual)[0];
			if(serial == null || serial.length() == 0) return null;
			
			if(serial.length() < 32) {
				clone[0] = BDHashing.make_hash(BDHashing.ALGORITHMS.MD5, serial.toUpperCase(Locale.ENGLISH), true);	
			}
			else {
				clone[0] = serial;
			}
		}
		else {
			for(int i = 0; i < size; i++) {
				String serial = ((String[])actual)[i];
				if(serial == null || serial.length() == 0) continue;
				if(serial.length() < 32) {
					clone[i] = BDHashing.make_hash(BDHashing.ALGORITHMS.MD5, serial.toUpperCase(Locale.ENGLISH), true);
				}
				else {
					clone[i] = serial;
				}
			}
		}
		
		return clone;
	}

	/**
	 * @return LICENSE_VALID_KEY or LICENSE_EXPIRED when a stored license
	 *         exists; otherwise starts a single new serial check and returns
	 *         E_INIT_NOT_COMPLETED.
	 */
	public synchronized int CanStart() {
		// A stored license decides at once: GetTimeLeft is Long.MIN_VALUE for a null or "invalid"
		// description, so such a license reports LICENSE_EXPIRED, as does one with zero time left.
		if (settings.getProductLicense(isLinked()).hasStatus()) {
			if (GetTimeLeft() > 0) {
				return LICENSE_STATUS.LICENSE_VALID_KEY;
			}
			else
				return LICENSE_STATUS.LICENSE_EXPIRED;
		} else {
			// Only the first call without a stored license starts a forced NEW_SERIAL check with a
			// LicenseChangeListener; later calls just return E_INIT_NOT_COMPLETED while the flag
			// stays set.
			if (!this.newSerialPending) {
				checkLicense(this.serials, new LicenseChangeListener(this), EVENT_TYPE.NEW_SERIAL, true);
				this.newSerialPending = true;
			}
			return LICENSE_STATUS.E_INIT_NOT_COMPLETED;
		}
	}

	/**
	 * Steps run in a fixed order: internet first, then the due time unless forceNow, then
	 * credentials. Without internet the listener gets -109 even when no check was due. When not
	 * localOnly and login or token is null or empty, the stored licenses are cleared, no request
	 * is sent and the listener is not called. Otherwise a LicenseActionTask runs with serial, or
	 * with this.serials when serial is null, and with neither, newSerialPending is cleared.
	 */
	private void checkLicense(String[] serial, IOnProductLicenseChanged listener, EVENT_TYPE pendingEvent, boolean forceNow) {
		// no internet access
		if(!BDUtils.isInternetOn(this.context)) {
			if(listener != null)
				listener.onProductLicenseChanged(-109);
			return;
		}
		
		if(!forceNow && !this.isCheckDue()) return;

		if(!this.localOnly 
		   && (this.login == null 
		       || this.token == null
		       || this.login.length() == 0
		       || this.token.length() == 0)) 
		{
			this.clearLicenseData();
		}
		else if(serial != null)
			new LicenseActionTask(this, serial, listener).execute(pendingEvent);
		else if (this.serials != null)
			new LicenseActionTask(this, this.serials, listener).execute(pendingEvent);
		else
			this.newSerialPending = false;
	}
	
	// a check is due when there is no stored license or the last response is older than a day
	private boolean isCheckDue() {
		if(settings == null) return true;
		
		LicenseEntry license = settings.getProductLicense(isLinked());
		if(!license.hasStatus()) return true;
		if(license.lastResponseTime <= 0) return true;
		
		// abs makes a timestamp in the future count too; for example, a response 25 hours away in
		// either direction (90,000,000 ms) exceeds 86,400,000 ms, so the check is due.
		long diff = Math.abs(System.currentTimeMillis() - license.lastResponseTime);
		if(diff > (24 * 60 * 60 * 1000))
			return true;
		else
			return false;
	}

	// Days left on the current license, Integer.MIN_VALUE if unknown
	public int GetDaysLeft() {
		if (instance != null) {
			if (this.context != null) {
				int days = Integer.MIN_VALUE;
				LicenseEntry license = this.settings.getProductLicense(isLinked());
				if(!license.hasStatus()) return days;
				if(license.description == null || license.description.equals("invalid")) return days;
				// nextCheckTime holds the milliseconds left; dividing by 86,400,000 and rounding
				// gives days, for example 129,600,000 ms is 1.5 days and rounds to 2.
				days = (int)Math.round(license.nextCheckTime / (1000f * 60 * 60 * 24));
				// A positive time under half a day would round to 0, so it is reported as 1 day;
				// for example, 10 hours gives 0.42, which rounds to 0 and is reported as 1.
				if(days == 0 && license.nextCheckTime > 0) days = 1;
				return days;
			}
		}
		return Integer.MIN_VALUE;
	}

	// Milliseconds left on the current license, Long.MIN_VALUE if unknown
	public long GetTimeLeft() {
		if (instance != null) {
			if (this.context != null) {
				LicenseEntry license = this.settings.getProductLicense(isLinked());
				if(!license.hasStatus()) return Long.MIN_VALUE;
				if(license.description == null || license.description.equals("invalid")) return Long.MIN_VALUE;
				return license.nextCheckTime;
			}
		}
		return Long.MIN_VALUE;
	}

	// Returns license type, e.g. trial
	public String GetLicenseType() {
		return this.settings.getProductLicense(isLinked()).message;
	}

	// License interval check in days
	public int GetLicenseIntervalDays() {
		return this.settings.getProductLicense(isLinked()).flags;
	}
	
	/**
	 * Without a stored license, or with one but no serials, the listener gets LICENSE_INVALID_KEY
	 * and nothing is sent. A stored license checked within the last day answers LICENSE_VALID_KEY
	 * from storage without looking at expiry, and only an overdue one starts a non-forced check.
	 */
	public void RefreshLicense(IOnProductLicenseChanged listener, EVENT_TYPE pendingEvent) {
		if(this.settings.getProductLicense(isLinked()).hasStatus()) {
			if(this.serials != null) {
				if(!this.isCheckDue()) {
					if (listener != null)
						listener.onProductLicenseChanged(LicenseStatus.LICENSE_STATUS.LICENSE_VALID_KEY);
				}
				else {
					checkLicense(this.serials, listener, pendingEvent, false);
				}
			}
			else if (listener != null)
				listener.onProductLicenseChanged(LicenseStatus.LICENSE_STATUS.LICENSE_INVALID_KEY);
		}
		else {
			if (listener != null)
				listener.onProductLicenseChanged(LicenseStatus.LICENSE_STATUS.LICENSE_INVALID_KEY);
		}
	}
	
	/**
	 * Resets the credentials and both stored licenses, unless running local only.
	 */
	public void clearLicenseData() {
		if(!localOnly) {
			this.login = null;
			this.token = null;
			// The same empty entry goes to both slots and the linked flag is cleared, so every
			// getter then reads an empty entry.
			LicenseEntry dummy = new LicenseEntry();
			settings.saveProductLicense(dummy, true);
			settings.saveProductLicense(dummy, false);
			updateStorage(false);
		}
	}

	/**
	 * The result mixes HTTP and license codes: LICENSE_VALID_KEY equals HTTP 200, so only replies
	 * other than 200 return their raw HTTP code, and a 200 reply returns whatever
	 * parseLicenseResponse decides. isAlreadyLinked reaches buildRequestJson as forceFetch.
	 */
	int performRequest(HTTPManager2 httpManager, EVENT_TYPE requestType, String[] serial, boolean isAlreadyLinked) {
		// no HTTP manager
		if (httpManager == null)
			return -111;
		
		JSONObject joRequest = buildRequestJson(requestType, serial, isAlreadyLinked);

		if (joRequest == null)
			return LICENSE_STATUS.E_CREATE_REQUEST_LICENSE_STATUS;
		HTTPManager2.ResponseInfo r = httpManager.PerformPOST(joRequest.toString());
		// no response
		if (r == null)
			return -111;
		if (r.ErrorType != HttpStatus.SC_OK )
			return r.ErrorType;

		// r.sDataResponse should contain JSON response string
		int licenseStatus = parseLicenseResponse(r.sDataResponse, serial, requestType);

		return licenseStatus;
	}
	
	/**
	 * Walks the Vector by index and skips null entries; listeners passed straight to a check are
	 * not part of this list.
	 */
	void notifyListeners(int licenseStatus) {
		if(this.listeners != null)
			for(int i = 0; i < this.listeners.size(); i++) {
				IOnProductLicenseChanged listener = this.listeners.get(i);
				if(listener != null) listener.onProductLicenseChanged(licenseStatus);
			}
	}

	// Stores the given serial as the unlinked license entry
	final void saveSerial(String serial) {
		// The unlinked slot is first overwritten with an empty entry and then saved again with
		// status set to the serial, so it ends up holding only that serial.
		LicenseEntry license = new LicenseEntry();
		settings.saveProductLicense(license, false);
		license.status = serial;
		settings.saveProductLicense(license, false);
	}

	/**
	 * Any exception, for example a null serial array for NEW_SERIAL or LOGIN or a null license
	 * message, makes the method return null, which performRequest turns into
	 * E_CREATE_REQUEST_LICENSE_STATUS.
	 */
	private JSONObject buildRequestJson(EVENT_TYPE type, String[] serial, boolean forceFetch) {
		String sourcePartner = SharedSettings.peekInstance().getReferrer();
		try {
			JSONObject joRequest = new JSONObject();
			
			EVENT_TYPE innerEvent = type;
			// LINK, LOGOUT and LOGIN are sent under the CHECK, UNLINK and NEW_SERIAL events; type
			// keeps the caller's kind for the choices below.
			if(type == EVENT_TYPE.LINK) 
				innerEvent = EVENT_TYPE.CHECK;
			else if(type == EVENT_TYPE.LOGOUT)
				innerEvent = EVENT_TYPE.UNLINK;
			else if(type == EVENT_TYPE.LOGIN)
				innerEvent = EVENT_TYPE.NEW_SERIAL;
				
			
			//EVENT
			joRequest.put("event", innerEvent);
			//HWID
			joRequest.put("hwid", BDUtils.getDeviceIDMD5(context, false));
			//OSLANG
			joRequest.put("oslang", BDUtils.getLocaleDevice());
			// EVENT.PRODUCT_ID                                                                 
			joRequest.put("product_id", this.productId);
			// EVENT.NAME (DEVICE_NAME)
			joRequest.put("name",  BDUtils.getDeviceName());
			
			// EVENT.OS
			joRequest.put("os", "Android OS " + Build.VERSION.RELEASE);
			
			// EVENT.PRODVER
			joRequest.put("prodver", this.productVersion);
			
			// Credentials are added only when both are non-empty, so local-only requests can go
			// out without them.
			if(this.login != null 
			   && this.token != null
			   && this.login.length() > 0
			   && this.token.length() > 0) 
			{
				joRequest.put("login", this.login);
				joRequest.put("token", this.token);
			}
			
			// Only the first partner id is sent.
			if(this.partnerIds != null && this.partnerIds.length > 0)
				joRequest.put("partner_id", this.partnerIds[0]);
			if(sourcePartner != null) 
				joRequest.put("ref", sourcePartner);
			
			
			JSONArray used_modules = new JSONArray();
			// EVENT.USED_MODULES
			if (EVENT_TYPE.LINK == type || EVENT_TYPE.UNLINK == innerEvent)
				used_modules.put(this.tsmdModuleId);
			else
				used_modules.put(this.moduleId);
			joRequest.putOpt("used_modules", used_modules);
			
			// Reads the slot picked by the current linked flag, the same slot GetTimeLeft reads.
			LicenseEntry license = settings.getProductLicense(settings.isLinked());
			
			if(localOnly) joRequest.put("fetch_new", 0);
			else {
				//EVENT.FETCH_NEW
				if(innerEvent == EVENT_TYPE.CHECK &&
				   (GetTimeLeft() > 0 || forceFetch) &&
				   type != EVENT_TYPE.LINK && !license.message.equals("trial")) { 
					joRequest.put("fetch_new", 0);
				}
				else {
					joRequest.put("fetch_new", 1);
				}
			}
			
			
			JSONArray serialsArray = new JSONArray();
			//ARRAY <-- SERIALS
			if(EVENT_TYPE.NEW_SERIAL == innerEvent) {
				int len = serial.length;
				for(int i = 0; i < len; i++) {
					String item = serial[i];
					if(item != null) serialsArray.put(item);
				}
				
			}
			else {
				if(type != EVENT_TYPE.LINK) {
					serialsArray.put(license.status);
				}
			}
			
			joRequest.put("serials", serialsArray);

			return joRequest;

		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Does nothing without a login or context; the extras carry the login and the pending flag.
	 */
	private void sendBroadcast(String intent, boolean pending) {
		if(login == null || context == null) return;
		Intent broadcast = new Intent(intent);
		broadcast.putExtra(LicenseStatus.BROADCAST_INTENT.USERNAME, login);
		broadcast.putExtra(LicenseStatus.BROADCAST_INTENT.PENDING, pending);
		context.sendBroadcast(broadcast);
	}
	
	/**
	 * Linear scan that stops at the first match; array must not be null.
	 */
	private boolean containsInt(int value, int[] array) {
		boolean result = false;
		for(int i = 0; i < array.length; i++) {
			if(array[i] == value) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	boolean containsSerial(String[] array, String value) {
		if(array == null) return false;
		if(value == null) return false;
		
		for(String element: array) {
			if(element != null && element.equals(value)) 
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns LICENSE_INVALID_KEY only when the license is not a "valid" partner license and its
	 * serial is among the given serials. For example, with serials {A, B} and license.status B, a
	 * statusCode outside partnerIds gives LICENSE_INVALID_KEY, while serials null or {A} give
	 * LICENSE_VALID_KEY. partnerIds must not be null.
	 */
	private int checkLicenseStatus(LicenseEntry license, String[] serials) {
		if(this.containsInt(license.statusCode, this.partnerIds) && license.description.equals("valid")) 
			return LICENSE_STATUS.LICENSE_VALID_KEY; //valid and from partner
		
		if(serials == null) return LICENSE_STATUS.LICENSE_VALID_KEY;
		if(!this.containsSerial(serials, license.status)) 
			return LICENSE_STATUS.LICENSE_VALID_KEY;
		
		return LICENSE_STATUS.LICENSE_INVALID_KEY; //license of one of the given serials is not valid
	}
	
	/**
	 * Routes on the caller's requestType rather than the event that was sent, so LINK and LOGIN
	 * reach their own handlers. Any exception from parsing or from a handler becomes
	 * E_LICENSE_BAD_RESPONSE.
	 */
	private int parseLicenseResponse(String jData, String[] serial, EVENT_TYPE requestType) {
		
		try {
			
			LicenseResponseParser parser = new LicenseResponseParser(jData, moduleId, tsmdModuleId).build(context);
			// The parser signals a usable reply with LICENSE_VALID_KEY; any other code is returned
			// as is, before anything is stored or broadcast.
			if(parser.getParseError() != LICENSE_STATUS.LICENSE_VALID_KEY) {
				return parser.getParseError();
			}
			
			// Account broadcasts go out only for account-based requests. Missing account data
			// sends WRONG_LOGIN; otherwise PENDING_ACCOUNT is sent, with pending true only when
			// the field is the string "true".
			if(!localOnly && login != null && token != null) {
				JSONObject accountd = parser.getAccountdData();
				if(accountd == null) {
					sendBroadcast(LicenseStatus.BROADCAST_ACTION.WRONG_LOGIN, false);
				}
				else if(accountd.has("pending") && accountd.getString("pending").equals("true")) {
					sendBroadcast(LicenseStatus.BROADCAST_ACTION.PENDING_ACCOUNT, true);
				}
				else {
					sendBroadcast(LicenseStatus.BROADCAST_ACTION.PENDING_ACCOUNT, false);
				}
			}
			
			int licenseStatus;
			
			switch(requestType) {
				case LINK:
					licenseStatus = handleLink(serial, parser);
					break;
				case UNLINK:
				case LOGOUT:
					licenseStatus = handleLogout();
					break;
				case LOGIN:
					licenseStatus = handleLogin(serial, parser);
					break;
				case CHECK:
					licenseStatus = handleCheck(serial, parser);
					break;
				case NEW_SERIAL:
					licenseStatus = handleNewSerial(serial, parser);
					break;
				default:
					licenseStatus = LicenseStatus.E_UNKNOWN;
			}
						
			
			return licenseStatus;
		} catch (Exception e) {
			BDLogging.Log_ERROR("Error while parsing license in LicenseProdActivator");
			return LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;
		}
	}
	
	/**
	 * With a TSMD part, the BMS license is stored unlinked when serials were given, and
	 * LICENSE_NEED_LINK is returned even on success. With only a BMS part, that license is stored
	 * and checked. With neither part, LICENSE_VALID_KEY is returned and nothing is stored.
	 */
	private int handleLogin(String[] serial, LicenseResponseParser parser) {
		int licenseStatus = LICENSE_STATUS.LICENSE_VALID_KEY;
		
		if(parser.hasTSMD()) {
			String serialBMS = null;
			if(parser.hasBMS()) {
				serialBMS = parser.getBMSSerial();
			}
			
			if(serial != null) {
				LicenseEntry license = parser.getLicenseData(serialBMS);
				if(license == null) {
					return LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;
				}
				if(LICENSE_STATUS.LICENSE_VALID_KEY != license.errorCode) {
					return license.errorCode; //equals Error code
				}
				
				settings.saveProductLicense(license, false);
			}
			
			licenseStatus = LICENSE_STATUS.LICENSE_NEED_LINK; //don't report success
		}
		else if(parser.hasBMS()) {
			LicenseEntry license = parser.getLicenseData(parser.getBMSSerial());
			if(license == null) {
				licenseStatus = LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;
			}
			else if(LICENSE_STATUS.LICENSE_VALID_KEY != license.errorCode) {
				licenseStatus = license.errorCode; //equals Error code
			}
			else {
				settings.saveProductLicense(license, false);
				
				licenseStatus = checkLicenseStatus(license, serial);
			}
		}
		
		return licenseStatus;
	}
	
	/**
	 * Only the linked slot is reset; the unlinked license stays, and clearing the linked flag
	 * makes the getters read it again.
	 */
	private int handleLogout() {
		LicenseEntry dummy = new LicenseEntry();
		settings.saveProductLicense(dummy, true);
		updateStorage(false);
		
		return LICENSE_STATUS.LICENSE_TSMD_UNLINKED;
	}
	
	/**
	 * The TSMD license is saved to the linked slot before checkLicenseStatus runs, so a
	 * LICENSE_INVALID_KEY result leaves it stored while the linked flag is unchanged; only a valid
	 * result sets the flag.
	 */
	private int handleLink(String[] serial, LicenseResponseParser parser) {
		if(parser.hasTSMD()) {
			String tsmd = parser.getTSMDSerial();
			
			if(tsmd == null) return LICENSE_STATUS.LICENSE_TSMD_INACTIVE;
			
			LicenseEntry license = parser.getLicenseData(tsmd);
			if(license == null) return LICENSE_STATUS.LICENSE_TSMD_INACTIVE;
			if(LICENSE_STATUS.LICENSE_VALID_KEY != license.errorCode) {
				return license.errorCode; //equals Error code
			}
			
			settings.saveProductLicense(license, true); //stored as linked license
		
			if(checkLicenseStatus(license, serial) == LICENSE_STATUS.LICENSE_INVALID_KEY)
				return LICENSE_STATUS.LICENSE_INVALID_KEY;
			
			updateStorage(true);
			
			return LICENSE_STATUS.LICENSE_VALID_KEY;
		}
		
		return LICENSE_STATUS.LICENSE_TSMD_INACTIVE;
	}
	
	/**
	 * A linked device is checked by its TSMD license and an unlinked one by its BMS license. A
	 * linked device whose reply lacks a TSMD part gets E_LICENSE_BAD_RESPONSE. An unlinked one
	 * whose reply has only a TSMD part gets LICENSE_NEED_CHECK.
	 */
	private int handleCheck(String[] serial, LicenseResponseParser parser) {
		int licenseStatus = LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;
		if(this.isLinked()) {
			if(parser.hasTSMD()) {
				String tsmd = parser.getTSMDSerial();
				if(tsmd == null) return LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;
				
				LicenseEntry license = parser.getLicenseData(tsmd);
				if(license == null) return LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;
				if(LICENSE_STATUS.LICENSE_VALID_KEY != license.errorCode) {
					return license.errorCode; //equals Error code
				}
				
				settings.saveProductLicense(license, true); //stored as linked license
				licenseStatus = checkLicenseStatus(license, serial);
				
				return licenseStatus;
			}
		}
		else {
			if(parser.hasTSMD() && !parser.hasBMS()) {
				return LICENSE_STATUS.LICENSE_NEED_CHECK;
			}
			String serialBMS = parser.getBMSSerial();
			if(serialBMS == null) 
				return LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;
			
			LicenseEntry license = parser.getLicenseData(serialBMS);
			if(license == null) return LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;
			if(LICENSE_STATUS.LICENSE_VALID_KEY != license.errorCode) {
				return license.errorCode; //equals Error code
			}
			
			settings.saveProductLicense(license, false); //stored as unlinked license
			licenseStatus = checkLicenseStatus(license, serial);
			
			return licenseStatus;
		}
		
		return licenseStatus;
	
	}
	
	/**
	 * serial must hold at least one element; serial[0] is the normalized first serial entered. A
	 * known but not "valid" entry for it gives LICENSE_INVALID_KEY, and a serial equal to the TSMD
	 * serial gives E_TSMD_KEY_ENTERED. Otherwise the BMS license is stored unlinked and checked.
	 */
	private int handleNewSerial(String[] serial, LicenseResponseParser parser) {
		int licenseStatus = LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;
		LicenseEntry license = parser.getLicenseData(serial[0]);
		if(license != null && !license.description.equals("valid")) {
			return LICENSE_STATUS.LICENSE_INVALID_KEY;
		}
		else {
			if(parser.hasTSMD()) {
				String tsmd = parser.getTSMDSerial();
				if(tsmd != null && tsmd.equals(serial[0])) {
					//user entered TSMD key
					return LICENSE_STATUS.E_TSMD_KEY_ENTERED;
				}
			}
			
			String serialBMS = parser.getBMSSerial();
			if(serialBMS == null) 
				return LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;
			
			license = parser.getLicenseData(serialBMS);
			if(license == null) return LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;
			if(LICENSE_STATUS.LICENSE_VALID_KEY != license.errorCode) {
				return license.errorCode; //equals Error code
			}
			
			settings.saveProductLicense(license, false); //stored as unlinked license
			licenseStatus = checkLicenseStatus(license, serial);
			return licenseStatus;
		}
	}

	void sendLicenseBroadcast(String action) {
		// The lock keeps two callers from both seeing broadcastSent false and each starting a
		// LicenseStatusUpdateTask.
		synchronized(broadcastLock) {
			if(!this.broadcastSent) {
				new LicenseStatusUpdateTask(this).execute(action);
				this.broadcastSent = true;
			}
		}
	}
	
	public int getPartnerID() {
		// Reads the same statusCode field that checkLicenseStatus matches against partnerIds.
		return this.settings.getProductLicense(isLinked()).statusCode;
	}

	/**
	 * Sets the module id sent with link and unlink requests.
	 */
	public void setTSMDModule(int id) {
		this.tsmdModuleId = id;
	}
	
	
	public boolean isLinked() {
		// This flag picks which of the two license slots every getter, check and request reads.
		return this.settings.isLinked();
	}
	
	void updateStorage(boolean isLinked) {
		this.settings.setLinked(isLinked);
	}
	

	/**
	 * Product license request kinds; the name goes into the request's "event".
	 */
	public enum EVENT_TYPE {
		CHECK,
		NEW_SERIAL,
		LINK,
		UNLINK,
		LOGIN,
		LOGOUT
	}

	/**
	 * Receives product license status codes such as LICENSE_VALID_KEY or -109 (no internet).
	 */
	public interface IOnProductLicenseChanged {
		void onProductLicenseChanged(int licenseStatus);
	}
}
