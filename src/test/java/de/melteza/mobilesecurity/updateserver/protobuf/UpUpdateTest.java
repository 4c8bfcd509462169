package de.melteza.mobilesecurity.updateserver.protobuf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.Test;

/** The hand-written protobuf 2.6.1 lite messages on the wire. */
public class UpUpdateTest {

    @Test
    public void messagesRoundTripWithTheirFieldNumbers() throws Exception {
        byte[] request = UpUpdate.UpdateInfoRequest.newBuilder().setUser("user").setPassword("pw").setComponent("AND_MS_SG3")
                .setLanguage("GER").setComputerId("c1").setLastVersion("25.9").build().toByteArray();
        UpUpdate.UpdateInfoRequest parsed = UpUpdate.UpdateInfoRequest.PARSER.parseFrom(request);
        assertEquals("user|pw|AND_MS_SG3|GER|c1|25.9", parsed.getUser() + "|" + parsed.getPassword() + "|" + parsed.getComponent()
                + "|" + parsed.getLanguage() + "|" + parsed.getComputerId() + "|" + parsed.getLastVersion());
        assertArrayEquals(request, parsed.toByteArray());

        byte[] result = UpUpdate.UpdateInfoResult.newBuilder().setError(5703).setExpirationDate("2030-01-31").build().toByteArray();
        // field 1 varint 5703, field 2 string of 10 bytes
        assertArrayEquals(new byte[] { 0x08, (byte) 0xC7, 0x2C, 0x12, 10 }, java.util.Arrays.copyOf(result, 5));
        UpUpdate.UpdateInfoResult back = UpUpdate.UpdateInfoResult.PARSER.parseFrom(result);
        assertEquals(5703, back.getError());
        assertEquals("2030-01-31", back.getExpirationDate());

        // nested and repeated messages
        UpLogin.RenewInfoResult renew = UpLogin.RenewInfoResult.PARSER.parseFrom(UpLogin.RenewInfoResult.newBuilder().setError(0)
                .setCustomer(UpLogin.Customer.newBuilder().setCity("Bochum").build()).build().toByteArray());
        assertEquals("Bochum", renew.getCustomer().getCity());
        UpUpdate.UpdateInfoResult files = UpUpdate.UpdateInfoResult.PARSER.parseFrom(UpUpdate.UpdateInfoResult.newBuilder().setError(0)
                .addFile(UpUpdate.UpdateFile.newBuilder().setName("a").build()).addFile(UpUpdate.UpdateFile.newBuilder().setName("b").build())
                .build().toByteArray());
        assertEquals("b", files.getFileList().get(1).getName());
    }

    /**
     * An answer without its error field (e.g. an empty body) never reads as error 0: a valid login,
     * a registered key, an accepted purchase or subscription.
     */
    @Test
    public void resultWithoutErrorDoesNotParse() {
        for (com.google.protobuf.Parser<?> parser : java.util.Arrays.asList(UpUpdate.UpdateInfoResult.PARSER,
                UpLogin.RegisterResult.PARSER, UpLogin.RenewInfoResult.PARSER, UpCommon.ErrorResult.PARSER,
                UpMobile.QuerySubscriptionStatusResult.PARSER, UpMobile.TerminateSubscriptionResult.PARSER)) {
            try {
                parser.parseFrom(new byte[0]);
                fail("empty answer parsed by " + parser);
            } catch (InvalidProtocolBufferException expected) {
                // ServerConnection.Response turns it into RECEIVE_ERROR
            }
        }
    }
}
