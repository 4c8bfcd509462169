/*
 * Saves each scroll state of the contact list in the fragment and, once scrolling stops, asks the
 * fragment to load images; onScroll does nothing.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.widget.AbsListView;

/**
 * Listener that remembers the scroll position of the list and requests the images
 * lazily.
 */
class ContactListScrollListener implements AbsListView.OnScrollListener
{
    final ContactSelectionFragment fragment;

    ContactListScrollListener(ContactSelectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view,
                                     int scrollState)
    {
        fragment.imageLoadState = scrollState;
        if( scrollState == SCROLL_STATE_IDLE )
        {
            // Pre-increments imageLoadPosition, so a stored position of 3 becomes 4 and
            // loadImages(4) is called.
            fragment.loadImages(++fragment.imageLoadPosition);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
}
