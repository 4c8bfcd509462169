/*
 * Talks to the mobile management server over HTTPS. Each public update, provide, request or send
 * method builds a request object, serializes it with a Gson configured here, passes the JSON to
 * sendRequestWithETag and parses the reply into a response object that persists or processes
 * itself. Authentication has two modes, chosen by the static signRequests flag: password or
 * app-token headers, or an HMAC-signed Authorization header built from the key pair that register
 * stores. updateCommonSettings drives the fallback from unsigned to signed requests, then
 * authenticate, then register. A static log string gathers progress text across calls, and
 * dataModified records whether MDM settings or the Eula changed local data.
 */
package de.melteza.mobilesecurity.mms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.dao.Eula;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.mms.json.AppPutRequest;
import de.melteza.mobilesecurity.mms.json.AppPutResponse;
import de.melteza.mobilesecurity.mms.json.AuthPostRequest;
import de.melteza.mobilesecurity.mms.json.AuthPostResponse;
import de.melteza.mobilesecurity.mms.json.CommonReportPutRequest;
import de.melteza.mobilesecurity.mms.json.CommonReportPutResponse;
import de.melteza.mobilesecurity.mms.json.CommonSettingsPostRequest;
import de.melteza.mobilesecurity.mms.json.CommonSettingsPostResponse;
import de.melteza.mobilesecurity.mms.json.CommonSettingsPutRequest;
import de.melteza.mobilesecurity.mms.json.CommonSettingsPutResponse;
import de.melteza.mobilesecurity.mms.json.EulaPostRequest;
import de.melteza.mobilesecurity.mms.json.EulaPostResponse;
import de.melteza.mobilesecurity.mms.json.FileScanReportPutRequest;
import de.melteza.mobilesecurity.mms.json.FileScanReportPutResponse;
import de.melteza.mobilesecurity.mms.json.MdmSettingsPostRequest;
import de.melteza.mobilesecurity.mms.json.MdmSettingsPostResponse;
import de.melteza.mobilesecurity.mms.json.RegisterPostRequest;
import de.melteza.mobilesecurity.mms.json.RegisterPostResponse;
import de.melteza.mobilesecurity.mms.json.UnblockAppRequest;
import de.melteza.mobilesecurity.mms.json.UnblockAppResponse;
import de.melteza.mobilesecurity.mms.json.UnblockCallRequest;
import de.melteza.mobilesecurity.mms.json.UnblockCallResponse;
import de.melteza.mobilesecurity.mms.json.base.MSNetDateTimeAdapter;
import de.melteza.mobilesecurity.network.ETag;
import de.melteza.mobilesecurity.network.HttpStatusResponse;
import de.melteza.mobilesecurity.network.RestClient;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.updateserver.util.RC4Coding;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Use this class if you want to communicate with the mobile management server.
 */
public class RemoteManagementServer {
    /**
     * When true, requests are signed with the access key and secret access key instead of
     * using the password, and JSON field names are not lowercased.
     */
    static boolean signRequests = false;
    /**
     * Static, so it is shared by all instances. Each constructor call replaces it, and the request
     * methods append to it, so getLogMessage returns the text of the newest instance's work.
     */
    private static String log = null;

    /**
     * Read only by the constructor, for the first log line.
     */
    String serverInfo;
    /**
     * Passed to setCredentials with the stored password: in unsigned mode when there is no app
     * token, and in signed mode when the ETag is null.
     */
    final String userName = "Mobile";
    final String scheme = "https";
    /**
     * buildUrl joins scheme, the host from preferences, port and this path plus the endpoint name.
     */
    final String basePath = "/gdata/mms/client/mobile/";
    final int port = 7183;
    Context context;
    private boolean dataModified = false;
    /**
     * Empty until authenticate succeeds. Once it is set, unsigned requests send it as X-App-Token
     * instead of the password credentials.
     */
    String appToken = "";
    MobileSecurityPreferences preferences;

    /**
     * Creates object to communicate with MMS.
     *
     * @param context the context to be used in accessing resources and databases.
     */
    public RemoteManagementServer(Context context) {
        this.preferences = new MobileSecurityPreferences(context);
        this.context = context;
        this.dataModified = false;
        // Restarts the shared static log for this instance.
        log = "Server: " + this.serverInfo + "\n";
    }

