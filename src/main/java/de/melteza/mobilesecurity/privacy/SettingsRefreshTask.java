/*
 * Runs on the UI thread after a settings change. The first time it finds hasName false, it sets
 * the flag, shows progress, loads details, updates the checkboxes and hides progress. Later runs
 * only hide the progress indicator.
 */
package de.melteza.mobilesecurity.privacy;

class SettingsRefreshTask implements Runnable {
    final SettingsObserver observer;

    SettingsRefreshTask(SettingsObserver observer) {
        super();
        this.observer = observer;
    }

    @Override
    public void run() {
        if(!observer.settings.hasName) {
            // Because the flag is set first, later change notifications skip the reload.
            observer.settings.hasName = true;
            observer.settings.setProgressVisible(true);
            observer.settings.loadDetails();
            observer.settings.checkCheckboxes();
            observer.settings.setProgressVisible(false);
        } else
            observer.settings.setProgressVisible(false);
    }
}
