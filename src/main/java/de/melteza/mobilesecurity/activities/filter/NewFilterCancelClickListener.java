package de.melteza.mobilesecurity.activities.filter;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Listener that reacts to a click on the cancel button. Simply discards any changes by
 * finishing the activity.
 */
class NewFilterCancelClickListener implements View.OnClickListener
{
    final NewFilterFragment fragment;

    NewFilterCancelClickListener(NewFilterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Finishing drops unsaved input. The keyboard is then hidden through the same activity
        // reference.
        fragment.getActivity().finish();
        MyUtil.hideKeyboard(fragment.getActivity());
    }
}
