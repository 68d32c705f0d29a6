// Stand-in for an AdMob interstitial. Its callbacks arrive later on the main looper, as on a device.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loading;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		if (!MobileAds.isOnline(context)) {
			return;
		}
		loading = true;
		handler.post(new Runnable() {
			public void run() {
				loading = false;
				loaded = true;
			}
		});
	}

	/** Opens a loaded ad, which then closes. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				listener.onAdOpened();
				listener.onAdClosed();
			}
		});
	}
}
