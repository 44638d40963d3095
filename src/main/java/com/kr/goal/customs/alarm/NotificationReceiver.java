/*
 * Turns each received broadcast into one notification whose tap opens VersusActivity.
 * Utils.NOTIFICATION_ID serves both as the PendingIntent request code and as the notification id,
 * so every firing replaces the previous reminder instead of adding another.
 */
package com.kr.goal.customs.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.kr.goal.R;
import com.kr.goal.VersusActivity;
import com.kr.goal.customs.Utils;

/**
 * Receives the daily alarm set by Utils.startLocalNotification and posts the reminder that
 * opens the match list.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = new Intent(context, VersusActivity.class);
        // A receiver has no activity task of its own, so NEW_TASK is needed to start one;
        // CLEAR_TOP drops any screens above an existing VersusActivity.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT keeps the one PendingIntent for this request code and refreshes the
        // intent it carries.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                Utils.NOTIFICATION_ID, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(Utils.NOTIFICATION_ID, builder.build());
    }
}
