/*
 * Binds one purchase-data string to a dialog button so that clicking it hands that exact string to
 * the Plasma fragment for preparing and sending.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.DialogInterface;

class PurchaseDataClickListener implements DialogInterface.OnClickListener {
	final AccountManagementPlasmaFragment fragment;
	/**
	 * Captured at construction and passed unchanged on every click.
	 */
	final String purchaseData;
	
	PurchaseDataClickListener(AccountManagementPlasmaFragment f, String pd){
		fragment = f;
		purchaseData = pd;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which){
        fragment.prepareAndSendPurchaseData(purchaseData);
    }
}
