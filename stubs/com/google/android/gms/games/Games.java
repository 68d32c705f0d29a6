// Stand-in for Play Games: plain, nothing is sent anywhere.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
	public static void signOut(GoogleApiClient client) {
	}

	public static class Leaderboards {
		/**
		 * This does nothing here, whereas the library submits the score to Play Games.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent();
		}
	}

	public static class Achievements {
		public static void unlock(GoogleApiClient client, String achievementId) {
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent();
		}
	}
}
