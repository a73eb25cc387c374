/*
 * Checks the daily status reminder: a repeating RTC_WAKEUP alarm aimed at Receiver, set once on
 * first entry to the main screen, switched on and off from the navigation header with a
 * time-picker dialog, and the notification that Receiver posts. The fields hold the application,
 * the shadow of its alarm manager and the "estados" preferences that the app and the tests share.
 */
package com.velsalia;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.Switch;
import android.widget.TimePicker;

import com.velsalia.helper.FrasesDatabaseHelper;
import com.velsalia.receiver.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final SharedPreferences prefs = app.getSharedPreferences("estados", 0);

    /**
     * Goes from the splash to the main screen: the click on entrar posts work, so the looper must
     * idle before the next started activity exists; Start.follow then builds it.
     */
    private Activity main() throws Exception {
        Activity splash = Start.launch();
        splash.findViewById(R.id.entrar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Start.follow(shadowOf(splash).getNextStartedActivity());
    }

    private void assertDaily(int hour, int minute) {
        // Exactly one alarm must be pending, so a duplicate schedule or an alarm left behind fails
        // here.
        List<ShadowAlarmManager.ScheduledAlarm> all = alarms.getScheduledAlarms();
        assertEquals(1, all.size());
        ShadowAlarmManager.ScheduledAlarm a = all.get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(a.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
        // Compares minutes since midnight in local time; for example 7:30 gives 7*60+30 = 450. The
        // date is ignored, since the trigger may fall today or tomorrow.
        assertEquals(hour * 60 + minute, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        assertEquals(Receiver.class.getName(),
                shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void firstLaunchSchedulesNoonOnce() throws Exception {
        main();
        assertDaily(12, 0);
        // The "alarma" flag records that the first-launch alarm was set.
        assertTrue(prefs.getBoolean("alarma", false));
        // Takes the alarm out of the shadow's list, so anything found afterwards must come from
        // the second launch.
        alarms.getNextScheduledAlarm();
        main();
        // The second launch sees the flag and schedules nothing.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void switchSetsAndCancelsTheAlarm() throws Exception {
        Switch sw = (Switch) ((NavigationView) main().findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.notificaciones);
        // Turning the switch on opens the time dialog; cancelling it still leaves the default noon
        // alarm in place.
        sw.setChecked(true);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.cancel).performClick();
        assertFalse(d.isShowing());
        assertDaily(12, 0);
        // Turning the switch off cancels the alarm entirely.
        sw.setChecked(false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        sw.setChecked(true);
        d = ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) d.findViewById(R.id.timePicker);
        // Sets 7:30 through the picker; the set button then reschedules the single alarm at that
        // time instead of noon.
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        d.findViewById(R.id.date_time_set).performClick();
        assertFalse(d.isShowing());
        assertDaily(7, 30);
    }

    @Test
    public void receiverNotifiesANewStatusOfTheChosenLanguage() {
        // "bd" selects the statuses database, here statuses_de.
        prefs.edit().putString("bd", "de").commit();
        new Receiver().onReceive(app, null);
        // -1 when no id was stored, in which case the lookup below finds no status.
        int id = prefs.getInt("daily", -1);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(new FrasesDatabaseHelper(app, "statuses_de").getEstado(id).getEstado(),
                n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SafeguardActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
