/*
 * Checks that a splash screen paused before its delay ends starts nothing and stays open, and that
 * resuming it later opens the home screen.
 */
package com.pribefen.squarewars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void pausedItStaysAndGoesOnAfterResume() throws Exception {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup().pause();
		SplashActivity splash = controller.get();
		splash.splashThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		// The thread has already finished while the splash was paused, yet nothing was started and
		// the splash is not finishing.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		controller.resume();
		// The field is read again after resume, so this join waits for whatever thread it holds
		// now.
		splash.splashThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
