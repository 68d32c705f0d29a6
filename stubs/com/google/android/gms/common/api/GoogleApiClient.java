// Stand-in for the Play services client that signs in to Play Games: plain.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	public void disconnect() {
	}
}
