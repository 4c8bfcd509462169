/*
 * Passes list scroll state to the blockings fragment: each state change is stored on the fragment,
 * and when scrolling stops it raises the shared pass counter and calls loadImages with the new
 * value.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import android.widget.AbsListView;

class BlockingsScrollListener implements AbsListView.OnScrollListener
        {
        final BlockingsFragment fragment;
        BlockingsScrollListener(BlockingsFragment fragment)
                {
                this.fragment = fragment;
                }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
                {
                // Stored for getView, which starts image loading only while this state is idle.
                fragment.scrollState = scrollState;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        {
                        BlockingsFragment.imageLoadPass ++;
                        fragment.loadImages(BlockingsFragment.imageLoadPass);
                        }
                }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                }

        }