    private URL buildUrl(String relativePath) throws MalformedURLException {
        return new URL(scheme, preferences.getMMSServer(), port, basePath.concat(relativePath));
    }

    /**
     * Get messages.
     *
     * @return the log message
     */
    public String getLogMessage() {
        return log;
    }

    /**
     * Update common settings.
     * Fetches the settings from the server and then uploads the local settings.
     *
     * @return true if successfully updated, otherwise false.
     */
    public boolean updateCommonSettings() {
        log += "Updating common settings ....\n";

        // Get settings from server and save locally
        CommonSettingsPostRequest csPostRequest = new CommonSettingsPostRequest(context, preferences);
        Gson gson = createGson();
        String json = gson.toJson(csPostRequest, csPostRequest.getClass());
        if (json == null) {
            return false;
        }

        // POST (method 1) with the stored ETag, so the server can answer 304 when its settings
        // have not changed.
        HttpStatusResponse httpCsPostResponse = sendRequestWithETag(json, 1, "commonsettings",
                preferences.getMMSCommonSettingsETag());
        // If an unsigned request is rejected, it is retried once with signing. If that also fails,
        // the flag goes back to false so authenticate below runs in unsigned mode. A request that
        // was already signed gets no retry.
        if (!signRequests && isAuthFailure(httpCsPostResponse)) {
            signRequests = true;
            httpCsPostResponse = sendRequestWithETag(json, 1, "commonsettings",
                    preferences.getMMSCommonSettingsETag());
            if (isAuthFailure(httpCsPostResponse))
                signRequests = false;
        }
        if (isAuthFailure(httpCsPostResponse)) {
            log += "Authorization failed. Try registering ...\n";
            // authenticate either gets an app token or falls through to register, which turns
            // signing on and stores a new key pair.
            if (!authenticate())
                return false;
            // With no settings ETag stored, the local settings are uploaded first.
            // putCommonSettings' return value is ignored here, and the second request is sent
            // without an ETag.
            if (TextUtils.isEmpty(preferences.getMMSCommonSettingsETag())) {
                // An empty hash forces a settings upload
                preferences.setMMSCommonSettingsHash("");
                putCommonSettings(true);
            }
            // Request settings again
            httpCsPostResponse = sendRequestWithETag(json, 1, "commonsettings", "");
            // If this is again failure, then we can't do a lot here
            if (isAuthFailure(httpCsPostResponse)) {
                return false;
            }
        }

        // Set only on a 304 reply. putCommonSettings then first writes the current preferences
        // into profile 1 before uploading.
        boolean putZeroProfile = false;

        // Any status other than 304 is parsed, error bodies included. A body that Gson maps to
        // null, such as an empty one, ends the method with false.
        if (httpCsPostResponse.getStatus() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            CommonSettingsPostResponse csPostResponse =
                    gson.fromJson(httpCsPostResponse.getStatusMessage(), CommonSettingsPostResponse.class);
            if (csPostResponse == null) {
                return false;
            } else {
                // The ETag from the HTTP reply is copied onto the parsed object before persist is
                // called.
                csPostResponse.setETag(httpCsPostResponse.getETag());
                csPostResponse.persist(context, preferences);
            }
        } else {
            putZeroProfile = true;
        }

        // Put settings to server
        return putCommonSettings(putZeroProfile);
    }

    /**
     * sendRequestWithETag sets -1 for an IOException, so an I/O failure is treated like 401 or 400
     * and also starts the authentication fallback.
     */
    private boolean isAuthFailure(HttpStatusResponse httpCsPostResponse) {
        return httpCsPostResponse.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED ||
                httpCsPostResponse.getStatus() == HttpURLConnection.HTTP_BAD_REQUEST ||
                httpCsPostResponse.getStatus() == -1;
    }

