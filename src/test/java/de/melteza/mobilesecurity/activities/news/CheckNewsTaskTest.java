package de.melteza.mobilesecurity.activities.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * The news check (after a periodic update, or from Main): the feed comes encrypted from the news
 * server; a message newer than the last one read and in its display time goes to the log and the
 * tray, read and expired ones do not.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckNewsTaskTest {

    private static final String TEST_KEY = "test-key-0123456789abcde"; // 24 characters, only for this test

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> requested = new ArrayList<String>();
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(CheckNewsTask.FEED_PROPERTY);
        System.clearProperty(TripleDES.KEY_PROPERTY);
    }

    private void serve(String xml) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(
                new DESedeKeySpec(TEST_KEY.getBytes(StandardCharsets.UTF_8))));
        final byte[] feed = Base64.getMimeEncoder().encode(cipher.doFinal(xml.getBytes(StandardCharsets.UTF_8)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, feed.length);
            exchange.getResponseBody().write(feed);
            exchange.close();
        });
        server.start();
        System.setProperty(CheckNewsTask.FEED_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/feed/##productId##.xml");
        System.setProperty(TripleDES.KEY_PROPERTY, TEST_KEY);
    }

    private static String message(int id, String title, String link, String endDate) {
        return "<message id=\"" + id + "\"><title>" + title + "</title><link>" + link + "</link>"
                + "<date>20240101000000</date><enddate>" + endDate + "</enddate></message>";
    }

    @Before
    public void setUp() throws Exception {
        TestDatabase.fresh();
        new TaskIcon(context).removeAllCustomNotifications(); // the tray's notices are kept per process
    }

    @Test
    public void unreadNewsGoesToTheLogAndTheTray() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PRODUCT_ID", "42").commit();
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        preferences.setEulaAccepted(true); // the tray takes entries only after the first start's EULA
        preferences.setLatestNewsId(4);
        serve("<news>" + message(3, "Read before", "old.html", "0") + message(6, "Expired", "gone.html", "20000101000000")
                + message(8, "New protection", "offer.html", "0") + "</news>");

        CheckNewsTask task = new CheckNewsTask(context);
        task.fetchAndParseData();
        task.pushNewsToUI();

        assertEquals("[/feed/42.xml]", requested.toString());
        try (Cursor log = Reports.fillCursorWithLogs(context, "")) {
            assertEquals(1, log.getCount());
            log.moveToFirst();
            assertEquals(29, log.getInt(log.getColumnIndex("msg_id")));
            String text = log.getString(log.getColumnIndex("msg_extra"));
            assertTrue(text, text.startsWith("New protection\n<a href=\"https://news.vendor.example/link/42/offer.html\">"));
        }
        assertEquals(8, preferences.getLatestNewsId());
        assertEquals(1, preferences.getNewsUnread());

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification tray = shadowOf(notifications).getNotification(TaskIcon.PERSISTENT_NOTIFICATION_ID);
        assertEquals(context.getString(R.string.notification_new_news_ticker), tray.tickerText.toString());
        assertEquals(context.getString(R.string.notification_persistent_text) + " - "
                + context.getString(R.string.notification_new_unread_one), tray.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The app holds no news key: without the setting nothing is decrypted and nothing shown. */
    @Test
    public void withoutTheKeyNothingIsShown() throws Exception {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        preferences.setEulaAccepted(true);
        serve("<news>" + message(8, "New protection", "offer.html", "0") + "</news>");
        System.clearProperty(TripleDES.KEY_PROPERTY);

        CheckNewsTask task = new CheckNewsTask(context);
        task.fetchAndParseData();
        task.pushNewsToUI();

        assertEquals(1, requested.size());
        try (Cursor log = Reports.fillCursorWithLogs(context, "")) {
            assertEquals(0, log.getCount());
        }
        assertEquals(-1, preferences.getLatestNewsId());
        assertEquals(0, preferences.getNewsUnread());
    }
}
