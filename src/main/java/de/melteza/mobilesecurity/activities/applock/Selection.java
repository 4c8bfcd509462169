package de.melteza.mobilesecurity.activities.applock;

import android.os.Bundle;

import de.melteza.mobilesecurity.intents.GdFragmentActivity;

/**
 * The list of protected apps as a screen of its own, opened after an app was put on the app lock
 * list outside Main (the permission overview).
 */
public class Selection extends GdFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SelectionFragment(), SelectionFragment.class.getName()).commit();
        }
    }
}
