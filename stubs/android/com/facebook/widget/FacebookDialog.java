// Stand-in for com.facebook.widget.FacebookDialog (Facebook Android SDK 3.x share dialog).
// Shares nothing: present() records the shared picture on the class (lastSharedPicture) and
// returns a PendingCall. No network.
package com.facebook.widget;

import android.app.Activity;

public class FacebookDialog {

	public static String lastSharedPicture;

	private final ShareDialogBuilder builder;

	private FacebookDialog(ShareDialogBuilder builder) {
		this.builder = builder;
	}

	public PendingCall present() {
		lastSharedPicture = builder.picture;
		return new PendingCall();
	}

	public static class PendingCall {
	}

	public static class ShareDialogBuilder {

		private String picture;

		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setApplicationName(String applicationName) {
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			this.picture = picture;
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(this);
		}
	}
}
