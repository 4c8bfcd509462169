/*
 * Click handler for a scan result dialog, built with the TaskIcon, a menu id and a context.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import de.melteza.mobilesecurity.intents.MalwareToRemoveList;
import de.melteza.mobilesecurity.scan.MalwareInfectionList;
import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Opens the list of malware to remove if infections are present, otherwise broadcasts a request to select a menu
 * item.
 */
class ScanResultClickListener implements DialogInterface.OnClickListener
    {
    final TaskIcon taskIcon;
    final int      menuId;
    final Context  context;

    ScanResultClickListener(final TaskIcon taskIcon, final int menuId, final Context context)
        {
        this.taskIcon = taskIcon;
        this.menuId = menuId;
        this.context = context;
        }

    @Override
    public void onClick(DialogInterface dialog, int which)
        {
        // A new MalwareInfectionList is checked on each click. Example: menuId 2 with one
        // infection opens MalwareToRemoveList. menuId 6, or an empty list, takes the else branch.
        if (this.menuId != 6 && !new MalwareInfectionList().isEmpty())
            {
            MyUtil.startActivity(this.context, MalwareToRemoveList.class);
            }
        else
            {
            Intent intent = new Intent();
            // LocalBroadcastManager delivers only inside this app's process, so only receivers
            // registered there for "SELECT_MENU_ITEM" get MENU_ITEM 3.
            intent.putExtra("MENU_ITEM", 3);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent.setAction("SELECT_MENU_ITEM"));
            }
        }
    }
