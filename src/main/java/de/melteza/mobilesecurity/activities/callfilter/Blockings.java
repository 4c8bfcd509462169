/*
 * Activity that hosts the blockings list for one direction. On create it inflates its layout,
 * reads the DIRECTION extra, falling back to incoming when it is absent, sets the title for
 * incoming or outgoing, and turns on the up button. The up button finishes the activity. The
 * direction read here only picks the title; the list fragment reads the same extra again on its
 * own.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity2g.R;

public class Blockings extends GdFragmentActivity
        {
        //========================================================================================================================
        @Override
        public void onCreate(Bundle savedInstanceState)
                {
                super.onCreate(savedInstanceState);
                setupView();
                }
        //========================================================================================================================

        /**
         * Setup the view here
         */
        private void setupView()
                {
                setContentView(R.layout.callfilter_blockings);

                // Read INtent Extras if they are present
                Intent startIntent = getIntent();
                // getExtras returns null when the intent carries no extras, hence the null check
                // before containsKey.
                Bundle extras = startIntent.getExtras();
                if (extras != null && extras.containsKey("DIRECTION"))
                        {
                        direction = extras.getInt("DIRECTION");
                        }
                else{
                        direction = BlockConfiguration.DIRECTION_IN;
                    }

                // Any direction other than DIRECTION_IN, including an unexpected value, gets the
                // outgoing title.
                if (direction == BlockConfiguration.DIRECTION_IN)
                        {
                        setTitle(R.string.callfilter_blockings_title_in);
                        }
                else
                        {
                        setTitle(R.string.callfilter_blockings_title_out);
                        }
                // Requires a theme with an action bar; the up button it shows is handled in
                // onOptionsItemSelected.
                actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                }


        //========================================================================================================================
        @Override
        public boolean onCreateOptionsMenu(Menu menu)
                {
                return super.onCreateOptionsMenu(menu);
                }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
                {
                // retValue stays false on every path, so the activity never reports an item as
                // consumed.
                boolean retValue = false;
                switch (item.getItemId())
                        {
                        case android.R.id.home:
                                {
                                // Up closes this activity and returns to the one below it rather
                                // than starting a parent activity.
                                finish();
                                }
                        default:
                        }
                return retValue;
                }


        //========================================================================================================================
        private int direction;
        private ActionBar actionBar;
        }
