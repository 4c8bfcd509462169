/*
 * Scans one app or file, all installed packages, or storage by combining an optional LantaVia
 * scanner pass with a native cloud scan. Each public scan records the job kind and context, starts
 * LantaVia asynchronously and polls it, initialises the native engine, makes sure the device is
 * registered with the cloud service, and then runs the native scan. Findings from both sources
 * collect in mInfections: native ones through addInfection and LantaVia ones through
 * handleLantaViaResults. updateGlobalInfecionList then turns them into infection objects and
 * empties the map. Registration is a three-step JSON exchange over HTTPS, and its private identity
 * is kept in preferences.
 */
package de.melteza.mobilesecurity.scan.cloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.bd.android.shared.BDNotInitializedException;
import com.lantavia.scanner.ResultInfo;
import com.lantavia.scanner.Scanner;

import de.melteza.mobilesecurity.scan.AppInfection;
import de.melteza.mobilesecurity.scan.AsyncAction;
import de.melteza.mobilesecurity.scan.FileInfection;
import de.melteza.mobilesecurity.scan.FileScan;
import de.melteza.mobilesecurity.scan.MalwareInfectionList;
import de.melteza.mobilesecurity.scan.NotifyProgress;
import de.melteza.mobilesecurity.scan.ResponseScan;
import de.melteza.mobilesecurity.scan.cloud.json.CloudRequest;
import de.melteza.mobilesecurity.scan.cloud.json.registration.ChallengeRequest;
import de.melteza.mobilesecurity.scan.cloud.json.registration.ChallengeResponse;
import de.melteza.mobilesecurity.scan.cloud.json.registration.IdentRequest;
import de.melteza.mobilesecurity.scan.cloud.json.registration.IdentResponse;
import de.melteza.mobilesecurity.scan.cloud.json.registration.RegistrationRequest;
import de.melteza.mobilesecurity.scan.cloud.json.registration.RegistrationResponse;
import de.melteza.mobilesecurity.sigfile.MalwareName;
import de.melteza.mobilesecurity.sigfile.MalwareType;
import de.melteza.mobilesecurity.util.BaseLibLoader;
import de.melteza.mobilesecurity.util.HashResult;
import de.melteza.mobilesecurity.util.KnownSSLSocketFactory;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MultiPartEntity;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class CloudScan {

    static final String CONTENT_TYPE = "Content-Type: application/octet-stream";

    /**
     * Poll limit for waitForLantaVia: 1200 polls of 500 ms each wait at most 600 s, which is
     * ten minutes.
     */
    private static final int LOOP_COUNT = 1200;

    /**
     * Passed to KnownSSLSocketFactory to build the HTTPS client used for every registration
     * request.
     */
    private static final String REG_THUMB_PRINT = "5dfaeb1de81e26db7e75269c910950a689e64e82";
    /**
     * Resolved to pick a server address, and also sent as the Host header, because requests go to
     * the bare IP.
     */
    private static final String sRegServer = "scan-registry.example";
    private static final String sRegPath = "/registration-service/register";
    private static final int sRegPort = 8443;

    /**
     * Scan kind returned by getScanJob: "A" for installed apps and "S" for a single target or
     * storage. Each public scan sets it first.
     */
    private String mScanJob = "A";

    private int mFilesScanned;
    private int mAppsScanned;

    /**
     * Findings of the current scan, keyed by file path or package name. Native and LantaVia
     * results for the same key share one entry.
     */
    private Map<String, InfectionEntry> mInfections = new HashMap<String, InfectionEntry>();

    private MobileSecurityPreferences mPreferences;

    private AsyncAction mAsyncStatusUpdate;
    private NotifyProgress mProgress;

    /**
     * IP chosen by register and used as the request host by sendAndReceive, so register must set
     * it before any request is sent.
     */
    private String mAddress;

    private Context mContext;

    private String mGuid;

    public CloudScan(AsyncAction update, NotifyProgress pr) {
        this.mAsyncStatusUpdate = update;
        this.mProgress = pr;
    }

    /**
     * First registration step: sends the device GUID and returns the parsed reply only if it
     * matches the request. It returns null when parsing yields nothing or isValidResponse rejects
     * the reply.
     */
    private RegistrationResponse getRegistrationRequest(String guid) {
        RegistrationRequest registrationRequest = new RegistrationRequest(guid);
        RegistrationResponse registrationResponse = null;
        String jsonAnswer = sendAndReceive(registrationRequest);
        registrationResponse = RegistrationResponse.fromJson(jsonAnswer);
        boolean validResponse = registrationResponse != null && registrationResponse.isValidResponse(registrationRequest);
        if (!validResponse){
            MyLog.d("Did not receive a valid registration answer: \n" + jsonAnswer);
            registrationResponse = null;
        }
        return registrationResponse;
    }

    /**
     * Second step: answers the server's challenge, sending an empty solution when the challenge
     * type is -1. It returns the reply only if it validates against the request, and a null input
     * returns null at once.
     */
    private ChallengeResponse getChallengeResponse(RegistrationResponse registrationResponse) {
        String solution;
        ChallengeResponse challengeResponse = null;
        if (registrationResponse == null) {
            return null;
        } else {
            solution = "";
            if (registrationResponse.getChallengeType() != -1){
                solution = registrationResponse.solveChallenge();
            }
            ChallengeRequest challengeRequest = new ChallengeRequest(registrationResponse.getEpInfo().getGuid(), solution);
            String jsonAnswer = sendAndReceive(challengeRequest);
            challengeResponse = ChallengeResponse.fromJson(jsonAnswer);
            boolean validResponse = challengeResponse.isValidResponse(challengeRequest);
            if (!validResponse){
                MyLog.d("Did not receive a valid challenge response for solution "+ solution+" with params " + registrationResponse.getChallengeParam() + ":\n" );
                MyLog.d(jsonAnswer);
                challengeResponse = null;
            }
        }
        return challengeResponse;
    }

    /**
     * Third step: sends the identity request built from the challenge reply and the context. The
     * reply is returned without validation, and a null input gives null.
     */
    private IdentResponse getIdentResponse(ChallengeResponse challengeResponse){
        IdentResponse identResponse = null;
        if (challengeResponse == null) {
            return null;
        } else {
            IdentRequest identRequest = new IdentRequest(challengeResponse, mContext);
            String jsonAnswer = sendAndReceive(identRequest);
            identResponse = IdentResponse.fromJson(jsonAnswer);
        }
        return identResponse;
    }

    /**
     * Resolves the registry host, picks one address at random, runs the three steps in order and
     * stores the private part of the returned certificate as the cloud ident. It returns false if
     * the lookup lists no address, any step yields null, or anything throws.
     */
    private boolean register() {
        String priv;

        try {

            InetAddress[] serverAddrList = InetAddress.getAllByName(sRegServer);
            if (serverAddrList == null || serverAddrList.length == 0) {
                MyLog.e("no cloudregistration servers listed");
                return false;
            }

            // The Random is seeded from the clock; with three resolved addresses, nextInt(3) picks
            // index 0, 1 or 2.
            int serverNumber = new Random(System.currentTimeMillis()).nextInt(serverAddrList.length);
            mAddress = serverAddrList[serverNumber].getHostAddress();

            RegistrationResponse registrationResponse = getRegistrationRequest(mGuid);
            ChallengeResponse challengeRespone = getChallengeResponse(registrationResponse);
            IdentResponse identResponse = getIdentResponse(challengeRespone);

            if (identResponse != null){
                priv = identResponse.getCert().getPriv();
                mPreferences.setCloudIdent(priv);
                return true;
            }
            return false;

        } catch (Exception e) {
            MyLog.e("Failed to register:");
            MyLog.e(e);
        }
        return false;
    }

    /**
     * Posts the request's JSON as a multipart part named "json" (file name data.json) to the
     * registration path on port 8443 of mAddress, and returns the whole response body as a string.
     * Each failure, from building the client to reading the body, is logged and gives an empty
     * string instead of an exception.
     */
    private String sendAndReceive(CloudRequest cloudRequest) {

        String registrationAnswer = "";
        HttpClient httpsClient;
        try{
            httpsClient = KnownSSLSocketFactory.getHttpsClient(REG_THUMB_PRINT);
        } catch (Exception e){
            MyLog.e("Failed to create KnownSSLSocketFactory");
            MyLog.e(e);
            return registrationAnswer;
        }


        String json = cloudRequest.toJson();
        MyLog.d(json);
        MultiPartEntity entity;
        try {
            entity = new MultiPartEntity();
            StringEntity contData = new StringEntity(json);
            entity.addEntity("json", contData, "data.json");
        } catch (UnsupportedEncodingException e) {
            MyLog.i("Failed to create Entity");
            MyLog.i(e.toString());
            return registrationAnswer;
        }

        URI uri;
        HttpPost httpPost;
        try {
            uri = new URI("https", null, mAddress,
                    sRegPort, sRegPath, null, null);

            httpPost = new HttpPost ( uri );
            httpPost.setHeader("Host", sRegServer);
        } catch (URISyntaxException e) {
            MyLog.e("Failed to create HttpPost");
            MyLog.e(e);
            return registrationAnswer;
        }

        httpPost.setEntity(entity);


        HttpResponse response;
        try {
            response = httpsClient.execute ( httpPost );
        } catch (IOException e){
            MyLog.e("Failed to execute http post");
            MyLog.e(e);
            return registrationAnswer;
        }

        try {

            // Reads the body in 4096-byte chunks until end of stream, then decodes the bytes with
            // the platform default charset.
            InputStream i = response.getEntity().getContent();

            ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
            DataInputStream di = new DataInputStream(i);
            try {
                byte data[] = new byte[4096];
                int len = 0;
                while ((len = di.read(data, 0, data.length)) != -1) {
                    out.write(data, 0, len);
                }
                registrationAnswer =  new String(out.toByteArray() );
            } finally {
                // Closing the DataInputStream also closes the response stream it wraps.
                di.close();
            }

        } catch (IOException e) {
            MyLog.e("Failed to read response:");
            MyLog.e(e);
            return "";
        }

        return registrationAnswer;
    }

    /**
     * Scans one target: an existing file path goes to LantaVia as an external-storage package, and
     * anything else is treated as an installed package name. Unlike the other scans, it
     * initialises the native engine before LantaVia. It also stores the scan outcome as the
     * registration flag whether the scan succeeded or not, so a failed scan makes the next run
     * register again.
     */
    public boolean scanSingleApp(String filepath, Context context){

        mScanJob = "S";

        mContext = context.getApplicationContext();

        mGuid = Trial.getMMSId(mContext);

        mPreferences = new MobileSecurityPreferences(mContext);

        if (!initializeNative()){
            return false;
        }

        ResponseScan result = null;
        Scanner scanner = null;

        boolean scanLantaVia = mPreferences.isLantaViaEnabled();
        if (scanLantaVia){
            result = new ResponseScan();
            try {
                scanner = Scanner.getInstance();
                File fileCheck = new File(filepath);
                if (fileCheck.exists()){
                    scanner.ScanExternalStoragePackage(filepath, result);
                } else{
                    scanner.ScanInstalledPackage(filepath, result);
                }
            } catch (BDNotInitializedException e) {
                MyLog.e(e);
                scanner = null;
                result = null;
            }
        }
        // Blocks until LantaVia finishes or times out. With LantaVia off, result is null and this
        // returns true at once, which adds nothing because handleLantaViaResults ignores null.
        boolean lantaViaDone = waitForLantaVia(result, scanner);

        checkRegistration();

        String ident = mPreferences.getCloudIdent();

        boolean success = false;

        if (scanFileOrApk(mContext.getFilesDir().getAbsolutePath(), mContext, mGuid, ident, filepath, mAsyncStatusUpdate, mProgress) == 0){
            success = true;
        }

        mPreferences.setCloudRegistered(success);

        if (lantaViaDone){
            handleLantaViaResults(result);
        }

        updateGlobalInfecionList(mContext);

        return success;
    }


    /**
     * Scans all installed packages. LantaVia is started and waited for before the native engine is
     * initialised, so a failed native start returns false only after the wait and drops the
     * LantaVia results. A success leaves the registration flag as checkRegistration set it; only a
     * failure clears it.
     */
    public boolean scanInstalledApplication(Context context) {

        mScanJob = "A";

        mContext = context.getApplicationContext();

        mGuid = Trial.getMMSId(mContext);

        mPreferences = new MobileSecurityPreferences(mContext);

        ResponseScan result = null;
        Scanner scanner = null;

        boolean scanLantaVia = mPreferences.isLantaViaEnabled();
        if (scanLantaVia){
            result = new ResponseScan();
            try {
                scanner = Scanner.getInstance();
                scanner.ScanAllPackages(result);
            } catch (BDNotInitializedException e) {
                MyLog.e(e);
                scanner = null;
                result = null;
            }
        }
        boolean lantaViaDone = waitForLantaVia(result, scanner);

        if (!initializeNative()) {
            return false;
        }

        String privateIdent = mPreferences.getCloudIdent();
        // Any exception from registration, the native scan or result handling is logged and turns
        // into a false result.
        try {

            this.checkRegistration();

            boolean success = false;

            if (scanPackages(mContext.getFilesDir().getAbsolutePath(), mContext, mGuid, privateIdent, mAsyncStatusUpdate, mProgress) == 0) {
                success = true;
            }

            if (!success){
                mPreferences.setCloudRegistered(success);
            }

            if (lantaViaDone){
                handleLantaViaResults(result);
            }

            updateGlobalInfecionList(mContext);

            return success;

        } catch (Exception e) {
            MyLog.e("Catched unknown exception in scan:");
            MyLog.e(e);
            return false;
        }
    }

    /**
     * Scans storage from the root directory "/" with the native engine, after the same LantaVia,
     * native start and registration sequence as scanInstalledApplication.
     */
    public boolean scanExternalStorage(Context context){

        mScanJob = "S";

        mContext = context.getApplicationContext();

        mGuid = Trial.getMMSId(mContext);

        mPreferences = new MobileSecurityPreferences(mContext);

        ResponseScan result = null;
        Scanner scanner = null;

        boolean scanLantaVia = mPreferences.isLantaViaEnabled();
        if (scanLantaVia){
            result = new ResponseScan();
            try {
                scanner = Scanner.getInstance();
                scanner.ScanStorage(result);
            } catch (BDNotInitializedException e) {
                MyLog.e(e);
                scanner = null;
                result = null;
            }
        }
        boolean lantaViaDone = waitForLantaVia(result, scanner);

        if (!initializeNative()) {
            return false;
        }

        this.checkRegistration();

        String privateIdent = mPreferences.getCloudIdent();

        boolean success = false;

        String sDir = "/";

        if (scanDir(sDir, mGuid, privateIdent, mAsyncStatusUpdate, mProgress, mContext.getFilesDir().getAbsolutePath(), mContext) == 0) {
            success = true;
        }

        if (!success){
            mPreferences.setCloudRegistered(success);
        }

        if (lantaViaDone){
            handleLantaViaResults(result);
        }

        updateGlobalInfecionList(mContext);

        return success;
    }

    /**
     * Turns every collected entry into infection objects in a new MalwareInfectionList, then
     * empties mInfections so the next scan starts clean. Entries from the native scan only gain
     * the LantaVia name in slot B. LantaVia-only entries are built here: a FileInfection with the
     * file's uppercase MD5 when the key exists on disk, otherwise an AppInfection for the package
     * named by the key, hashing its installed APK.
     */
    private void updateGlobalInfecionList(Context context){
        MalwareInfectionList globalInfections =  new MalwareInfectionList();

        MalwareName nameA, nameB;
        PackageManager pm = context.getPackageManager();

        for (Map.Entry<String, InfectionEntry> e : mInfections.entrySet()){
            InfectionEntry entry = e.getValue();
            String path = e.getKey();
            FileInfection fI = entry.getFileInfection();
            AppInfection aI = entry.getAppInfection();
            ResultInfo ri = entry.getResultInfo();

            nameB = null;
            if (ri != null){
                // Adware (4) and potentially unwanted apps (8) are filed as adware and every other
                // code as malware. The name fills slot B.
                nameB = new MalwareName(ri.sThreatName, ri.result == 4 || ri.result == 8 ? MalwareType.CATEGORY_ADWARE : MalwareType.CATEGORY_MALWARE);
            }

            if (fI != null || aI != null){
                if (ri != null){
                    // An entry from addInfection holds only one of the two, and the file infection
                    // is checked first.
                    if (fI != null)
                        fI.setMalwareNameB(nameB);
                    else
                        aI.setMalwareNameB(nameB);
                }
            } else{
                if ((new File(path)).exists()){
                    nameA = null;
                    fI = new FileInfection(nameA, nameB, null, "", path, (new HashResult(FileScan.calcFullMD5Native(path))).toString().toUpperCase());
                } else{
                    nameA = null;
                    // No file exists at this key, so the key is treated as a package name here.
                    PackageInfo info = MyPackageManagerUtil.getPackageInfoFor(pm, path);
                    aI = new AppInfection(nameA, nameB, null, "", info.packageName, pm.getApplicationLabel(info.applicationInfo).toString(), (new HashResult(FileScan.calcFullMD5Native(info.applicationInfo.sourceDir))).toString().toUpperCase());
                }
            }

            if (fI != null){
                globalInfections.add(fI);
            }
            if (aI != null){
                globalInfections.add(aI);
            }
        }

        mInfections.clear();
    }

    /**
     * Merges LantaVia findings into mInfections by key: an existing entry gets the ResultInfo, and
     * a new key gets an entry holding only the ResultInfo. A null result, from LantaVia being off
     * or failing to start, adds nothing.
     */
    void handleLantaViaResults(ResponseScan result){
        if (result != null){
            for (Map.Entry<String, ResultInfo>e : result.getInfectionMap().entrySet()){
                String sPkgName = e.getKey();
                ResultInfo infos = e.getValue();
                if (mInfections.containsKey(sPkgName)){
                    mInfections.get(sPkgName).setResultInfo(infos);
                } else{
                    InfectionEntry entry = new InfectionEntry(this, null, null, infos);
                    mInfections.put(sPkgName, entry);
                }
            }
        }
    }

    /**
     * Polls the LantaVia result every 500 ms, and while the async action reports cancellation it
     * asks the scanner to stop on each poll. It returns loops > 0 after the decrement: true when
     * the scan finishes early or result is null, false once the poll budget is spent.
     */
    private boolean waitForLantaVia(ResponseScan result, Scanner scanner){
        int loops = LOOP_COUNT;

        while(loops-- > 0){

            if (result == null){
                return loops > 0;
            }

            if (result.isFinished()){
                break;
            }

            try {
                Thread.sleep(500, 0);
                // Cancellation does not end the loop; polling goes on until the stopped scan
                // reports finished or the time runs out.
                if (mAsyncStatusUpdate != null && mAsyncStatusUpdate.hasCancelled()){
                    if (scanner != null)
                        scanner.StopScan(result);
                }
            } catch (InterruptedException e) { }
        }

        return loops > 0;
    }

    /**
     * Returns false if the shared native library isn't loaded. Otherwise it initialises this
     * engine only when not yet initialised, passing extra scan folders and the scan-enabled
     * preference, and returns true unless that initialisation fails.
     */
    private boolean initializeNative(){
        if (BaseLibLoader.isInitialized()){

            if (!this.isInitialized()){
                List<String>additionalFolders = new ArrayList<String>();
                // ICE_CREAM_SANDWICH_MR1 is API 15, so this covers API 16 and up. An emulated path
                // such as /storage/emulated/0 adds /storage/emulated/legacy.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){

                    String state = Environment.getExternalStorageState();

                    if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                        File sdcard1 = Environment.getExternalStorageDirectory();

                        if (sdcard1.getAbsolutePath().contains("emulated")){
                            additionalFolders.add(String.format("%s/legacy", sdcard1.getParent()));
                        }
                    }
                }
                // Devices whose manufacturer is Samsung also get /debug scanned.
                if (Build.MANUFACTURER.equalsIgnoreCase("samsung")){
                    additionalFolders.add("/debug");
                }

                if (!this.initialize(additionalFolders, mPreferences.isScanEnabled()))
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Makes sure a registration and a stored cloud ident exist, calling register at most twice:
     * once if the flag is unset and again if the ident is empty. It returns true only when the
     * flag is set and the ident is non-empty. When isDebugMode holds and the base library is
     * loaded, it first turns on native logging.
     */
    private boolean checkRegistration(){

        if (MyUtil.isDebugMode(mContext) && BaseLibLoader.isInitialized())
            this.enableLog();

        if (!mPreferences.isCloudRegistered()) {
            mPreferences.setCloudRegistered(register());
        }

        if (!mPreferences.isCloudRegistered()){
            MyLog.e("Failed to register with cloud check logs!");
            return false;
        }

        if (MyUtil.isNullOrEmpty(mPreferences.getCloudIdent())) {
            mPreferences.setCloudRegistered(register());
        }

        if (MyUtil.isNullOrEmpty(mPreferences.getCloudIdent())) {
            MyLog.e("Failed to register with cloud check logs!");
            return false;
        }
        return true;
    }

    // Called from native code; asNameA stores the name in slot A, otherwise in slot C
    void addInfection(String extraInfo,
                      String sha1,
                      String path,
                      String name,
                      boolean asNameA){

        // Findings reported here are always filed as malware, never as adware.
        MalwareName mName = new MalwareName(name, MalwareType.CATEGORY_MALWARE);

        File fInfected = new File(path);
        // For a path seen before, only the A or C slot is overwritten; the extraInfo and sha1 of
        // the repeat report are dropped.
        if (this.mInfections.containsKey(path)){
            InfectionEntry entry = mInfections.get(path);

            FileInfection fInfection = entry.getFileInfection();
            AppInfection aInfection = entry.getAppInfection();
            if (fInfection != null){
                if (!asNameA){
                    fInfection.setMalwareNameC(mName);
                } else{
                    fInfection.setMalwareNameA(mName);
                }
            }
            if (aInfection != null){
                if (!asNameA){
                    aInfection.setMalwareNameC(mName);
                } else{
                    aInfection.setMalwareNameA(mName);
                }
            }
        } else{
            InfectionEntry entry;
            // A path that exists on disk becomes a FileInfection. Otherwise the path is used as
            // the package name of an AppInfection with an empty label.
            if (fInfected.exists())
                entry = new InfectionEntry(this, new FileInfection(asNameA ? mName : null, null, asNameA ? null : mName, extraInfo, path, sha1), null, null);
            else
                entry = new InfectionEntry(this, null, new AppInfection(asNameA ? mName : null, null, asNameA ? null : mName, extraInfo, path, "", sha1), null);
            mInfections.put(path, entry);
        }
    }

    public int getFilesScanned() {
        return mFilesScanned;
    }

    public void setFilesScanned(int filesScanned) {
        this.mFilesScanned = filesScanned;
    }

    public int getAppsScanned() {
        return mAppsScanned;
    }

    public void setAppsScanned(int appsScanned) {
        this.mAppsScanned = appsScanned;
    }

    public String getScanJob() {
        return mScanJob;
    }

    native private boolean isInitialized();
    native private boolean initialize(List<String>lPaths, boolean scanEnabled);
    native private boolean enableLog();

    /**
     * Callers treat only a return value of 0 from these native scans as success; the AsyncAction
     * and NotifyProgress are passed straight through.
     */
    native private int scanFileOrApk(String path, Context context, String guid, String ident, String apk_path, AsyncAction action, NotifyProgress pr);
    native private int scanPackages(String path, Context context, String guid, String ident, AsyncAction action, NotifyProgress pr);
    native private int scanDir(String path, String guid, String ident, AsyncAction action, NotifyProgress pr, String filesDir, Context context);
}
