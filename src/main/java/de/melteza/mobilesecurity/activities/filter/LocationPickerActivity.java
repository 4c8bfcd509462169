package de.melteza.mobilesecurity.activities.filter;

import android.os.Bundle;
import android.view.MenuItem;

import de.melteza.mobilesecurity.intents.GdActionBarActivity;

/**
 * Hosts LocationPickerFragment. Extras "LAT" and "LNG" give the place to start from; the result
 * carries "ADDRESS", "LAT", "LNG", "RADIUS" (km) and "NAME".
 */
public class LocationPickerActivity extends GdActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager restores the picker itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new LocationPickerFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves the picker like its cancel button: no result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
