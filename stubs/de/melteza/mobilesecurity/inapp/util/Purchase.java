package de.melteza.mobilesecurity.inapp.util;

/**
 * Stand-in for a purchase reported by Google Play in-app billing, part of the IabHelper stand-in.
 * Google Play billing is not available here, so no purchase is ever reported.
 */
public class Purchase {

	private final String sku;
	private final String originalJson;
	private final String signature;

	public Purchase(String sku, String originalJson, String signature) {
		this.sku = sku;
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
