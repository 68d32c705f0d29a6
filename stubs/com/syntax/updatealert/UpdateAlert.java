// Stand-in for the store's update check: plain, no newer version is found here.
package com.syntax.updatealert;

import android.content.Context;

public class UpdateAlert {
	public UpdateAlert(Context context) {
	}
}
