/*
 * Sends Google Analytics screen views. sendHits sets the screen name on the app tracker and sends
 * an app-view hit. getTracker creates one tracker per TrackerName the first time it is asked for,
 * then returns that cached tracker on later calls.
 */
package com.zaldetec.anjalijewellers.Util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class Analytics {

	/**
	 * The cache belongs to each instance, so every new Analytics object builds its own tracker on
	 * first use.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	private Tracker tracker;
	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
	}

	private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";

	/**
	 * synchronized stops two threads on the same instance from both creating a tracker for one
	 * key.
	 */
	synchronized Tracker getTracker(TrackerName trackerId, Context mApplication) {
		if (!mTrackers.containsKey(trackerId)) {

			Tracker t =  GoogleAnalytics.getInstance(mApplication).newTracker(PROPERTY_ID);
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

	public void sendHits(Context ctx, String screen_name){
		GoogleAnalytics.getInstance(ctx).newTracker(PROPERTY_ID);
		GoogleAnalytics.getInstance(ctx).getLogger().setLogLevel(0);
		// Taken from the cache, so repeated sendHits calls on this instance reuse one tracker.
		tracker = getTracker(TrackerName.APP_TRACKER, ctx);
		tracker.setScreenName(screen_name);
		tracker.send(new HitBuilders.AppViewBuilder()
				.build());
	}

}
