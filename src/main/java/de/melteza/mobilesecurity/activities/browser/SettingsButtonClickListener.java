/*
 * Click handler for a list row's settings button: it holds the row's position, URL and title, and
 * on click opens the URL edit dialog in edit mode for that row, using the adapter's list mode and
 * fragment.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.view.View;

class SettingsButtonClickListener implements View.OnClickListener
        {

            final BrowserUrlListFragment.BrowserUrlCursorAdapter adapter;
            final int position;
            /**
             * These values are fixed when the listener is built, so the dialog opens with whatever
             * the row showed at that moment.
             */
            final String url;
            final String title;

            SettingsButtonClickListener(BrowserUrlListFragment.BrowserUrlCursorAdapter adapter, int position, String url, String title)
                {
                this.adapter = adapter;
                this.position = position;
                this.url = url;
                this.title = title;
                }

            @Override
            public void onClick(View v)
                {
                // Opens the edit dialog with this row's values and the adapter's list mode.
                BrowserUrlListFragment.BrowserEditUrlDialog editUrlDialog = BrowserUrlListFragment.BrowserEditUrlDialog.newInstance(this.position, this.url, this.title, BrowserUrlListFragment.MENU_EDIT, this.adapter.listMode, this.adapter.fragment);
                editUrlDialog.show(this.adapter.fragment.getFragmentManager(), "dialog");
                }

            }
