// Stand-in for AdMob's entry point. A load succeeds while the device has an active network.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd(context);
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}
}
