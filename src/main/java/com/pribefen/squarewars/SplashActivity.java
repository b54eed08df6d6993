/*
 * Shows the splash layout while a background thread waits and then opens HomeActivity, unless the
 * screen was paused in the meantime. onResume starts a fresh wait if the earlier one has ended.
 */
package com.pribefen.squarewars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {
	protected int splashTime = 750;
	/**
	 * The field is volatile because the UI thread sets it and the splash thread reads it.
	 */
	protected volatile boolean activityPaused = false;
	Thread splashThread = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_pribefen);
		startSplashThread();
	}

	private void startSplashThread() {
		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Sleeps in 100 ms steps, so a splashTime of 750 ends after eight sleeps,
					// about 800 ms.
					while(waited < splashTime) {
						sleep(100);
						waited += 100;
					}
				} catch(InterruptedException e) {
					// interrupted: go on to the home screen right away
				} finally {
					if (!activityPaused){
						Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		};

		splashThread.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		activityPaused = false;
		// If the thread finished while the screen was paused, it opened nothing, so a new full
		// wait begins.
		if(splashThread == null || !splashThread.isAlive()) {
			startSplashThread();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		activityPaused = true;
	}
}
