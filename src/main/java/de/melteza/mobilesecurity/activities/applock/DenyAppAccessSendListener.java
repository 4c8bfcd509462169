/*
 * On click, queues a RequestItem built from the stored applock configuration and the protected
 * component through a new QueueManager, then sends DenyAppAccess to the background.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.mms.QueueManager;
import de.melteza.mobilesecurity.mms.RequestItem;

class DenyAppAccessSendListener implements DialogInterface.OnClickListener {
	final DenyAppAccess access;

	DenyAppAccessSendListener(final DenyAppAccess access){
		this.access = access;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new QueueManager(access.getApplicationContext()).push(new RequestItem(2, access.preferences.getApplockConfig(), access.protectedComponent, 63));
		access.sendToBackground();
	}
}
