/*
 * Hosts the filter list layout in an activity whose title comes from the launching intent's
 * "title" extra and whose action-bar home button closes the activity.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import de.melteza.mobilesecurity2g.R;

public class FilterListActivity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_list_activity);

        setTitle(getIntent().getStringExtra("title"));
        // The support action bar is null when the theme provides none, so the icon and up-arrow
        // setup is skipped then.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setIcon(R.drawable.actionbar_icon_gdata);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Home closes this activity rather than navigating to a parent; any other item goes to
            // the default handling.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
