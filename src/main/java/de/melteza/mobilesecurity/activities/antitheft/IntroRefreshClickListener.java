/*
 * Click handler that asks the intro fragment to refresh its state; the clicked view itself is not
 * inspected.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.view.View;

class IntroRefreshClickListener implements View.OnClickListener {

    final IntroFragment fragment;

    IntroRefreshClickListener(IntroFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onClick(View v) {
        fragment.refreshState();
    }
}
