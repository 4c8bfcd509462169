package de.melteza.mobilesecurity.activities.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /** The info screen shows the installed version name and stays open. */
    @Test
    public void showsTheVersion() {
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        assertEquals("25.9.7.1.13124b7b", ((TextView) info.findViewById(R.id.info_txt_versioninfo)).getText().toString());
        assertFalse(info.isFinishing());
    }

    /** As a splash screen (Main's OEM start) it closes itself after the given seconds. */
    @Test
    public void splashClosesItself() throws InterruptedException {
        Intent splash = new Intent(RuntimeEnvironment.getApplication(), Info.class).putExtra(Info.EXTRA_SPLASH_TIME_SEC, 1);
        Info info = Robolectric.buildActivity(Info.class, splash).setup().get();
        for (int i = 0; i < 50 && !info.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(info.isFinishing());
    }
}
