// Stand-in for com.google.android.gms.analytics.Tracker (Google Play services analytics).
// Nothing is sent or kept.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> params) {
	}
}
