package de.melteza.mobilesecurity.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Main's menu title table is hidden data left empty, so the launcher stops in onCreate where it
 * writes the app-protection titles into it. If that changes, this test says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void startStopsAtTheEmptyMenuTable() {
        try {
            Robolectric.buildActivity(Main.class).setup();
            fail("Main started although its menu title table is empty");
        } catch (ArrayIndexOutOfBoundsException e) {
            StackTraceElement at = e.getStackTrace()[0];
            assertEquals(Main.class.getName() + ".applyProtectionMenuState",
                    at.getClassName() + "." + at.getMethodName());
        }
    }
}
