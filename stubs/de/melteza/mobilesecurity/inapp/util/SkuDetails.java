package de.melteza.mobilesecurity.inapp.util;

/**
 * Stand-in for the shop details of a product of Google Play in-app billing, part of the IabHelper
 * stand-in.
 */
public class SkuDetails {

	private final String price;

	public SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
