package de.melteza.mobilesecurity.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UssdFilterTest {

    private UssdFilter open(String uri) {
        return Robolectric.buildActivity(UssdFilter.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create().get();
    }

    /** A link with a USSD code is not dialled (also when '#' comes encoded); a number goes to the dialer. */
    @Test
    public void blocksCodesAndPassesNumbers() {
        UssdFilter blocked = open("tel:*2767*3855%23");
        assertNull(shadowOf(blocked).getNextStartedActivity());
        assertTrue(blocked.isFinishing());

        UssdFilter passed = open("tel:+491234567");
        Intent dial = shadowOf(passed).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+491234567", dial.getDataString());
        assertTrue(passed.isFinishing());
    }
}
