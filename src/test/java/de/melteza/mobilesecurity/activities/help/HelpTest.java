package de.melteza.mobilesecurity.activities.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /** The help screen shows the title it is given and loads the body as HTML. */
    @Test
    public void showsTheGivenPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Help.class);
        intent.putExtra("helpTitle", "Anti-theft help");
        intent.putExtra("helpBody", "<html><body>Send LOCATE to your phone.</body></html>");
        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();

        assertEquals("Anti-theft help", ((TextView) help.findViewById(R.id.antitheft_help_title)).getText().toString());
        WebView body = (WebView) help.findViewById(R.id.help_body);
        assertEquals("<html><body>Send LOCATE to your phone.</body></html>", shadowOf(body).getLastLoadData().data);
        assertEquals("text/html; charset=UTF-8", shadowOf(body).getLastLoadData().mimeType);
    }
}
