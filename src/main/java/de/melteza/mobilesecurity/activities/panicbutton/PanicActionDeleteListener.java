/*
 * Deletes the action at a fixed list row from the profile database, unless it is the last one
 * left.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

class PanicActionDeleteListener implements View.OnClickListener {
    final WidgetConfigFragment.PanicActionListAdapter adapter;
    /**
     * The row index is fixed when the listener is built and is looked up in the adapter only at
     * click time.
     */
    final int position;

    PanicActionDeleteListener(WidgetConfigFragment.PanicActionListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    // A profile must keep at least one action.
    @Override
    public void onClick(View view) {
        // With a count of 1, the delete is refused and a toast explains why.
        if(this.adapter.fragment.actionAdapter.getCount() > 1) {
            PanicAction action = this.adapter.getItem(this.position);
            this.adapter.fragment.profilesDb.removePanicAction(action.getId());
            // This notifies the adapter so the list redraws after the database removal.
            this.adapter.fragment.actionAdapter.notifyDataSetChanged();
        } else {
            Toast toast = Toast.makeText(this.adapter.fragment.getActivity(), this.adapter.fragment.getString(R.string.panic_min_actions), Toast.LENGTH_LONG);
            toast.show();
        }

    }
}
