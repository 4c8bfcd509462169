/*
 * On click, plays the image_click animation on the clicked view. It then shows a SelectTimeDialog
 * for the held LockedApp, passing the app's identifier, current unlock time and name, through the
 * adapter's fragment manager.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.view.View;
import android.view.animation.AnimationUtils;

import de.melteza.mobilesecurity2g.R;

class DenialAppClickListener implements View.OnClickListener {
    final DenialFragment.AppListAdapter adapter;
    final LockedApp app;

    DenialAppClickListener(DenialFragment.AppListAdapter a, LockedApp app) {
        this.adapter = a;
        this.app = app;
    }

    @Override
    public void onClick(View view)
    {
        view.startAnimation(AnimationUtils.loadAnimation(this.adapter.fragment.getActivity(), R.anim.image_click));
        DenialFragment.SelectTimeDialog.newInstance(app.getIdentifier(), app.getTimeUnlocked(), app.getName()).show(this.adapter.fragment.getFragmentManager(), "dialog");
    }
}
