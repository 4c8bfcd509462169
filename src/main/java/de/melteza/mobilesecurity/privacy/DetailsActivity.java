/*
 * Hosts a DetailsFragment in the content area and passes the launching intent's extras on as its
 * arguments; a non-empty "title" extra also sets the title, icon and up button on the action bar.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity2g.R;

public class DetailsActivity extends GdFragmentActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the chat draft shared by all ChatFragment instances, so text typed for an earlier
        // conversation does not appear here.
        ChatFragment.savedText = "";
       
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	Log.i("PRIVACY", "Trying to start DetailsActivty in Landscape");
        }
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	String title = extras.getString("title");	
        	if (getSupportActionBar() != null && !TextUtils.isEmpty(title)) {
        		this.setTitle(getIntent().getStringExtra("title"));	
        		getSupportActionBar().setIcon(R.drawable.actionbar_icon_gdata);
        		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        	} 
        }
               
        // On recreation the fragment manager restores the existing DetailsFragment, so a new one
        // is added only on first creation.
        if (savedInstanceState == null) {
            DetailsFragment details = new DetailsFragment();
            details.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, details).commit();
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The action bar's up button closes this screen.
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
