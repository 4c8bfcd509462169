/*
 * Click listener that hands the clicked view to KidsGuardFragment.onHintClick, which does the
 * actual handling.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

class KidsGuardHintClickListener implements View.OnClickListener {
    KidsGuardHintClickListener(KidsGuardFragment kidsGuardFragment) {
        fragment = kidsGuardFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onHintClick(v);
    }

    final KidsGuardFragment fragment;
}
