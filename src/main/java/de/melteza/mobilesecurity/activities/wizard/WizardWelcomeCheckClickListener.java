package de.melteza.mobilesecurity.activities.wizard;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * The unlock choice of the malware page (an account exists already). Ticked, it clears the trial
 * choice, hides the trial form and the configure button and shows the login link with the EULA
 * box: the login brings the wizard on. Unticked, the login link and the EULA box go away.
 */
class WizardWelcomeCheckClickListener implements View.OnClickListener {

    final private CheckBox unlockCheckBox;
    final private LinearLayout unlockLayout;
    final private LinearLayout trialLayout;
    final private LinearLayout eulaLayout;
    final private CheckBox trialCheckBox;
    final private Button configureButton;
    final private LinearLayout bottomNavigation;

    WizardWelcomeCheckClickListener(WizardFragment fragment, CheckBox unlockCheckBox, LinearLayout unlockLayout,
            LinearLayout trialLayout, LinearLayout eulaLayout, CheckBox trialCheckBox, Button configureButton,
            LinearLayout bottomNavigation) {
        this.unlockCheckBox = unlockCheckBox;
        this.unlockLayout = unlockLayout;
        this.trialLayout = trialLayout;
        this.eulaLayout = eulaLayout;
        this.trialCheckBox = trialCheckBox;
        this.configureButton = configureButton;
        this.bottomNavigation = bottomNavigation;
    }

    @Override
    public void onClick(View v) {
        configureButton.setEnabled(false);
        if (unlockCheckBox.isChecked()) {
            trialCheckBox.setChecked(false);
            trialLayout.setVisibility(View.GONE);
            bottomNavigation.setVisibility(View.GONE);
            unlockLayout.setVisibility(View.VISIBLE);
            eulaLayout.setVisibility(View.VISIBLE);
        } else {
            unlockLayout.setVisibility(View.GONE);
            eulaLayout.setVisibility(View.GONE);
        }
    }
}
