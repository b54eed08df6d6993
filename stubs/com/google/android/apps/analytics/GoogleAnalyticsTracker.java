/*
 * Session and page-view calls do nothing here; the real tracker records them and sends them.
 */
package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics tracker, which is not rebuilt here: it records nothing and sends
 * nothing.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
	}

	public void trackPageView(String page) {
	}

	public void stopSession() {
	}
}
