/*
 * Runnable that zeroes a GridAppDoubleClickListener's click count; it is posted 250 ms after a
 * first click to close the double-click window.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

class ClickCounterResetTask implements Runnable {
    ClickCounterResetTask(GridAppDoubleClickListener parent) {
        listener = parent;
    }

    @Override
    public void run() {
        listener.clickCount = 0;
    }

    final GridAppDoubleClickListener listener;
}
