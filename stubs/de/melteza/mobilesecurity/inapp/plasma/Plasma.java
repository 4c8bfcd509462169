package de.melteza.mobilesecurity.inapp.plasma;

import android.app.Activity;

/**
 * Stand-in for the app's wrapper of Samsung's in-app purchase library "Plasma", a native library
 * of Samsung devices that no public repository serves. Plasma is not available here: there is no
 * native object, so no request is sent and nothing is bought.
 */
public class Plasma {

	/** told of the library's answers (through PlasmaListenerHandler) */
	PlasmaListener listener;

	public Plasma(String itemGroupId, Activity activity) {
	}

	/** @return false: the library is not on this device */
	public static boolean isPlasmaAvailable() {
		return false;
	}

	/** @return false: no native object */
	public boolean isNativePlasmaObjectNotNull() {
		return false;
	}

	public void setPlasmaListener(PlasmaListener listener) {
		this.listener = listener;
	}

	public void setDeveloperFlag(int flag) {
	}

	public void requestPurchasedItemInformationList(int requestId, int startNumber, int endNumber) {
	}

	public void requestItemInformationList(int requestId, int startNumber, int endNumber) {
	}

	public void requestPurchaseItem(int requestId, String itemId) {
	}
}
