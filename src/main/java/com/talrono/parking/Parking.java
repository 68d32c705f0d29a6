/*
 * Hosts a Unity player inside a NativeActivity and connects it to interstitial and rewarded video
 * ads, in-app billing, Firebase and Google analytics, and game services. onCreate builds the Unity
 * view, the ad objects, the billing helper and a Handler, and stores the handler, billing helper
 * and analytics in static fields so the static methods under the Unity Functions banner can reach
 * them; those methods therefore need onCreate to have run first. Each static entry point builds a
 * Message and calls handler.handleMessage directly on the caller's thread, and most cases then
 * move their work to the UI thread with runOnUiThread. Results go back to Unity through
 * UnitySendMessage to ExternalInterfaceHandler's Receiver, as strings such as "true", "false" or
 * "VideoAds_false".
 */
package com.talrono.parking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dumadu.iab.util.IabHelper;
import com.dumadu.iab.util.IabResult;
import com.dumadu.iab.util.Inventory;
import com.dumadu.iab.util.Purchase;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syntax.updatealert.UpdateAlert;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Implements RewardedVideoAdListener so that its own on...Rewarded callbacks get the rewarded
 * video events once onCreate registers this activity as the listener.
 */
public class Parking extends NativeActivity implements RewardedVideoAdListener {
	private static final String API_KEY = "";

	/**
	 * Product IDs sent to billing; onCreate queries every one of them, and after a purchase every
	 * one except REMOVE_ADS_SKU is consumed so it can be bought again.
	 */
	private static final String CHALLENGE_SKU_ALLLEVELS = "com.parking.challengealllevels";
	private static final String OFFICE_SKU_ALLLEVELS = "com.parking.officealllevels";
	private static final String UNLOCK_SKU_ALLLEVELS = "com.parking.unlockalllevels";
	private static final String COINS_SKU_5000 = "com.parking.coins5000";
	private static final String COINS_SKU_10500 = "com.parking.coins10500";
	private static final String COINS_SKU_22000 = "com.parking.coins22000";
	private static final String COINS_SKU_45000 = "com.parking.coins45000";
	private static final String COINS_SKU_100000 = "com.parking.coins100000";
	private static final String COINS_SKU_220000 = "com.parking.coins220000";

	private static final String CAR1_SKU_STYLES = "com.parking.car1styles";
	private static final String CAR2_SKU_STYLES = "com.parking.car2styles";
	private static final String CAR3_SKU_STYLES = "com.parking.car3styles";

	private static final String CAR_SKU_CAR2 = "com.parking.car2";
	private static final String CAR_SKU_CAR3 = "com.parking.car3";

	private static final String REMOVE_ADS_SKU = "com.parking.removeads";
	/**
	 * Values for Message.what read by the handler's switch; a code with no case there, such as
	 * INITIALIZE, falls to the default branch and does nothing.
	 */
	private static final int INITIALIZE = 1;
	private static final int OPTOUT = 2;
	private static final int START_ALPHONSO = 3;
	private static final int STOP_ALPHONSO = 4;
	private static final int SHOW_TOAST = 5;
	private static final int SHOW_INTERSTITIAL = 6;
	private static final int SHOW_EXIT = 7;
	private static final int GOOGLE_LOGIN = 8;
	private static final int SHOW_BANNER_TOP = 9;
	private static final int SHOW_BANNER_BOTTOM = 10;
	private static final int HIDE_BANNER = 11;
	private static final int SHOW_VIDEO = 12;
	private static final int SHOW_LAUNCH_AD = 13;
	/**
	 * True from a rewarded video load request until its loaded or failed callback, so
	 * loadRewardedVideoAd does not send a second request while one is pending.
	 */
	private boolean isVideoLoading;

	private static final String KEY_OPTOUT_CLICK = "optout_Click";
	private static final String KEY_OPTOUT_CLICK_TEMP = "optout_Click_temp";
	SharedPreferences sharedpreferences;
	private boolean alphonsoFlag;
	private static boolean alphonsServiceInitialized = false;
	static String toastmessage = "";
	Toast toast;
	private ResultReceiver mStatusReceiver = null;
	private ResultReceiver mIdentificationReceiver = null;
	private static GoogleApiClient gamesClient;
	private static Handler handler;

