package com.zaldetec.anjalijewellers.Util;

import android.content.Context;
import android.content.Intent;

/**
 * Keeps the unread notification count and hands it to the launcher's app icon badge.
 */
public class BadgeNotiCount {

	public static int notiCount;

	/**
	 * Sends the BADGE_COUNT_UPDATE broadcast that launchers listened for, naming this app's
	 * launcher activity.
	 */
	public static void setBadge(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		context.sendBroadcast(intent);
	}
}
