package de.melteza.mobilesecurity.activities.browser;

import android.os.Bundle;

import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity2g.R;

/**
 * The kids browser's own launcher entry. Its layout holds the BrowserFragment. The settings switch
 * BROWSER_ENABLED enables or disables this component.
 */
public class BrowserActivity extends GdFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);
    }
}
