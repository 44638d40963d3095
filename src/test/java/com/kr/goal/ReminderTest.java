/*
 * Opens VersusActivity under a time zone chosen so the local clock reads about 22:00, then checks
 * the single repeating alarm it schedules, fires that alarm's saved broadcast, and follows the
 * resulting notification back to the list. The test changes the JVM's default zone, and
 * restoreZone puts the original back after each test.
 */
package com.kr.goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.kr.goal.customs.Utils;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Captured when the test instance is created, before the test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theListSetsADailyReminderThatOpensTheList() throws Exception {
        // A zone where it is 22:00 now: today's 20:01 has passed, so the first reminder is tomorrow's.
        long day = AlarmManager.INTERVAL_DAY;
        long now = System.currentTimeMillis();
        // floorMod gives the shift from UTC that makes local time 22:00; offsets over half a day
        // are then turned negative. At 03:00 UTC, 22h minus 3h is 19h, 19h minus 24h is minus 5h,
        // and 03:00 UTC minus 5h is 22:00.
        long offset = Math.floorMod(22 * 3600 * 1000L - now, day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Evening"));
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(VersusActivity.class).setup();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, at.get(Calendar.MINUTE));
        // With local time near 22:00, today's 20:01 is past, so the trigger must be tomorrow's,
        // about 23 hours ahead and never more than a day.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + day);

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        app.sendBroadcast(fired);
        // sendBroadcast only queues delivery; running the main looper lets the receiver post the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getNotification(Utils.NOTIFICATION_ID);
        assertEquals("Goal", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((reminder.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Sending the content intent records the start it asks for, which getNextStartedActivity
        // then returns.
        reminder.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VersusActivity.class.getName(), opened.getComponent().getClassName());
    }
}
