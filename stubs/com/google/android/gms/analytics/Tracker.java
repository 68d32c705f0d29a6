// Stand-in for a Google Analytics tracker: plain, it reports nowhere.
package com.google.android.gms.analytics;

public class Tracker {
	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}
}