    private boolean putCommonSettings(boolean putZeroProfile) {
        log += "Putting common settings ....\n";

        if (putZeroProfile) {
            // Opened and closed under the same tag string.
            SQLiteDatabase dbMDMSettings =
                    DatabaseHelper.getDatabase(context, "putCommonSettings");
            ProfileSelector ps = new ProfileSelector(context);
            ps.storePreferencesInProfile(dbMDMSettings, 1);
            DatabaseHelper.close("putCommonSettings");
        }

        CommonSettingsPutRequest csPutRequest = new CommonSettingsPutRequest(context, preferences);
        Gson gson = createGson();
        String json = gson.toJson(csPutRequest, csPutRequest.getClass());
        if (json == null) {
            return false;
        }

        // The MD5 of the serialized request is a fingerprint. If it equals the hash saved after
        // the last upload, no PUT is sent and true is returned.
        String hash = MyUtil.md5(json);

        boolean result = true;

        // Upload settings only if they've not already been uploaded
        if (!preferences.getMMSCommonSettingsHash().equals(hash)) {
            // PUT (method 2) with an empty ETag. In signed mode this still sends an empty
            // If-None-Match header.
            HttpStatusResponse httpPutResponse = sendRequestWithETag(json, 2, "commonsettings", "");

            CommonSettingsPutResponse respData = gson.fromJson(httpPutResponse.getStatusMessage(), CommonSettingsPutResponse.class);

            // The hash is saved whenever the reply has a non-null result, true or false, and the
            // method returns that result. An unparsable reply leaves the old hash, so the next
            // call uploads again.
            if (respData != null && respData.getResult() != null) {
                respData.setETag(httpPutResponse.getETag());
                respData.persist(context, preferences);
                preferences.setMMSCommonSettingsHash(hash);
                result = respData.getResult();
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * A new Gson is built for each request. Gson caches field names per instance, so a fresh one
     * picks up the current signRequests value through LowerCaseFieldNaming. Date fields use
     * MSNetDateTimeAdapter.
     */
    private Gson createGson() {
        return new GsonBuilder()
                .setFieldNamingStrategy(new LowerCaseFieldNaming(this))
                .registerTypeAdapter(Date.class, new MSNetDateTimeAdapter())
                .create();
    }

    private boolean authenticate() {
        AuthPostRequest authPostRequest = new AuthPostRequest(context);
        Gson gson = createGson();
        String json = gson.toJson(authPostRequest, authPostRequest.getClass());

        if (json == null || json.length() == 0)
            return false;

        // A null ETag makes addAuthHeaders use password credentials instead of a signature. In
        // unsigned mode the ETag is not used at all.
        HttpStatusResponse httpAuthPostResponse = sendRequestWithETag(json, 1, "auth", null);
        boolean result = false;
        // 200 yields a token. 403 records warning log entry 15 and fails without registering. Any
        // other status falls through to register.
        if (httpAuthPostResponse.getStatus() != HttpURLConnection.HTTP_OK) {
            if (httpAuthPostResponse.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                LogEntry logEntry = new LogEntry(context);
                logEntry.setMessageID(15);
                logEntry.setMessageExtra("");
                logEntry.setWarning();
                long lret = Reports.insert(context, logEntry);
                if (lret == -1) {
                    MyLog.e("Failed to add entry 15");
                }
            } else {
                result = register();
            }
        } else {
            AuthPostResponse authPostResponse =
                    gson.fromJson(httpAuthPostResponse.getStatusMessage(), AuthPostResponse.class);
            // Kept in appToken, so later unsigned requests send X-App-Token.
            appToken = authPostResponse.getToken();
            result = true;
        }
        return result;
    }

    private boolean register() {

        // Set before serializing, so the registration JSON keeps its field names unchanged. Its
        // null ETag means it is sent with password credentials.
        signRequests = true;

        boolean result = true;

        // Register with server and receive the secret access key
        RegisterPostRequest registerPostRequest = new RegisterPostRequest(context, this.preferences);
        Gson gson = createGson();
        String json = gson.toJson(registerPostRequest, registerPostRequest.getClass());
        if (json == null || json.length() == 0)
            return false;

        HttpStatusResponse httpRegisterPostResponse = sendRequestWithETag(json, 1, "register", null);
        if (httpRegisterPostResponse.getStatus() != HttpURLConnection.HTTP_OK) {
            if (httpRegisterPostResponse.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                LogEntry logEntry = new LogEntry(context);
                logEntry.setMessageID(15);
                logEntry.setMessageExtra("");
                logEntry.setWarning();
                long lret = Reports.insert(context, logEntry);
                if (lret == -1) {
                    MyLog.e("Failed to add entry 15");
                }
            }
            log += "Registration failed :( +[" + httpRegisterPostResponse.getStatus() + "]\n";
            // A failed registration returns to unsigned mode. After a success the flag stays true,
            // and later requests are signed.
            signRequests = false;
            result = false;
        } else {
            RegisterPostResponse registerPostResponse =
                    gson.fromJson(httpRegisterPostResponse.getStatusMessage(), RegisterPostResponse.class);
            // The access key is stored as received. The secret arrives encoded, is decoded with
            // RC4Coding and is then stored, and computeSignature uses it as the HMAC key.
            preferences.setMMSAccessKey(registerPostResponse.getAccessKey());
            String encodedSecret = registerPostResponse.getSecretAccessKey();
            RC4Coding rc4Coding = new RC4Coding();
            String secretAccessKey = rc4Coding.Decode(encodedSecret, -1603027033);
            log += "Registration successful :)\n";

            preferences.setMMSSecretAccessKey(secretAccessKey);
        }
        return result;
    }

    /**
     * HMAC-SHA1, keyed with the UTF-8 bytes of the stored secret, over request, newline, nonce,
     * newline, payload, then Base64 without line breaks. Any exception, for example from a missing
     * key, yields an empty string, so the Authorization header then ends right after the colon.
     */
    @SuppressLint("NewApi")
    private String computeSignature(String request, String nonce, String payload) {
        String result;
        try {
            String key = this.preferences.getMMSSecretAccessKey();
            byte[] k = key.getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(k, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            StringBuilder toSign = new StringBuilder();
            toSign.append(request);
            toSign.append("\n");
            toSign.append(nonce);
            toSign.append("\n");
            toSign.append(payload);
            byte[] rawHmac = mac.doFinal(toSign.toString().getBytes("UTF-8"));
            result = new String(Base64.encode(rawHmac, Base64.NO_WRAP));
        } catch (Exception e) {
            MyLog.d("Failed to compute sha of SecretAccessKey");
            result = "";
        }

        return result;
    }

    /**
     * Update MDM settings.
     *
     * @param profileID ID of the profile
     * @return true if successfully updated, otherwise false.
     */
    public boolean updateMDMSettings(int profileID) {

        log += "Updating MDM settings ....\n";

        MdmSettingsPostRequest mdmsPostRequest = new MdmSettingsPostRequest(context, profileID);
        Gson gson = createGson();
        String json = gson.toJson(mdmsPostRequest, mdmsPostRequest.getClass());
        if (json == null) {
            return false;
        }

        // The ETag comes from ETag.buildCustomETag for this profile rather than from preferences.
        // This path has no authentication fallback.
        HttpStatusResponse httpMDMSPostResponse = sendRequestWithETag(json, 1, "mdmsettings",
                ETag.buildCustomETag(profileID, context));

        // A 304 reply leaves dataModified unchanged and still returns true. Any other reply must
        // parse to a non-null object.
        if (httpMDMSPostResponse.getStatus() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            MdmSettingsPostResponse mdmsPostResponse =
                    gson.fromJson(httpMDMSPostResponse.getStatusMessage(), MdmSettingsPostResponse.class);
            if (mdmsPostResponse == null) {
                return false;
            }
            mdmsPostResponse.setETag(httpMDMSPostResponse.getETag());
            mdmsPostResponse.persist(context);
            dataModified = true;
        }
        return true;
    }

    /**
     * Provide the list of device installed Apps to server.
     *
     * @return true if successfully provided, otherwise false.
     */
    public boolean provideAppList() {

        // The dirty flag from preferences skips the upload, and an unchanged list counts as
        // success.
        if (!preferences.isAppListDirty()) {
            log += "App list didn't change. Stop.\n";
            return true;
        }

        log += "Providing app list ....\n";
        AppPutRequest appPutRequest = new AppPutRequest(context);
        Gson gson = createGson();
        String json = gson.toJson(appPutRequest, appPutRequest.getClass());
        if (json == null) {
            return false;
        }
        // sendRequest is a PUT with an empty ETag.
        HttpStatusResponse httpAppPutResponse = sendRequest(json, 2, "app");

        AppPutResponse appPutResponse = gson.fromJson(httpAppPutResponse.getStatusMessage(),
                AppPutResponse.class);

        if (appPutResponse != null) {
            appPutResponse.setETag(httpAppPutResponse.getETag());
            appPutResponse.process(context);
            // The dirty flag is cleared only after a reply has been parsed and processed, so a
            // failed upload is tried again on the next call.
            preferences.setAppListDirty(false);
            return true;
        } else {
            log += "Response is null. Status: " + httpAppPutResponse.getStatus() + "\n";
            return false;
        }

    }

    /**
     * Method to check for Apps needs to be unlocked request to server.
     *
     * @return true if successfully requested, otherwise false
     */
    public boolean requestUnblockApps() {
        boolean bResult;

        UnblockAppRequest unblockRequest = new UnblockAppRequest(context);

        // An empty item list means there is nothing to ask for, which counts as success with no
        // network call.
        if (unblockRequest.getItems().size() == 0) {
            return true;
        }

        log += "Requesting app access [" + unblockRequest.getItems().size() + "] ...\n";

        Gson gson = createGson();
        String json = gson.toJson(unblockRequest, unblockRequest.getClass());

        if (json == null) {
            return false;
        } else {
            // PUT with an empty ETag. The reply is processed only if it parses to a non-null
            // object.
            HttpStatusResponse httpUnblockResponse =
                    sendRequestWithETag(json, 2, "requestunblockapp", "");

            UnblockAppResponse unblockdata =
                    gson.fromJson(httpUnblockResponse.getStatusMessage(), UnblockAppResponse.class);

            if (unblockdata != null) {
                unblockdata.setETag(httpUnblockResponse.getETag());
                unblockdata.process(context);
                bResult = true;
            } else {
                bResult = false;
            }
        }
        return bResult;
    }

    /**
     * Method to check for Calls needs to be unlocked request to server.
     *
     * @return true if successfully requested, otherwise false
     */
    public boolean requestUnblockCalls() {
        boolean bResult;

        UnblockCallRequest unblockCallRequest = new UnblockCallRequest(context);

        // As with apps, no pending items returns true without sending anything.
        if (unblockCallRequest.getItems().size() == 0) {
            return true;
        }

        log += "Requesting call access [" + unblockCallRequest.getItems().size() + "] ...\n";

        Gson gson = createGson();
        String json = gson.toJson(unblockCallRequest, unblockCallRequest.getClass());
        if (json == null) {
            return false;
        }


        HttpStatusResponse httpUnblockCallResponse =
                sendRequestWithETag(json, 2, "requestunblockcall", "");


        UnblockCallResponse unblockCallResponse = gson.fromJson(httpUnblockCallResponse.getStatusMessage(),
                UnblockCallResponse.class);

        if (unblockCallResponse != null) {
            unblockCallResponse.setETag(httpUnblockCallResponse.getETag());
            unblockCallResponse.process(context);
            bResult = true;
        } else {
            bResult = false;
        }

        return bResult;
    }

    /**
     * Update Eula.
     *
     * @return true if successfully updated, otherwise false.
     */
    public boolean updateEula() {
        log += "Updating Eula ....\n";

        // A separate preferences instance, used only to read the stored Eula ETag.
        MobileSecurityPreferences mobilePreferences = new MobileSecurityPreferences(context);
        // Get Eula from server and save locally
        EulaPostRequest eulaPostRequest = new EulaPostRequest(context);
        Gson gson = createGson();
        String json = gson.toJson(eulaPostRequest, eulaPostRequest.getClass());
        if (json == null) {
            return false;
        }

        HttpStatusResponse httpPostResponse =
                sendRequestWithETag(json, 1, "eula", mobilePreferences.getEulaETag());

        EulaPostResponse postResponse;

        // A 304 reply keeps the local Eula and returns true.
        if (httpPostResponse.getStatus() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            postResponse =
                    gson.fromJson(httpPostResponse.getStatusMessage(), EulaPostResponse.class);
            if (postResponse != null) {
                postResponse.setETag(httpPostResponse.getETag());
                postResponse.persist(context);
                dataModified = true;
            } else if (httpPostResponse.getStatus() == HttpURLConnection.HTTP_NO_CONTENT) {
                Eula.deleteAllEULAs(context);
                dataModified = true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Shorthand for requests that do not send a conditional ETag.
     */
    private HttpStatusResponse sendRequest(String data, int sendMethod, String methodPart) {
        return sendRequestWithETag(data, sendMethod, methodPart, "");
    }

    /* sendMethod: 1 = post, 2 = put */
    private HttpStatusResponse sendRequestWithETag(String json, int sendMethod, final String methodPart, final String etag) {

        // This default object is returned when an exception is caught. UnknownHostException and
        // ConnectTimeoutException are IOException subclasses caught first, so only other
        // IOExceptions set status -1.
        HttpStatusResponse httpResponse = new HttpStatusResponse();
        log += "    " + json.length() + " bytes of data to send.\n";

        try {
            URL url = buildUrl(methodPart);
            RestClient clientService = new RestClient(url, sendMethod, "f16b13f6e42042df053f695b5760fac17da022e0");
            clientService.setEntity(json, false);

            // Signed mode adds the If-None-Match and signature headers. Unsigned mode sends the
            // token or password credentials plus Date and Expires headers.
            if (signRequests) {
                addAuthHeaders(json, etag, url, clientService);
            } else {
                // The app token, once obtained, takes priority over the password.
                if (TextUtils.isEmpty(appToken)) {
                    clientService.setCredentials(userName, preferences.getMMSPassword());
                } else {
                    clientService.addHeader("X-App-Token", appToken);
                }
                // Unsigned requests carry Date set to now and Expires set five minutes later, both
                // in GMT.
                Calendar calInstance = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Date startDate = calInstance.getTime();
                calInstance.add(Calendar.MINUTE, 5);
                Date expiryDate = calInstance.getTime();
                SimpleDateFormat sdf = createDateFormat();
                // Gives the formatter the GMT calendar. Without it, the dates would be formatted
                // in the device's default zone.
                sdf.setCalendar(calInstance);
                String startDateStr = sdf.format(startDate);
                String expiryDateStr = sdf.format(expiryDate);
                // Remove the time zone offset from the formatted dates
                startDateStr = startDateStr.replace("+00:00", "");
                expiryDateStr = expiryDateStr.replace("+00:00", "");
                clientService.addHeader("Date", startDateStr);
                clientService.addHeader("Expires", expiryDateStr);
            }

            // Send POST/PUT
            httpResponse = clientService.execute();
        } catch (UnknownHostException e) // No internet access, etc
        {
            handleConnectionException();
            log += "    UnknownHostException: " + e.getMessage() + "\n";
        } catch (ConnectTimeoutException e) {
            handleConnectionException();
            log += "    ConnectTimeoutException: " + e.getMessage() + "\n";
        } catch (IllegalArgumentException e) // URL string is not valid or the url scheme is not "http" or "https"
        {
            handleConnectionException();
            log += "    IllegalArgumentException: " + e.getMessage() + "\n";
        } catch (IOException e) {
            handleConnectionException();
            log += "    IOException: " + e.getMessage() + "\n";
            httpResponse.setStatus(-1);
        } catch (Exception e) {
            log += "    Exception: " + e.getMessage() + "\n";
            MyLog.e(e);
        }

        return httpResponse;
    }

    /**
     * A null ETag, used only by authenticate and register, sends password credentials alone.
     * Otherwise the ETag goes out as If-None-Match, even when empty, and the request is signed
     * with an expiry 15 minutes after now and a random UUID nonce.
     */
    private void addAuthHeaders(String json, String etag, URL url, RestClient clientService) {
        if (etag == null) {
            clientService.setCredentials(userName, preferences.getMMSPassword());
        } else {
            // ETag
            // Add the header
            clientService.addHeader("If-None-Match", etag);
            // auth
            SimpleDateFormat sdf = createDateFormat();
            TimeZone utc = TimeZone.getTimeZone("GMT");
            Calendar calInstance = Calendar.getInstance(utc);
            sdf.setCalendar(calInstance);
            Date startDate = calInstance.getTime();
            String startDateStr = sdf.format(startDate);

            calInstance.add(Calendar.MINUTE, 15);
            Date expiryDate = calInstance.getTime();
            String expiryDateStr = sdf.format(expiryDate);

            // Remove the time zone offset from the formatted dates
            startDateStr = startDateStr.replace("+00:00", "");
            expiryDateStr = expiryDateStr.replace("+00:00", "");

            String nonce = UUID.randomUUID().toString();

            StringBuilder auth = new StringBuilder();
            auth.append("GDS ");
            auth.append(preferences.getMMSAccessKey());
            auth.append(":");
            String urlString = url.toString();
            String jsonHashB64 = MyUtil.md5(json);
            // The header reads "GDS accessKey:signature". The signature covers the full URL
            // string, the nonce and the MD5 of the JSON body, so a change to any of them changes
            // it.
            auth.append(computeSignature(urlString, nonce, jsonHashB64));

            clientService.addHeader("Authorization", auth.toString());
            clientService.addHeader("X-GD-Date", startDateStr);
            clientService.addHeader("Expires", expiryDateStr);
            clientService.addHeader("X-GD-Nonce", nonce);
        }
    }

    private SimpleDateFormat createDateFormat() {
        // Locale.US keeps the day and month names in English whatever the device locale.
        return new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.US);
    }

    /**
     * Handle connection exception. For example, if there is no internet connection.
     */
    public void handleConnectionException() {
        // Warning 47 is logged only while the last connect has not succeeded and the warning has
        // not been shown yet. Setting the flag afterwards keeps later failures from adding it
        // again.
        if (!preferences.didMMSLastConnectSucceed() && !preferences.isMMSNotFoundWarningShown()) {
            LogEntry logEntry = new LogEntry(context);
            logEntry.setMessageID(47);
            logEntry.setMessageExtra("");
            logEntry.setWarning();
            long lret = Reports.insert(context, logEntry);
            if (lret == -1) {
                MyLog.e("Failed to add entry 47");
            }

            DatabaseHelper.close("handleConnectionException");
            preferences.setMMSNotFoundWarningShown(true);
        }
    }

    /**
     * Send file scan reports.
     *
     * @return true if successfully send, otherwise false.
     */
    public boolean sendFileScanReports() {
        log += "Sending scan reports ....\n";

        FileScanReportPutRequest fileScanReportPutRequest = new FileScanReportPutRequest(context, preferences);

        // A null or empty report list returns true without a network call.
        if ((fileScanReportPutRequest.getItems() == null) ||
                (fileScanReportPutRequest.getItems().isEmpty())) {
            return true;
        }

        Gson gson = createGson();
        String json = gson.toJson(fileScanReportPutRequest, fileScanReportPutRequest.getClass());
        if (json == null) {
            return false;
        }
        HttpStatusResponse httpResponse = sendRequest(json, 2, "filescanreport");
        FileScanReportPutResponse fileScanReportPutResponse =
                gson.fromJson(httpResponse.getStatusMessage(), FileScanReportPutResponse.class);

        // A reply that cannot be parsed, or that has no result, counts as failure. Otherwise the
        // server's result is returned.
        if (fileScanReportPutResponse == null || fileScanReportPutResponse.getResult() == null) {
            return false;
        }
        return fileScanReportPutResponse.getResult();
    }

    /**
     * Send common reports.
     *
     * @return true if successfully send, otherwise false.
     */
    public boolean sendCommonReports() {
        log += "Sending common reports ....\n";

        CommonReportPutRequest commonReportPutRequest = new CommonReportPutRequest(context, preferences);

        // Same rule as for scan reports: nothing to send is a success.
        if ((commonReportPutRequest.getItems() == null) ||
                (commonReportPutRequest.getItems().isEmpty())) {
            return true;
        }

        Gson gson = createGson();
        String json = gson.toJson(commonReportPutRequest, commonReportPutRequest.getClass());
        if (json == null) {
            return false;
        }

        HttpStatusResponse httpResponse = sendRequest(json, 2, "commonreport");

        CommonReportPutResponse commonReportPutResponse =
                gson.fromJson(httpResponse.getStatusMessage(), CommonReportPutResponse.class);

        // A missing reply or a null result gives false.
        if (commonReportPutResponse == null || commonReportPutResponse.getResult() == null) {
            return false;
        }
        return commonReportPutResponse.getResult();
    }

    /**
     * Returns true if data modified, otherwise false.
     *
     * @return true if data modified, otherwise false.
     */
    public boolean isDataModified() {
        // True once updateMDMSettings or updateEula changed local data on this instance. It is
        // only set back to false by the constructor.
        return this.dataModified;
    }
}
