package de.melteza.mobilesecurity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import de.melteza.mobilesecurity.stubs.mail.LoopbackSmtpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EmailClientTest {

    private LoopbackSmtpServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new LoopbackSmtpServer();
        System.setProperty(EmailClient.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(EmailClient.SERVER_PROPERTY);
        server.close();
    }

    @Test
    public void mailReachesTheRelayWithSubjectAndText() throws Exception {
        assertTrue(EmailClient.send(context, "parent@example.org", "Passwort für Security", "Code: 1234\n.\nEnd"));

        LoopbackSmtpServer.Mail mail = server.awaitMail(5000);
        assertNotNull(mail);
        assertEquals(Collections.singletonList("parent@example.org"), mail.recipients);
        assertTrue(mail.data.contains("Subject: =?UTF-8?B?"
                + Base64.encodeToString("Passwort für Security".getBytes("UTF-8"), Base64.NO_WRAP) + "?="));
        String body = mail.data.substring(mail.data.indexOf("\r\n\r\n") + 4);
        assertEquals("Code: 1234\n.\nEnd", new String(Base64.decode(body, Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void refusedOrUnreachableRelayReportsFailure() throws Exception {
        server.setRefuseRecipients(true);
        assertFalse(EmailClient.send(context, "parent@example.org", "s", "b"));
        assertNull(server.awaitMail(200));

        server.close();
        assertFalse(EmailClient.send(context, "parent@example.org", "s", "b"));
    }
}