	private static GoogleAnalytics analytics;
	private static Tracker tracker;
	private static Activity activity;
	static SharedPreferences.Editor editor;
	/**
	 * Set when the exit interstitial is shown, so that closing it opens the exit dialog instead of
	 * loading another ad; the dialog's No button clears it.
	 */
	private static boolean exit;
	private InterstitialAd interstitial;

	private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	private static IabHelper billingHelper;
	private static final int RC_INAPP = 20001;
	private static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Set by the inventory query or a remove-ads purchase and read by every ad path; it lives only
	 * in this static field, so each process starts with it false until the inventory query sets
	 * it.
	 */
	private static boolean RemovedAds;

	private FrameLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before super.onCreate and setContentView add content,
		// or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.unity_game_screen);

		layout = findViewById(R.id.game_view);

		// Passing null stops NativeActivity from taking the window surface, so the UnityPlayer
		// view added below can draw into the layout.
		getWindow().takeSurface(null);

		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);

		mUnityPlayer.requestFocus();

		layout.addView(mUnityPlayer.getView());

		mDecorView = getWindow().getDecorView();

		analytics = GoogleAnalytics.getInstance(this);
		// The tracker ID comes from string resources; auto activity tracking pairs with the
		// reportActivityStart and reportActivityStop calls in onStart and onStop.
		tracker = analytics.newTracker(getString(R.string.ga_trackingId));
		tracker.enableAutoActivityTracking(true);
		tracker.enableAdvertisingIdCollection(true);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_interstitial));
		// On close, the exit flag decides the path: after an exit ad the exit dialog opens,
		// otherwise a new interstitial is loaded unless ads were removed.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				if (exit) {
					Parking.this.nativeExitPopup();
				} else {
					if (!RemovedAds) {
						loadInterstitialAd();
					}
				}
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				adsanalyticsEvent("IntShown", null);
			}
		});

		// The first rewarded video load starts here so a video may be ready by the time
		// showVideoAd is called.
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		mRewardedVideoAd.setRewardedVideoAdListener(this);
		loadRewardedVideoAd();

		activity = this;

		// editor is kept in a static field alongside the preferences file opened here.
		sharedpreferences = getSharedPreferences("AlphonsoMicStatus", Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();

		List<String> moreSkus = new ArrayList<String>();
		moreSkus.add(REMOVE_ADS_SKU);
		moreSkus.add(CAR_SKU_CAR2);
		moreSkus.add(CAR_SKU_CAR3);
		moreSkus.add(UNLOCK_SKU_ALLLEVELS);
		moreSkus.add(OFFICE_SKU_ALLLEVELS);
		moreSkus.add(CHALLENGE_SKU_ALLLEVELS);
		moreSkus.add(CAR1_SKU_STYLES);
		moreSkus.add(CAR2_SKU_STYLES);
		moreSkus.add(CAR3_SKU_STYLES);
		moreSkus.add(COINS_SKU_5000);
		moreSkus.add(COINS_SKU_10500);
		moreSkus.add(COINS_SKU_22000);
		moreSkus.add(COINS_SKU_45000);
		moreSkus.add(COINS_SKU_100000);
		moreSkus.add(COINS_SKU_220000);

		// Setup is asynchronous; the inventory query runs only if setup succeeds, so a failed
		// setup leaves RemovedAds false and ads shown.
		billingHelper = new IabHelper(this, base64EncodedPublicKey);
		billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult iabResult) {
				if (iabResult.isSuccess()) {
					billingHelper.queryInventoryAsync(true, moreSkus, inventoryFinishedListener);
				}
			}
		});

		// Built on the thread running onCreate, but the static methods call handleMessage
		// directly, so each case runs on the caller's thread and hops to the UI thread with
		// runOnUiThread before touching views or ads.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_TOAST: {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Parking.this, toastmessage, Toast.LENGTH_SHORT).show();
						}
					});
					break;
				}
				// Shows the interstitial only if one is already loaded; this case never starts a
				// load, which is left to the close listener, onStart and the exit dialog.
				case SHOW_INTERSTITIAL: {
					runOnUiThread(new Runnable() {
						public void run() {
							Bundle bundle = new Bundle();
							if (interstitial.isLoaded()) {
								interstitial.show();
								bundle.putString(Intent.ACTION_INSERT, "Success");
							} else {
								if (isNetworkAvailable()) {
									bundle.putString(Intent.ACTION_INSERT, "NoInterstitial");
								} else {
									bundle.putString(Intent.ACTION_INSERT, "NoInternet");
								}
							}
						}
					});
					break;
				}
				// First exit request with a loaded ad: the ad is shown and exit becomes true, and
				// onAdClosed then opens the dialog. With no ad loaded, or exit already true, the
				// dialog opens at once.
				case SHOW_EXIT: {
					runOnUiThread(new Runnable() {
						public void run() {
							adsanalyticsEvent("ExitADS", null);
							if (!exit && interstitial.isLoaded()) {
								interstitial.show();
								exit = true;
							} else {
								nativeExitPopup();
							}
						}
					});

					break;
				}
				case SHOW_BANNER_TOP: {
					runOnUiThread(new Runnable() {
						public void run() {

						}
					});

					break;
				}
				case SHOW_BANNER_BOTTOM: {
					runOnUiThread(new Runnable() {
						public void run() {

						}
					});

					break;
				}

				// With ads present and none loaded, this only starts a load, so the launch ad is
				// skipped this time and a later request can show it.
				case SHOW_LAUNCH_AD: {
					runOnUiThread(new Runnable() {
						public void run() {
							if (!RemovedAds) {
								adsanalyticsEvent("OnLaunch", null);
								if (interstitial.isLoaded()) {
									interstitial.show();
									adsanalyticsEvent("IntGameReq", null);
								} else
									loadInterstitialAd();
							}
						}
					});
					break;
				}

				case GOOGLE_LOGIN: {
					runOnUiThread(new Runnable() {
						public void run() {

						}
					});
					break;
				}
				case HIDE_BANNER: {
					runOnUiThread(new Runnable() {
						public void run() {

						}
					});
					break;
				}
				// With no video loaded, the user sees a toast, Unity gets "VideoAds_false" and a
				// new load is requested so a later attempt may succeed.
				case SHOW_VIDEO:
					runOnUiThread(new Runnable() {
						public void run() {
							if (mRewardedVideoAd.isLoaded()) {
								mRewardedVideoAd.show();
								Log.e("test", "isLoaded");
							} else {
								toastmessage = "No Videos Available..";
								try {
									// fails while no toast exists yet, so one is created below
									Parking.this.toast.getView().isShown();
									Parking.this.toast.setText(toastmessage);
								} catch (Exception e) {
									Parking.this.toast = Toast.makeText(Parking.this, toastmessage,
											Toast.LENGTH_SHORT);
								}
								Parking.this.toast.show();
								UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver", "VideoAds_false");
								Log.e("test", "Video Ad Failed: is not Loaded");

								Log.e("test", "is not Loaded");

								loadRewardedVideoAd();
							}

						}
					});
					break;

				default:
					break;
				}
			}
		};
		new UpdateAlert(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			UiChangeListener();
		}

		// Requested last, after all ad objects exist; onStart repeats the request, and the guard
		// in loadInterstitialAd drops the duplicate.
		loadInterstitialAd();

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reloading on each start keeps an interstitial ready after returning from the background,
		// unless ads were removed.
		if (!RemovedAds) {
			loadInterstitialAd();
		}

		analytics.reportActivityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

		analytics.reportActivityStop(this);

	}

	@Override
	protected void onDestroy() {
		// Unity is stopped and the billing helper released before the activity's own teardown
		// runs.
		mUnityPlayer.quit();
		billingHelper.dispose();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();

		mUnityPlayer.resume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling

		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
		if (hasFocus) {
			// The immersive flags are applied again on every regain of focus; the version check is
			// needed because SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KitKat on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				this.mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						// Hide nav bar
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
	}

	// Force event injection of multiple key events by overriding dispatchKeyEvent().
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// ACTION_MULTIPLE events go straight to Unity; all other keys take the normal dispatch
		// path, which reaches the onKeyDown and onKeyUp overrides below that also inject into
		// Unity.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {

			return mUnityPlayer.injectEvent(event);
		}

		return super.dispatchKeyEvent(event);

	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/**
	 * Shows a non-cancelable confirm dialog: Yes finishes the activity, No clears the exit flag so
	 * the next back request can show an ad again.
	 */
	public void nativeExitPopup() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle(getString(R.string.app_name));
		// set dialog message
		alertDialogBuilder.setMessage("Do you want to exit?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						exit = false;
						dialog.cancel();
						if (!RemovedAds) {
							// A fresh interstitial is requested because the previous one was used
							// on the way to this dialog.
							loadInterstitialAd();
						}
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Runs after the startup query; owning the remove-ads product sets RemovedAds and tells Unity
	 * "true", while a failed query or no such purchase leaves things unchanged.
	 */
	private static IabHelper.QueryInventoryFinishedListener inventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult iabResult, Inventory inv) {
			if (!iabResult.isFailure()) {

				Purchase removeAds = inv.getPurchase(REMOVE_ADS_SKU);
				if (removeAds != null) {
					RemovedAds = true;
					purchaseSuccess();
				}
			}
		}
	};

	/**
	 * A failed purchase reports "false" and returns before purchase is read. A remove-ads purchase
	 * reports success at once, and any other listed product is consumed first, with the result
	 * sent by consumeFinishedListener.
	 */
	private static IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				purchaseFailure();
				return;
			}

			// Remove-ads is never consumed, so the startup inventory query keeps finding it on
			// later launches.
			if (purchase.getSku().equals(REMOVE_ADS_SKU)) {
				RemovedAds = true;
				purchaseSuccess();
			} else if (purchase.getSku().equals(UNLOCK_SKU_ALLLEVELS) || purchase.getSku().equals(OFFICE_SKU_ALLLEVELS)
					|| purchase.getSku().equals(CHALLENGE_SKU_ALLLEVELS) || purchase.getSku().equals(CAR_SKU_CAR2)
					|| purchase.getSku().equals(CAR_SKU_CAR3) || purchase.getSku().equals(CAR1_SKU_STYLES)
					|| purchase.getSku().equals(CAR2_SKU_STYLES) || purchase.getSku().equals(CAR3_SKU_STYLES)
					|| purchase.getSku().equals(COINS_SKU_5000) || purchase.getSku().equals(COINS_SKU_10500)
					|| purchase.getSku().equals(COINS_SKU_22000) || purchase.getSku().equals(COINS_SKU_45000)
					|| purchase.getSku().equals(COINS_SKU_100000) || purchase.getSku().equals(COINS_SKU_220000)) {
				billingHelper.consumeAsync(purchase, consumeFinishedListener);
			}
		}
	};

	/**
	 * Success is reported to Unity only after consumption succeeds, so a failed consume reports
	 * "false" even though the purchase went through.
	 */
	private static IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) {
				purchaseSuccess();
			} else {
				purchaseFailure();
			}
		}
	};

	private View mDecorView;

	protected UnityPlayer mUnityPlayer;
	private RewardedVideoAd mRewardedVideoAd;

	private void loadInterstitialAd() {
		// Skips the request when an ad is already loading or loaded, so repeated calls from
		// lifecycle methods and listeners issue at most one request; with no network, no load is
		// started.
		if(!(interstitial.isLoading() || interstitial.isLoaded())) {
			if (isNetworkAvailable()) {
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		}
	}

	private void loadRewardedVideoAd() {
		// Both checks stop overlapping requests: isLoaded covers a ready video and isVideoLoading
		// covers one still in flight.
		if (!mRewardedVideoAd.isLoaded() && !isVideoLoading) {
			isVideoLoading = true;
			Bundle extras = new Bundle();
			extras.putBoolean("_noRefresh", true);
			AdRequest request = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
			mRewardedVideoAd.loadAd(getString(R.string.admob_rewarded_video), request);
		}
	}

	/**
	 * Returns true when any active network is reported, without checking that it is connected; a
	 * null result from getActiveNetworkInfo means no network.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	// keeps the UI in immersive mode at all times
	public void UiChangeListener() {
		final View decorView = getWindow().getDecorView();
		// Whenever the FULLSCREEN bit clears, meaning the system bars were shown, the immersive
		// flags are set again so the bars hide.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility)
			// Note that system bars will only be "visible" if none of the
			// LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
			{
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					decorView.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
											// nav
											// bar
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				}
			}
		});
	}

	// ****************************************UNITY Functions******************************************************//

	public static void purchaseItem(String sku, Activity act) {
		// Buying remove-ads twice is caught here: banners are hidden, Unity gets "true" as if the
		// purchase had succeeded, and a toast explains. Any other SKU starts the billing flow
		// under RC_INAPP, which needs act to forward its result to onActivityResult.
		if (RemovedAds && sku.equals(REMOVE_ADS_SKU)) {
			hideBanner(true, act);
			UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver", "true");
			showToastMsg("You've already purchased this item", act);
		} else {
			billingHelper.launchPurchaseFlow(act, sku, RC_INAPP, purchaseFinishedListener, null);
		}
	}

	public static void showToastMsg(String message, Activity act) {
		// The text goes through the static toastmessage field because the handler's runnable reads
		// it when it runs on the UI thread.
		toastmessage = message;
		Message msg = new Message();
		msg.what = SHOW_TOAST;
		handler.handleMessage(msg);
	}

	public static void showIntrestitial(int frequency, Activity act) {
		// Nothing happens once ads are removed. frequency 1 goes to the launch ad path, and 2 or
		// any other value goes to the plain interstitial path.
		if (!RemovedAds) {
			Message msg = new Message();
			switch (frequency) {
			case 1:
				msg.what = SHOW_LAUNCH_AD;
				handler.handleMessage(msg);
				break;
			case 2:
				msg.what = SHOW_INTERSTITIAL;
				handler.handleMessage(msg);
				break;
			default:
				msg.what = SHOW_INTERSTITIAL;
				handler.handleMessage(msg);
				break;
			}
		}
	}

	public static void showBanner(boolean top, Activity act) {
		// With ads removed, any banner request becomes a hide request.
		if (!RemovedAds) {
			if (top) {
				Message msg = new Message();
				msg.what = SHOW_BANNER_TOP;
				handler.handleMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = SHOW_BANNER_BOTTOM;
				handler.handleMessage(msg);
			}

		} else {
			Message msg = new Message();
			msg.what = HIDE_BANNER;
			handler.handleMessage(msg);
		}
	}

	public static void hideBanner(boolean frequency, Activity act) {
		Message msg = new Message();
		msg.what = HIDE_BANNER;
		handler.handleMessage(msg);
	}

	public static void showVideoAd(Activity act) {
		// Logs IntGameReq before the show attempt, whether or not a video is loaded.
		adsanalyticsEvent("IntGameReq",null);
		Message msg = new Message();
		msg.what = SHOW_VIDEO;
		handler.handleMessage(msg);

	}

	/*
	 * GOOGLE GAME SERVICES
	 */

	public static void gameServicesLogin(Activity act) {
		{
			Message msg = new Message();
			msg.what = GOOGLE_LOGIN;
			handler.handleMessage(msg);
		}
	}

	public static void gameServicesLogout(Activity act) {

		// Signs out and disconnects only when a client exists, but Unity is sent
		// "GoogleSignIn_true" in both cases.
		if (gamesClient != null) {
			Games.signOut(gamesClient);
			gamesClient.disconnect();
			gamesClient = null;
		}
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver", "GoogleSignIn_true");
	}

	public static void submitScore(String leaderboardId, int score, Activity act) {
		// Without a client, the best score is kept per leaderboard ID in the GameServices
		// preferences: stored 120 and new 90 keeps 120, while a new 150 replaces it. An unseen ID
		// starts from 0.
		if (gamesClient != null) {
			Games.Leaderboards.submitScore(gamesClient, leaderboardId, score);
		} else {
			SharedPreferences prefs = act.getSharedPreferences("GameServices", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			editor.putInt(leaderboardId, Math.max(score, prefs.getInt(leaderboardId, 0)));
			editor.commit();
		}
	}

	public static void unlockAchievement(String achievementId, Activity act) {
		// Without a client, the achievement ID is recorded as true in the GameServices preferences
		// instead.
		if (gamesClient != null) {
			Games.Achievements.unlock(gamesClient, achievementId);
		} else {
			SharedPreferences prefs = act.getSharedPreferences("GameServices", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			editor.putBoolean(achievementId, true);
			editor.commit();
		}
	}

	public static void showAchievements(Activity act)

	{
		if (gamesClient != null) {
			// Opens the achievements screen under request code 5001; without a client, a
			// GOOGLE_LOGIN message is sent instead.
			act.startActivityForResult(Games.Achievements.getAchievementsIntent(gamesClient), 5001);
		} else {
			Message msg = new Message();
			msg.what = GOOGLE_LOGIN;
			handler.handleMessage(msg);
		}
	}

	public static void showLeaderBoards(Activity act) {
		if (gamesClient != null) {
			act.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gamesClient), 5001);
		} else {
			Message msg = new Message();
			msg.what = GOOGLE_LOGIN;
			handler.handleMessage(msg);

		}
	}

	public static void adsanalyticsEvent(String message, Activity activity) {
		// activity is not used; the event is logged with no parameters.
		Log.e("test", "Firebase Analytics: " + message);
		mFirebaseAnalytics.logEvent(message, null);
	}

	public static void gameanalyticsEvent(String message, Activity activity) {

		Log.e("test", "Firebase Analytics: " + message);
		// Expects at least three "_"-separated parts: the first is dropped, the second becomes the
		// event name and the third the Label parameter. "Game_LevelStart_Level3" logs LevelStart
		// with Label Level3, and fewer than three parts makes nextToken throw
		// NoSuchElementException.
		StringTokenizer tokens = new StringTokenizer(message, "_");
		tokens.nextToken();
		String eventType = tokens.nextToken();
		String eventDescription = tokens.nextToken();

		Bundle params = new Bundle();
		params.putString("Label", eventDescription);
		mFirebaseAnalytics.logEvent(eventType, params);
	}

	public static void analyticsScreen(String message, Activity activity) {

	}

	public static void showExitPopUp(Activity act) {
		// With ads removed, act finishes right away and no confirmation dialog is shown.
		if (!RemovedAds) {
			Message msg = new Message();
			msg.what = SHOW_EXIT;
			handler.handleMessage(msg);
		} else {
			act.finish();
		}
	}

	public static void initialize(Activity act) {

		Message msg = new Message();
		// INITIALIZE has no case in the handler, so this message reaches the default branch.
		msg.what = INITIALIZE;
		handler.handleMessage(msg);
	}

	private void updateGameServices(SharedPreferences prefs) {
	}

	private static void purchaseSuccess() {
		// Shared by the inventory, purchase and consume listeners; Unity gets the same "true"
		// string for every product, so it must track which purchase is pending.
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver", "true");
	}

	private static void purchaseFailure() {
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver", "false");
	}

	@Override
	public void onRewarded(RewardItem reward) {
		// Unity receives "true" through the same Receiver used for purchases, so it must tell
		// rewards apart by its own context.
		adsanalyticsEvent("RewardedVideoRewarded", null);
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver", "true");
	}

	@Override
	public void onRewardedVideoAdClosed() {
		// A new video is requested once the shown one closes, since each rewarded video plays
		// once.
		loadRewardedVideoAd();
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int error) {
		// The pending flag must clear before the retry, or loadRewardedVideoAd would skip the
		// request; the retry is issued at once.
		isVideoLoading = false;
		loadRewardedVideoAd();
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		// Clearing the flag here lets a later load proceed once this video has been shown and
		// isLoaded turns false.
		isVideoLoading = false;
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
		adsanalyticsEvent("RewardedVideoStarted", null);
	}

	@Override
	public void onRewardedVideoCompleted() {
	}
}
