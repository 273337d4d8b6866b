/*
 * Turns incoming Firebase Cloud Messaging events into app behaviour. A message with a data payload
 * has its "body", "title" and "nt" entries, plus the time it arrived, copied into a
 * MyNotification. That object is shown as a system notification, and tapping it opens MainActivity
 * with the object attached as the "my_noti" extra. A refreshed token is posted to the app server
 * as an "add_new_device" request, and the reply or error is only logged. Every notification goes
 * to channel "10001" with notification ID 0.
 */
package com.tm.almutadaber.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tm.almutadaber.MainActivity;
import com.tm.almutadaber.R;
import com.tm.almutadaber.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The builder and the channel created on Android O and later must use this same ID, or the
     * system will not show the notification there.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // A key missing from the data map reaches the notification as a null title, body or
            // type.
            handleNow(remoteMessage.getData());
        }

        remoteMessage.getNotification();
    }

    @Override
    public void onNewToken(String s) {
        // Firebase calls this when a token is first issued or later replaced, so the server learns
        // each new token.
        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String token) {
        System.out.println("FCM= token received");
        // The token goes as form parameters with device_type "1", and the response or error detail
        // is only printed.
        AndroidNetworking.post("https://app-server.example/api/mobile")
                .setOkHttpClient(Util.enableTls12OnPreLollipop().build())
                .addBodyParameter("type", "add_new_device")
                .addBodyParameter("device_token", token)
                .addBodyParameter("device_type", "1")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("FCM= " + response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        System.out.println("FCM= " + anError.getErrorDetail());
                    }
                });
    }

    private void handleNow(Map<String, String> map) {
        // Formats the time as year/month/day hour:minute:second on a 24-hour clock, in the
        // device's default locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        MyNotification myNotification = new MyNotification();
        myNotification.setBody(map.get("body"));
        myNotification.setTitle(map.get("title"));
        myNotification.setMsgType(map.get("nt"));
        // The stored date is when this device received the message, not when it was sent.
        myNotification.setDate("" + df.format(cal.getTime()));
        sendNotification(myNotification);
    }

    private void scheduleJob() {
    }

    private void sendNotification(MyNotification myNotification) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("my_noti", myNotification);
        // If MainActivity is already in the task, the activities above it are cleared and this
        // intent reaches the existing instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap fire only once. FLAG_UPDATE_CURRENT gives a pending intent
        // still waiting from an earlier message this message's extras. FLAG_IMMUTABLE is required
        // for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(myNotification.getTitle())
                .setContentText(myNotification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does nothing new, so running this for
            // every message is harmless.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.app_name3),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed ID 0 makes each new message replace the previous notification, so only the
        // latest one stays visible.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
