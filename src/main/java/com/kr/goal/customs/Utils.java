/*
 * Static helpers and constants shared across the app. They cover the service address and timeout,
 * a connectivity check, long toasts, a per-install id cached in private preferences, a plain-text
 * share chooser, and a daily 20:01 alarm that wakes NotificationReceiver.
 */
package com.kr.goal.customs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.kr.goal.R;
import com.kr.goal.customs.alarm.NotificationReceiver;

import java.util.Calendar;

public class Utils {


    /**
     * Name of the request parameter that selects the server operation. For example, VersusAdapter
     * sends "2.0" for a vote and "1.0" or "3.0" to reload a list.
     */
    public static final String JSON_ACTION = "ACTION";


    public static final String MARKET = "https://play.google.com/store/apps/details?id=";
    public static final String APP_STRING_ID = "com.kr.goal";
    public static final String DEV_LINK = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";

    /**
     * 30 * 1000 = 30,000 ms, applied by CustomHttpClient before every request.
     */
    public static final int TIMEOUT = 30 * 1000;

    /**
     * Read from the goal.service.url system property if it is set, otherwise the built-in address.
     * It is fixed once, when the class loads.
     */
    public static final String WEB_SERVICE_URL = System.getProperty("goal.service.url", "http://www.service-host.example/services/koora/service/service.php");

    /**
     * Request code of the alarm PendingIntent. Reusing it with the same intent lets a later call
     * replace the existing alarm instead of adding another.
     */
    public static final int NOTIFICATION_ID = 100;

    /**
     * Used both as the preferences file name and as the key inside that file.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    public static final boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected.
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnected();
        return isConnected;
    }

    public static void makeToast(int msgId, Context context) {
        Toast.makeText(context, context.getResources().getString(msgId), Toast.LENGTH_LONG).show();
    }

    /**
     * The first call copies ANDROID_ID into private preferences, and later calls return the stored
     * copy. synchronized on the class keeps two first calls from both reading null and writing.
     * commit writes synchronously before returning.
     */
    synchronized public static String getPrefUniqueId(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        String id = sharedPrefs.getString(PREF_UNIQUE_ID, null);
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREF_UNIQUE_ID, id);
            editor.commit();
        }
        return id;
    }

    public static void PRINT(String string) {
        System.out.println("DEVLOG: "+string);
    }

    /**
     * No new-task flag is added, so the context must be able to start an activity directly, as an
     * Activity can.
     */
    public static void share(Context context,String msg) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, msg);
        context.startActivity(Intent.createChooser(i, context.getString(R.string.share_using)));
    }

    public static void startLocalNotification(Context context) {

        // Only the hour and minute are set, so the seconds and milliseconds of the current time
        // are kept.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 01);
        // A time equal to or before now moves to tomorrow. For example, a call at 21:30 schedules
        // the next day at 20:01, and a call at 19:00 schedules today at 20:01.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(APP_STRING_ID);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP fires on wall-clock time even if the device is asleep, then repeats every
        // INTERVAL_DAY.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                pendingIntent);


    }

}
