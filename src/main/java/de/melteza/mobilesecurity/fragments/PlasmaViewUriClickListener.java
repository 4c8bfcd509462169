/*
 * When the dialog button is clicked, it opens the stored URI with an ACTION_VIEW intent, letting
 * the system choose an app that handles it.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * On clicking this button, the given URI is opened in a viewer
 */
class PlasmaViewUriClickListener implements DialogInterface.OnClickListener
{
    final AccountManagementPlasmaFragment fragment;
    final Uri uri;

    PlasmaViewUriClickListener(final AccountManagementPlasmaFragment fragment, final Uri uri)
    {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // If no installed app can handle this URI, startActivity throws ActivityNotFoundException.
        Intent restartIntent = new Intent(Intent.ACTION_VIEW, uri);
        fragment.startActivity(restartIntent);
    }
}
