/*
 * Click handler on the intro screen that builds an explicit intent for
 * ActionManagerRegisterActivity, using the fragment's activity as context, and starts it through
 * the fragment.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.Intent;
import android.view.View;

import de.melteza.mobilesecurity.intents.ActionManagerRegisterActivity;

class IntroOpenActionManagerListener implements View.OnClickListener {

    final IntroFragment fragment;

    IntroOpenActionManagerListener(IntroFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onClick(View v) {
        Intent openActionManagerIntent = new Intent(fragment.getActivity(), ActionManagerRegisterActivity.class);
        fragment.startActivity(openActionManagerIntent);
    }
}
