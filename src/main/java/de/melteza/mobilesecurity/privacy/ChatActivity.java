/*
 * Activity whose only customization is returning ChatFragment's class name from
 * GdSimpleFragmentActivity's getFragmentClassName.
 */
package de.melteza.mobilesecurity.privacy;

import de.melteza.mobilesecurity.fragments.GdSimpleFragmentActivity;

/**
 * Activity that hosts the {@link ChatFragment}.
 */
public class ChatActivity extends GdSimpleFragmentActivity {

    @Override
    protected String getFragmentClassName() {
        return ChatFragment.class.getName();
    }

}
