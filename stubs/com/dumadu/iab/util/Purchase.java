// Stand-in for one Play billing purchase.
package com.dumadu.iab.util;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
