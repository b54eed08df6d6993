/*
 * Activities are built from intents alone, so one start helper serves both the launcher intent and
 * the intent the splash screen posted.
 */
package com.pribefen.squarewars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the device's part, as a launcher would. It starts the manifest's launcher
 * activity, lets the splash time run out, starts the activity that the splash opened and prints
 * the label of every visible button there. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The package manager gives the intent the manifest marks for the launcher; its component
		// must name the splash activity for the cast to hold.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SplashActivity splash = (SplashActivity) start(launcher);
		splash.splashThread.join();
		// Joining waits out the splash delay, and idling the main looper runs the start of the
		// next screen that the splash posted.
		shadowOf(Looper.getMainLooper()).idle();
		Activity opened = start(shadowOf(splash).getNextStartedActivity());
		System.out.println(opened.getClass().getSimpleName() + " shows these buttons:");
		printButtons(opened.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		// Only an intent with an explicit component works here; the class named there is loaded by
		// name and built with that intent as its own.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printButtons(View view) {
		// isShown is false when the view or any ancestor is not visible, so hidden branches are
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof Button) {
			System.out.println("  " + ((Button) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printButtons(group.getChildAt(i));
			}
		}
	}
}
