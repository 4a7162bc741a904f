// Stand-in for com.google.android.gms.analytics.Tracker (Google Play services analytics).
// send() records the hit, with the screen name set at that time, in a list; nothing is sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private String screenName;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&cd", screenName);
		hits.add(hit);
	}

	/** The hits recorded so far; "&cd" holds the screen name. */
	public List<Map<String, String>> getHits() {
		return hits;
	}
}
