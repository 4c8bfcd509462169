package de.melteza.mobilesecurity.updateserver.protobuf;

import static org.junit.Assert.fail;

import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.Test;

/** The hand-written protobuf 2.6.1 lite messages: a result without its error field is refused. */
public class UpUpdateTest {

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
