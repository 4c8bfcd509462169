package de.melteza.mobilesecurity.activities.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * The first-start wizard: malware protection (registration and EULA), anti-theft, then the
 * protection overview, one WizardFragment page at a time. Main starts it for request 334 and
 * reads the stored state when it returns; the extra SELECTED_PAGE opens another first page.
 */
public class WizardActivity extends GdFragmentActivity {

    public static final String SELECTED_PAGE = "SELECTED_PAGE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the page that was shown.
        if (savedInstanceState == null) {
            int page = getIntent().getIntExtra(SELECTED_PAGE, WizardFragment.PAGE_MALWARE);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, WizardFragment.create(page)).commit();
        }
    }

    /**
     * Shows the page after the current one. After the overview page the wizard is done: it is
     * marked as shown and returns RESULT_OK.
     */
    public void pressNext() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        WizardFragment current = (WizardFragment) fragmentManager.findFragmentById(android.R.id.content);
        int next = current.getPage() + 1;
        if (next > WizardFragment.PAGE_AUDIT) {
            new MobileSecurityPreferences(this).setWizardShown(true);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            fragmentManager.beginTransaction()
                    .replace(android.R.id.content, WizardFragment.create(next)).commit();
        }
    }
}
