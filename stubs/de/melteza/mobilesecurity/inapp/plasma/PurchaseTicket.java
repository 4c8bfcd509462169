package de.melteza.mobilesecurity.inapp.plasma;

/**
 * Stand-in for the ticket of a started purchase of Samsung's in-app purchase library (see Plasma).
 * The library is not available here, so no purchase is ever started.
 */
public class PurchaseTicket {

	public String getPurchaseId() {
		return "";
	}
}
