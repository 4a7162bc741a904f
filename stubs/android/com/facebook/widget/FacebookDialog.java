// Stand-in for com.facebook.widget.FacebookDialog (Facebook Android SDK 3.x share dialog).
// Shares nothing: present() records the share on the class (lastSharedLink and the rest) and
// returns a PendingCall. No network.
package com.facebook.widget;

import android.app.Activity;

public class FacebookDialog {

	public static String lastSharedApplicationName;
	public static String lastSharedLink;
	public static String lastSharedDescription;
	public static String lastSharedPicture;

	private final ShareDialogBuilder builder;

	private FacebookDialog(ShareDialogBuilder builder) {
		this.builder = builder;
	}

	public PendingCall present() {
		lastSharedApplicationName = builder.applicationName;
		lastSharedLink = builder.link;
		lastSharedDescription = builder.description;
		lastSharedPicture = builder.picture;
		return new PendingCall();
	}

	public static class PendingCall {
	}

	public static class ShareDialogBuilder {

		private String applicationName, link, description, picture;

		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setApplicationName(String applicationName) {
			this.applicationName = applicationName;
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			this.description = description;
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
