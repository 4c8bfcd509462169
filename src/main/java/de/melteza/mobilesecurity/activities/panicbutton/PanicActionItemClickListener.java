/*
 * Opens the edit dialog for the action at the row this listener was built for. The row index is
 * resolved through the adapter at click time.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

class PanicActionItemClickListener implements View.OnClickListener {
    final WidgetConfigFragment.PanicActionListAdapter adapter;
    final int position;

    PanicActionItemClickListener(WidgetConfigFragment.PanicActionListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PanicAction action = this.adapter.getItem(this.position);
        this.adapter.fragment.showActionDialog(action);
    }
}
