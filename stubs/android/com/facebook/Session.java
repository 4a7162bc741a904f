// Stand-in for com.facebook.Session (Facebook Android SDK 3.x): only the callback type the app
// names.
package com.facebook;

public class Session {

	public interface StatusCallback {
	}
}
