/*
 * Hosts the new-filter screen: it sets up the action bar with up navigation, plays a slide-in
 * transition and inflates a layout that contains the filter fragment. Back presses are offered to
 * that fragment first.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.intents.GdActionBarActivity;
import de.melteza.mobilesecurity2g.R;

public class NewFilterActivity extends GdActionBarActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setIcon(R.drawable.transparent);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Must come right after super.onCreate so the enter animation replaces the default one.
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
        // The layout's fragment is restored into it on recreation.
        showContent();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The activity adds no menu items of its own.
        return false;
    }

    private void showContent(){
        setContentView(R.layout.new_filter_activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every item, including home, unhandled here, so it passes on to
        // other handlers.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Assumes the fragment in newfilter_fragment is a NewFilterFragment. A true result means
        // it handled back, so the default back behaviour is skipped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.newfilter_fragment);
        if (!((NewFilterFragment)fragment).onBackPressed()){
            super.onBackPressed();
        }
    }

}
