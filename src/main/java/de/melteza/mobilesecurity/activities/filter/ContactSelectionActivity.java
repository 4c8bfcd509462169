package de.melteza.mobilesecurity.activities.filter;

import android.os.Bundle;
import android.view.MenuItem;

import de.melteza.mobilesecurity.intents.GdActionBarActivity;

/**
 * Hosts ContactSelectionFragment, the numbers of the filter group passed as Parcelable extra
 * "filterGroup".
 */
public class ContactSelectionActivity extends GdActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ContactSelectionFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
