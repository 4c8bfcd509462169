package de.melteza.mobilesecurity.updateserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.melteza.mobilesecurity.LoopbackHttps;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.fragments.AccountManagementPreFragment;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.protobuf.UpCommon;
import de.melteza.mobilesecurity.updateserver.protobuf.UpLogin;
import de.melteza.mobilesecurity.updateserver.protobuf.UpUpdate;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity2g.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The registration, purchase and update jobs against a stand-in update server on loopback that
 * refuses them all: registrations as already registered (5728), the rest as invalid login (5703).
 */
@RunWith(RobolectricTestRunner.class)
public class RefusingUpdateServerTest {

    private LoopbackHttps server;
    private SSLSocketFactory defaultFactory;
    private final Map<String, List<byte[]>> seen = new ConcurrentHashMap<>();
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final ServerStatusListener listener = (status, data) -> statuses.add(status);
    private GdActivity activity;
    private MobileSecurityPreferences preferences;

    @Before
    public void startRefusingServer() throws Exception {
        server = LoopbackHttps.start("/api/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            seen.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(exchange.getRequestBody().readAllBytes());
            byte[] refused = path.equals("/api/login/register")
                    ? UpLogin.RegisterResult.newBuilder().setError(5728).build().toByteArray()
                    : path.equals("/api/update/info") ? UpUpdate.UpdateInfoResult.newBuilder().setError(5703).build().toByteArray()
                    : UpCommon.ErrorResult.newBuilder().setError(5703).build().toByteArray();
            exchange.sendResponseHeaders(200, refused.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(refused);
            }
        });
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingFactory());
        activity = Robolectric.buildActivity(GdActivity.class).setup().get();
        preferences = new MobileSecurityPreferences(activity);
        System.setProperty(ServerConnection.UPDATE_SERVER, server.url());
    }

    @After
    public void stopServer() {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        server.server.stop(0);
        System.clearProperty(ServerConnection.UPDATE_SERVER);
    }

    /**
     * A trial registers its key from the account hub's first tab: the refusal shows as "already
     * registered", nothing is stored.
     */
    @Test
    public void trialRegistrationFromAccountHubRefused() throws Exception {
        Trial trial = Trial.getI(activity);
        trial.setFirstStart(activity, "{\"trialDays\": 30, \"regNoEnc\": \"TRIAL-KEY\"}");
        Intent tab1 = new Intent(activity, AccountManagementPre.class).putExtra(AccountManagementPreFragment.TAB_SELECTED, 1);
        AccountManagementPre hub = Robolectric.buildActivity(AccountManagementPre.class, tab1).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) hub.findViewById(R.id.accman_register_field_forename)).setText("Ann");
        ((EditText) hub.findViewById(R.id.accman_register_field_surename)).setText("Lee");
        ((EditText) hub.findViewById(R.id.accman_register_field_email)).setText("ann@example.org");
        ((CheckBox) hub.findViewById(R.id.accman_register_checkbox_agb)).setChecked(true);
        hub.findViewById(R.id.accman_register_bt_register).performClick();
        DialogFragment dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG_TAG");
        }

        assertEquals(MyUtil.getStringAppNameReplaced(hub, R.string.trial_err_already_registered),
                ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
        UpLogin.RegisterRequest sent = UpLogin.RegisterRequest.PARSER.parseFrom(seen.get("/api/login/register").get(0));
        assertEquals("TRIAL-KEY|G=1;C=" + trial.getDeviceId(activity, true) + "|true|Ann", sent.getRegistrationNumber() + "|"
                + sent.getCustomerInfo() + "|" + sent.getTermsAccepted() + "|" + sent.getFirstName());
        assertEquals("", preferences.getDecryptedUsername());
        assertTrue(trial.isUnregisteredTrial());
    }

    /** A shop payment handed to the server is answered unpaid: it stays kept for a resend, no licence end is set. */
    @Test
    public void purchaseAnsweredUnpaid() throws Exception {
        preferences.setPurchaseData("Ann&Lee&ann@example.org&SIAP=42");

        new TaskBuy(activity, listener).execute("user", "pw", "Ann", "Lee", "", "", "", "", "ann@example.org", "", "ok", "SIAP=42")
                .get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[5703]", statuses.toString());
        assertEquals("SIAP=42", UpLogin.BuyRequest.PARSER.parseFrom(seen.get("/api/login/buy").get(0)).getPurchaseId());
        assertEquals("Ann&Lee&ann@example.org&SIAP=42", preferences.getPurchaseData());
        assertNull(preferences.getLoginLimit());
    }

    /**
     * The manual update (Main's update item): the refused login reaches only the screen that
     * started the run, after the program check and the signature check; no signature version is stored.
     */
    @Test
    public void manualUpdateReportsRefusalToItsCaller() throws Exception {
        List<Integer> otherScreen = new CopyOnWriteArrayList<>();
        activity.registerReceiver(new TaskUpdateService.UpdateStatusReceiver("Caller", listener), TaskUpdateService.createIntentFilter());
        activity.registerReceiver(new TaskUpdateService.UpdateStatusReceiver("Other", (ServerStatusListener) (s, d) -> otherScreen.add(s)),
                TaskUpdateService.createIntentFilter());

        Intent start = new Intent(activity, TaskUpdateService.class).putExtra("username", "user").putExtra("password", "wrong")
                .putExtra("caller", "Caller");
        Robolectric.buildService(TaskUpdateService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 200 && statuses.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[5703]", statuses.toString());
        assertTrue(otherScreen.isEmpty());
        assertEquals(2, seen.get("/api/update/info").size());
        assertEquals("AND_MS_SG3", UpUpdate.UpdateInfoRequest.PARSER.parseFrom(seen.get("/api/update/info").get(1)).getComponent());
        assertEquals("", preferences.getLastProcessedSoftwareUpdateVersion());
        assertFalse(TaskUpdateService.isRunning());
    }

    /**
     * The periodic update on Wi-Fi with a stored login the server refuses: the program and the
     * signature checks are asked, the refusal is logged as "invalid login" once however often it
     * happens, and the next run falls a day later.
     */
    @Test
    public void periodicUpdateLogsRefusedLogin() throws Exception {
        preferences.setEulaAccepted(true);
        preferences.setAndEncryptUsernameAndPassword("user", "revoked");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));

        for (int run = 0; run < 2; run++) {
            Robolectric.buildService(UpdateService.class).create().get().onHandleIntent(new Intent(activity, UpdateService.class));
        }

        assertEquals(4, seen.get("/api/update/info").size());
        assertEquals("AND_MS_SG3", UpUpdate.UpdateInfoRequest.PARSER.parseFrom(seen.get("/api/update/info").get(1)).getComponent());
        int refusals = 0;
        try (Cursor logs = Reports.fillCursorWithLogs(activity, "")) {
            while (logs.moveToNext()) {
                refusals += logs.getInt(logs.getColumnIndexOrThrow("msg_id")) == 10 ? 1 : 0;
            }
        }
        assertEquals(1, refusals);
        long last = preferences.getTimeOfLastPeriodicUpdate();
        assertTrue(System.currentTimeMillis() - last < 60000);
        assertEquals(last + 24L * 60 * 60 * 1000, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getTriggerAtMs());
    }
}
