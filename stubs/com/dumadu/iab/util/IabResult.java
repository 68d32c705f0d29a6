// Stand-in for the Play billing helper's result of one call.
package com.dumadu.iab.util;

public class IabResult {
	private final boolean success;

	IabResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}
}
