/*
 * Saves the edited filter group when the form validates, where an empty validation message means
 * valid. The form values are copied into the group, and the group is activated only if isColliding
 * returns null. The group is then written to the database and its id is returned with RESULT_OK
 * before the activity finishes. Any other validation message is shown as a toast and the form
 * stays open; the keyboard is hidden either way.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import de.melteza.mobilesecurity.util.MyUtil;

class SaveFilterClickListener implements View.OnClickListener {

    final NewFilterFragment fragment;

    SaveFilterClickListener(NewFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getValidationError(fragment.filterGroup).equals("")) {
            fragment.setValuesToFilterGroup(fragment.filterGroup);

            // Activation is only switched on here, never off, so a colliding group keeps whatever
            // activated state it already had.
            if (fragment.filterGroup.isColliding(fragment.getActivity()) == null)
                fragment.filterGroup.setActivated(true);
            fragment.filterGroup.updateInDB(fragment.getActivity());
            Intent returnIntent = fragment.getActivity().getIntent();
            // The cast makes this a long extra, so the caller has to read it with getLongExtra.
            returnIntent.putExtra("filterGroupId", (long) fragment.filterGroup.getId());
            fragment.getActivity().setResult(Activity.RESULT_OK, returnIntent);
            fragment.getActivity().finish();
        } else
            Toast.makeText(fragment.getActivity(), fragment.getValidationError(fragment.filterGroup), Toast.LENGTH_SHORT).show();
        MyUtil.hideKeyboard(fragment.getActivity());
    }
}
