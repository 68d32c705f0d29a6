// Stand-in for the Play billing service and its helper. The store answers unpaid: a purchase
// flow fails unless a test's own call to markPaid has marked that SKU paid; then the account owns
// it until consumeAsync consumes it. The async calls answer later on the main looper.
package com.dumadu.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
	private static final Set<String> paid = new HashSet<String>();
	private static final Set<String> owned = new HashSet<String>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the store will take payment for this SKU. */
	public static void markPaid(String sku) {
		paid.add(sku);
	}

	/** For tests only: a new, unpaid store account. */
	public static void resetAccount() {
		paid.clear();
		owned.clear();
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(true));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		for (String sku : owned) {
			inv.purchases.put(sku, new Purchase(sku));
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(true), inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (paid.contains(sku)) {
			owned.add(sku);
			listener.onIabPurchaseFinished(new IabResult(true), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(false), null);
		}
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				boolean consumed = owned.remove(purchase.getSku());
				listener.onConsumeFinished(purchase, new IabResult(consumed));
			}
		});
	}

	/** No service connection is bound here, so there is nothing to release. */
	public void dispose() {
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
