package de.melteza.mobilesecurity.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.melteza.mobilesecurity.intents.GdFragmentActivity;

/**
 * Base activity that shows one fragment, named by the subclass, as its content. The fragment gets
 * the intent's extras as arguments.
 */
public abstract class GdSimpleFragmentActivity extends GdFragmentActivity {

    protected abstract String getFragmentClassName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getFragmentClassName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
