/*
 * Turns each incoming GCM intent into a posted notification and a launcher badge update, then
 * releases the wake lock the receiver took. onHandleIntent parses the "message" extra's JSON into
 * productCode, productType and alertString, picks the notification text by message type, and calls
 * sendNotification. sendNotification reads those same fields to put them as extras on the intent
 * that opens SplashActivity, so parsing must happen before it runs. NOTIFICATION_ID and
 * BadgeNotiCount.notiCount are static counters that grow by one per posted notification, so later
 * notifications don't replace earlier ones and the badge shows the running total.
 */
package com.zaldetec.anjalijewellers;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zaldetec.anjalijewellers.Util.BadgeNotiCount;

import org.json.JSONException;
import org.json.JSONObject;

/**This {@code IntentService} does the actual handling of the GCM message.
 * When the service is finished, it calls {@code completeWakefulIntent()} to release the wake lock.*/
public class GCMNotificationIntentService extends IntentService {

    public NotificationManager mNotificationManager;
    public static final String TAG = "GCMNotificationIntentService";
    NotificationCompat.Builder builder;
    /**
     * Static, so it keeps counting across intents while the process lives; it starts at 1 and is
     * used both as the PendingIntent request code and the notify id before being advanced.
     */
    public static int NOTIFICATION_ID = 1;
    /**
     * These parsed fields are cleared for each "message" extra and assigned as it parses, so a
     * message never carries an earlier one's product.
     */
    String productCode;
    String productType;
    String alertString;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String gcmId = this.getResources().getString(R.string.gcm_message_key);

        System.out.println("**************GCMNotificationIntentService onHandleIntent**********");

        Bundle extras = intent.getExtras();
        Log.e(TAG, "Received Bundle: " + extras.toString());
        String messageString = intent.getStringExtra("message");
        if (messageString != null) {
            productCode = productType = alertString = null;
            try {
                JSONObject jobj = new JSONObject(messageString);
                // getString throws JSONException when a key is missing, so the fields after it
                // stay null; for example, a message lacking "action_type" keeps productCode but
                // leaves productType and alertString null.
                productCode = jobj.getString("click_action");
                productType = jobj.getString("action_type");
                alertString = jobj.getString("alert");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "Received String of extra: " + messageString);
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        System.out.println("**productCode**" + productCode);
        System.out.println("**productType**" + productType);
        System.out.print("Product Code and Product Type" + productCode + " "
                + productType);
        // Only the three message types checked below post a notification; any other type posts
        // nothing, but the badge is still set from the unchanged count.
        String messageType = gcm.getMessageType(intent);
        Log.e(TAG, "messageType: " + messageType);

        if (messageString != null) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                sendNotification("Send error: " + messageString);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + messageString);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // A message without an alert shows as it came.
                sendNotification(alertString != null ? alertString : messageString);
            }
            // The count passed here already includes the increment sendNotification just made, so
            // the badge matches the number of notifications posted so far.
            BadgeNotiCount.setBadge(getApplicationContext(),
                    BadgeNotiCount.notiCount);
        }

        // Release the wake lock provided by the receiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {

        Log.d(TAG, "Preparing to send notification...: " + msg);

        Uri uri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, SplashActivity.class);
        System.out.println("**productCode Intent **" + productCode);
        System.out.println("**productType Intent**" + productType);
        notificationIntent.putExtra("ProductCode", productCode);
        notificationIntent.putExtra("ProductType", productType);
        // With CLEAR_TOP and SINGLE_TOP, an existing SplashActivity instance in the task is
        // brought to the top with the activities above it cleared, instead of a second instance
        // being started.
        notificationIntent
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. The request code is the id the
        // notification is posted under, so each notification keeps its own intent and extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Bitmap largeicon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ajlogo144);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this);
        mBuilder.setSmallIcon(R.drawable.ajlogo72).setLargeIcon(
                largeicon);

        mBuilder.setContentTitle("Example Store").setStyle(
                new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg);

        mBuilder.setSound(uri);
        mBuilder.setContentIntent(contentIntent);
        // Tapping the notification removes it from the shade.
        mBuilder.setAutoCancel(true);
        BadgeNotiCount.notiCount++;
        // Posts under the current id and then advances it: the first notification uses id 1 and
        // request code 1, the next uses 2, so the log below prints the already advanced value.
        mNotificationManager.notify(NOTIFICATION_ID++, mBuilder.build());
        System.out.println("COUNT ===" + BadgeNotiCount.notiCount
                + " NOTIFICATION ID ::::::::" + NOTIFICATION_ID);
        Log.d(TAG, "Notification sent successfully.");
    }

}
