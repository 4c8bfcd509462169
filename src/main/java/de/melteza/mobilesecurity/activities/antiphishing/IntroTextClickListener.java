/*
 * Expands the phishing intro when clicked: the listener finds the intro TextView in the fragment's
 * view and replaces its text with the short intro, a space, and then the long intro.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.view.View;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

class IntroTextClickListener implements View.OnClickListener {

    final PhishingFragment phishingFragment;

    IntroTextClickListener(PhishingFragment phishingFragment) {
        this.phishingFragment = phishingFragment;
    }

    @Override
    public void onClick(View v) {
        final TextView tv = (TextView) phishingFragment.getView().findViewById(R.id.phishing_intro_text);
        tv.setText(phishingFragment.getString(R.string.phishing_intro) + " " + phishingFragment.getString(R.string.phishing_intro_long));
    }

}
