// Stand-in for com.google.android.gms.analytics.Logger (Google Play services analytics).
// There is no log to set a level for.
package com.google.android.gms.analytics;

public class Logger {

	public void setLogLevel(int level) {
	}
}
