// Stand-in for AdMob's rewarded video. Its callbacks arrive later on the main looper; a load with
// no network fails after a delay, as a network round trip would.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
	private static final int ERROR_CODE_NETWORK_ERROR = 2;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public RewardedVideoAd(Context context) {
		this.context = context;
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		if (MobileAds.isOnline(context)) {
			handler.post(new Runnable() {
				public void run() {
					loaded = true;
					listener.onRewardedVideoAdLoaded();
				}
			});
		} else {
			handler.postDelayed(new Runnable() {
				public void run() {
					listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
				}
			}, 1000);
		}
	}

	/** Plays a loaded video to its end. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				listener.onRewardedVideoStarted();
				listener.onRewardedVideoCompleted();
				listener.onRewarded(new RewardItem() {
				});
				listener.onRewardedVideoAdClosed();
			}
		});
	}
}
