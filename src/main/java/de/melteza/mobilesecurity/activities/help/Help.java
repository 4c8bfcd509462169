package de.melteza.mobilesecurity.activities.help;

import android.os.Bundle;

import de.melteza.mobilesecurity.intents.GdActivity;

/**
 * Shows a help page: HelpFragment reads the extras helpTitle (plain text) and helpBody (HTML).
 */
public class Help extends GdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HelpFragment()).commit();
        }
    }
}
