package com.talrono.parking;

import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
	@Test
	public void startPutsUnityViewIntoGameView() {
		Parking parking = Robolectric.buildActivity(Parking.class).setup().get();
		FrameLayout gameView = parking.findViewById(R.id.game_view);
		assertSame(parking.mUnityPlayer.getView(), gameView.getChildAt(0));
	}
}
