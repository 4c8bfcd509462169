package de.melteza.mobilesecurity.privacy;

/**
 * UI-thread half of CallLogNumbersRunnable: loads the calls of the numbers found, or shows the
 * empty list when the entry has none.
 */
class UiUpdateRunnable implements Runnable {
    final CallLogNumbersRunnable numbersRunnable;

    UiUpdateRunnable(CallLogNumbersRunnable runnable) {
        this.numbersRunnable = runnable;
    }

    @Override
    public void run() {
        CallLogFragment fragment = numbersRunnable.fragment;
        if (!fragment.isAdded() || fragment.isDetached()) {
            return;
        }
        if (fragment.m_numbers == null || fragment.m_numbers.length == 0) {
            fragment.setListShown(true);
        } else {
            fragment.getLoaderManager().initLoader(0, null, fragment);
        }
    }
}
