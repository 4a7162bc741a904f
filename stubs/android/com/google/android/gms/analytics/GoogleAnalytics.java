// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Play services analytics),
// which is not served for this build. Hands out Trackers that only record their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Logger logger = new Logger();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}

	public Logger getLogger() {
		return logger;
	}
}
