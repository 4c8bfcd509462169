/*
 * Ends an item-move animation by clearing the adapter's swiping and animating flags and
 * re-enabling its list, reached through the creating pre-draw listener.
 */
package de.melteza.mobilesecurity.activities.logs;

class ItemMoveEndRunnable implements Runnable {

    final ItemMovePreDrawListener parent;

    ItemMoveEndRunnable(ItemMovePreDrawListener p) {
        parent = p;
    }

    @Override
    public void run() {
        parent.adapter.swiping = false;
        parent.adapter.animating = false;
        parent.adapter.listView.setEnabled(true);
    }
}
