/*
 * Tests the Parking activity under Robolectric: its UnityPlayer hosting and lifecycle, immersive
 * mode, input forwarding, billing purchases, interstitial and video ads, the exit dialog, offline
 * scores and analytics. Results are read back from the log, where UnityPlayer writes each call
 * under the tag "Unity" and FirebaseAnalytics writes each event under "FirebaseAnalytics".
 * Callbacks posted to the main looper run only when idle() drains it, so an assertion made before
 * idle() checks what happened synchronously and one made after it checks the deferred answer. Each
 * test begins with start(), after @Before has reset Parking's static flags and the billing
 * account.
 */
package com.talrono.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dumadu.iab.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
	/**
	 * These are the exact flags the tests expect on the decor view, compared as a whole int, so
	 * one extra or missing flag fails the assertion.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	/**
	 * This is the SKU the tests treat as the remove-ads purchase, which Parking answers from its
	 * own flag once it is owned.
	 */
	private static final String REMOVE_ADS = "com.parking.removeads";

	/**
	 * start() sets this and parking; calling start() a second time in one test replaces both with
	 * a fresh activity.
	 */
	private ActivityController<Parking> controller;
	private Parking parking;

	@Before
	public void newProcess() {
		// Building a new activity does not reset static fields, so each test starts with ads not
		// removed, no exit pending and an unpaid account.
		ReflectionHelpers.setStaticField(Parking.class, "RemovedAds", false);
		ReflectionHelpers.setStaticField(Parking.class, "exit", false);
		IabHelper.resetAccount();
	}

	private void start() {
		// setup() takes the activity through create, start and resume, and idle() then runs
		// callbacks posted meanwhile, such as a billing inventory answer, before the test inspects
		// anything.
		controller = Robolectric.buildActivity(Parking.class).setup();
		parking = controller.get();
		idle();
	}

	private static void idle() {
		// This runs only tasks that are due now, because the clock is not advanced, so a
		// postDelayed task such as the offline video failure posted with 1000 ms never fires here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		// ShadowLog keeps messages for the whole test in order, which is why some tests clear it
		// before counting.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What Unity's receiver was told. */
	private static List<String> answers() {
		List<String> answers = new ArrayList<String>();
		for (String message : log("Unity")) {
			// UnitySendMessage logs "object.method message", so for example
			// "ExternalInterfaceHandler.Receiver true" becomes "true"; lifecycle and input lines
			// have no such prefix and are skipped.
			if (message.startsWith("ExternalInterfaceHandler.Receiver ")) {
				answers.add(message.substring("ExternalInterfaceHandler.Receiver ".length()));
			}
		}
		return answers;
	}

	private NetworkInfo goOffline() {
		ConnectivityManager cm = (ConnectivityManager) parking.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, MobileAds.isOnline turns false and ad loads fail; the previous
		// info is returned so that goOnline can restore it.
		shadowOf(cm).setActiveNetworkInfo(null);
		return network;
	}

	private void goOnline(NetworkInfo network) {
		shadowOf((ConnectivityManager) parking.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(network);
	}

	@Test
	public void startPutsUnityViewIntoGameView() {
		start();
		FrameLayout gameView = parking.findViewById(R.id.game_view);
		// getView returns the player itself, so the first child of game_view must be that very
		// object.
		assertSame(parking.mUnityPlayer.getView(), gameView.getChildAt(0));
	}

	@Test
	public void unityFollowsTheActivity() {
		start();
		// Clearing the log here drops the calls made during setup, leaving only those made below.
		ShadowLog.clear();
		Configuration landscape = new Configuration(parking.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The expected calls trace as pause, resume, configurationChanged, then
		// windowFocusChanged, then pause again and quit on destroy, while stop adds none; split("
		// ")[0] drops arguments such as the configuration dump.
		controller.pause().resume().configurationChange(landscape);
		controller.windowFocusChanged(true);
		assertEquals(IMMERSIVE, parking.getWindow().getDecorView().getSystemUiVisibility());
		controller.pause().stop().destroy();
		List<String> calls = new ArrayList<String>();
		for (String message : log("Unity")) {
			calls.add(message.split(" ")[0]);
		}
		assertEquals(Arrays.asList("pause", "resume", "configurationChanged", "windowFocusChanged", "pause", "quit"),
				calls);
	}

	@Test
	public void barsThatComeBackAreHiddenAgain() {
		start();
		View decor = parking.getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		// Clearing the flags and dispatching the change mimics the bars coming back, and the
		// listener is expected to put every immersive flag back.
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
	}

	@Test
	public void inputIsInjectedIntoUnity() {
		start();
		ShadowLog.clear();
		parking.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		parking.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// This constructor builds an ACTION_MULTIPLE event carrying the characters, which is the
		// third call logged.
		parking.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
		parking.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		MotionEvent scroll = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, 1, 0);
		scroll.setSource(InputDevice.SOURCE_MOUSE);
		parking.dispatchGenericMotionEvent(scroll);
		List<String> calls = log("Unity");
		// The five calls are key down, key up, the multiple, the touch and the scroll, each
		// injected exactly once.
		assertEquals(5, calls.size());
		assertTrue(calls.get(2).contains("ACTION_MULTIPLE"));
		assertTrue(calls.get(4).contains("ACTION_SCROLL"));
	}

	@Test
	public void paidConsumableAnswersTrueOnlyAfterConsumption() {
		start();
		IabHelper.markPaid("com.parking.coins5000");
		Parking.purchaseItem("com.parking.coins5000", parking);
		// The purchase flow succeeds at once, but the answer waits for consumeAsync, which is
		// posted, so nothing is sent before idle().
		assertTrue(answers().isEmpty());
		idle();
		assertEquals(Arrays.asList("true"), answers());
	}

	@Test
	public void unpaidAnswersFalseAndUnlistedSkuGetsNoAnswer() {
		start();
		Parking.purchaseItem("com.parking.car2", parking);
		// An unpaid SKU fails inside the flow, and "false" is answered synchronously.
		assertEquals(Arrays.asList("false"), answers());
		IabHelper.markPaid("com.parking.unlisted");
		Parking.purchaseItem("com.parking.unlisted", parking);
		idle();
		// A paid SKU that Parking does not list adds no answer even after idle(), so the list
		// still holds only the earlier "false".
		assertEquals(Arrays.asList("false"), answers());
	}

	@Test
	public void paidRemoveAdsStopsLaunchAdAndIsThenAnsweredLocally() {
		start();
		IabHelper.markPaid(REMOVE_ADS);
		Parking.purchaseItem(REMOVE_ADS, parking);
		assertEquals(Arrays.asList("true"), answers());
		Parking.showIntrestitial(1, parking);
		idle();
		// With ads removed, the launch ad is not requested, so no OnLaunch event is logged.
		assertFalse(log("FirebaseAnalytics").contains("OnLaunch"));

		IabHelper.resetAccount(); // a second purchase flow would now answer "false"
		Parking.purchaseItem(REMOVE_ADS, parking);
		// The account is unpaid now, so the second "true" and the toast show that Parking answers
		// from RemovedAds without running the flow.
		assertEquals(Arrays.asList("true", "true"), answers());
		assertEquals("You've already purchased this item", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownedRemoveAdsIsRestoredAtStartAndExitFinishesAtOnce() {
		start();
		IabHelper.markPaid(REMOVE_ADS);
		Parking.purchaseItem(REMOVE_ADS, parking);
		// Only the static flag is cleared, so the billing account still owns the SKU and the
		// second start's inventory query restores it, giving the "true" checked below.
		ReflectionHelpers.setStaticField(Parking.class, "RemovedAds", false); // a new process
		ShadowLog.clear();

		start();
		assertEquals(Arrays.asList("true"), answers());
		Parking.showIntrestitial(2, parking);
		Parking.showExitPopUp(parking);
		idle();
		assertFalse(log("FirebaseAnalytics").contains("IntShown"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Once ads are removed, exit skips both the ad and the dialog and finishes the activity
		// straight away.
		assertTrue(parking.isFinishing());
	}

	@Test
	public void toastShowsTheMessage() {
		start();
		Parking.showToastMsg("Level cleared", parking);
		assertEquals("Level cleared", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void interstitialShowsOnlyWhenLoadedAndLaunchAdLoadsOne() {
		start();
		NetworkInfo network = goOffline();
		// An interstitial loaded online during start is still shown offline, so IntShown reaches
		// 1; its reload then fails because loadAd returns early without a network.
		Parking.showIntrestitial(3, parking);
		idle();
		assertEquals(1, Collections.frequency(log("FirebaseAnalytics"), "IntShown"));
		Parking.showIntrestitial(2, parking); // the reload failed offline
		idle();
		assertEquals(1, Collections.frequency(log("FirebaseAnalytics"), "IntShown"));

		goOnline(network);
		// Back online, a call with nothing loaded only starts a load; after idle() it is loaded,
		// so the next call shows it and the count becomes 2.
		Parking.showIntrestitial(1, parking); // nothing loaded: starts a load
		idle();
		assertEquals(1, Collections.frequency(log("FirebaseAnalytics"), "IntShown"));
		Parking.showIntrestitial(1, parking);
		idle();
		assertEquals(2, Collections.frequency(log("FirebaseAnalytics"), "IntShown"));
	}

	@Test
	public void videoRewardsWhenLoadedAndOtherwiseAnswersVideoAdsFalse() {
		start();
		goOffline();
		Parking.showVideoAd(parking);
		idle();
		// The video loaded during start plays, and its reward answers "true" and logs
		// RewardedVideoRewarded.
		assertEquals(Arrays.asList("true"), answers());
		assertTrue(log("FirebaseAnalytics").contains("RewardedVideoRewarded"));

		Parking.showVideoAd(parking); // the reload after closing is still under way, offline
		// The offline reload's failure is posted 1000 ms ahead and has not fired, so nothing is
		// loaded; the user gets the toast and Unity gets VideoAds_false.
		assertEquals("No Videos Available..", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("true", "VideoAds_false"), answers());
	}

	@Test
	public void exitShowsAdThenDialogAndNoAllowsAnotherAd() {
		start();
		Parking.showExitPopUp(parking);
		// The dialog is not created synchronously; it appears after idle(), once the exit ad's
		// posted open and close callbacks have run.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		idle();
		assertEquals(1, Collections.frequency(log("FirebaseAnalytics"), "IntShown"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
		assertEquals("Parking", shadowOf(dialog).getTitle().toString());

		// Choosing No leaves the activity running and lets the next exit show another ad, raising
		// the count to 2, while Yes finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(parking.isFinishing());
		Parking.showExitPopUp(parking);
		idle();
		assertEquals(2, Collections.frequency(log("FirebaseAnalytics"), "IntShown"));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(parking.isFinishing());
	}

	@Test
	public void offlineScoresKeepTheBestAndAchievementsUnlock() {
		start();
		SharedPreferences prefs = parking.getSharedPreferences("GameServices", Context.MODE_PRIVATE);
		Parking.submitScore("board", 120, parking);
		// Offline scores keep the best value: 120 stays after 90, and 150 replaces it.
		Parking.submitScore("board", 90, parking);
		assertEquals(120, prefs.getInt("board", 0));
		Parking.submitScore("board", 150, parking);
		assertEquals(150, prefs.getInt("board", 0));
		Parking.unlockAchievement("first_park", parking);
		assertTrue(prefs.getBoolean("first_park", false));
	}

	@Test
	public void analyticsEventsAreLogged() {
		start();
		Parking.adsanalyticsEvent("BannerReq", parking);
		Parking.gameanalyticsEvent("G_LevelStart_Level5", parking);
		List<String> events = log("FirebaseAnalytics");
		assertTrue(events.contains("BannerReq"));
		// A name of the form "G_LevelStart_Level5" becomes the event LevelStart with Label=Level5.
		assertTrue(events.contains("LevelStart Label=Level5"));
		// A name with no third underscore-separated part throws NoSuchElementException.
		assertThrows(NoSuchElementException.class, () -> Parking.gameanalyticsEvent("G_Only", parking));
	}

	@Test
	public void callsLeftAsTheyWereStillRun() {
		start();
		Parking.showBanner(true, parking);
		Parking.showBanner(false, parking);
		Parking.hideBanner(true, parking);
		Parking.gameServicesLogin(parking);
		Parking.showAchievements(parking);
		Parking.showLeaderBoards(parking);
		Parking.analyticsScreen("Menu", parking);
		Parking.initialize(parking);
		Parking.gameServicesLogout(parking);
		// None of these calls may throw, and together they are expected to send exactly one
		// answer, GoogleSignIn_true.
		assertEquals(Collections.singletonList("GoogleSignIn_true"), answers());
	}

	@Test
	public void activityResultGoesToTheBillingHelperFirst() {
		start();
		// A cancelled result with request code 20001 must send nothing to Unity.
		shadowOf(parking).callOnActivityResult(20001, Activity.RESULT_CANCELED, null);
		assertTrue(answers().isEmpty());
	}
}
