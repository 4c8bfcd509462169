package de.melteza.mobilesecurity.inapp.plasma;

import java.util.ArrayList;

/**
 * Stand-in for the listener of Samsung's in-app purchase library "Plasma" (see Plasma): its
 * answers, each with the request id and a result code (0 = success).
 */
public interface PlasmaListener {

	void onItemInformationListReceived(int requestId, int resultCode, ArrayList<ItemInformation> itemInformationList);

	void onPurchasedItemInformationListReceived(int requestId, int resultCode,
			ArrayList<PurchasedItemInformation> purchasedItemInformationList);

	void onPurchaseItemInitialized(int requestId, int resultCode, PurchaseTicket purchaseTicket);

	void onPurchaseItemFinished(int requestId, int resultCode, PurchasedItemInformation purchasedItemInformation);
}
