/*
 * Forwards each click on its view to the activation fragment's server-connect handler, keeping no
 * state of its own.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

class ConnectClickListener implements android.view.View.OnClickListener {
	final AccountManagementActivateFragment fragment;
	
	ConnectClickListener(final AccountManagementActivateFragment f){
		fragment = f;
	}
	
	// connects to the server
		@Override
		public void onClick(View v) {
			fragment.OCL_connectToServer();
		}
}
