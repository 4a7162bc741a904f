// Stand-in for com.google.android.gms.analytics.Logger (Google Play services analytics).
// Only keeps the level it is given.
package com.google.android.gms.analytics;

public class Logger {

	private int logLevel;

	public void setLogLevel(int level) {
		this.logLevel = level;
	}
}
