package de.melteza.mobilesecurity.inapp.plasma;

/**
 * Stand-in for an item offered by Samsung's in-app purchase library (see Plasma), which wraps the
 * library's item object. The library is not available here, so no item is ever offered; the
 * stand-in keeps no values.
 */
public class ItemInformation {

	public ItemInformation(Object nativeItem) {
	}

	public String getItemId() {
		return "";
	}

	public String getItemName() {
		return "";
	}

	public String getItemPrice() {
		return "0";
	}

	public String getCurrencyUnit() {
		return "";
	}

	public boolean getCurrencyUnitHasPenny() {
		return false;
	}

	public boolean getCurrencyUnitPrecedes() {
		return false;
	}
}
