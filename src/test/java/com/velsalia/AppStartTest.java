/*
 * Boots the app under Robolectric through Start.launch and checks what start-up leaves behind: log
 * lines under the tags Fabric, Crashlytics and Answers, the ads manager's settings, the splash
 * screen's language and font, and the notifications a push message raises. Each check reads the
 * Android log captured by ShadowLog, which logs() joins into one string per tag. The restoreLocale
 * hook undoes the default-locale changes and Timber trees that a test leaves, so the tests do not
 * depend on their order.
 */
package com.velsalia;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import com.sybefen.ads.SybefenAdsManager;
import com.sybefen.fcm.SybefenMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AppStartTest {

    /**
     * Captured when the test instance is built, before the test body runs, so restoreLocale can
     * put back the JVM default that the splash or the test changes.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
        // Removes every planted Timber tree, since Timber keeps its trees in static state that
        // outlives one test's application.
        Timber.uprootAll();
    }

    private static String logs(String tag) {
        StringBuilder s = new StringBuilder();
        // Each entry is the numeric priority followed by the message and a newline; for example
        // Log.i with "X" becomes "4X\n", since INFO is 4 and WARN is 5. The tests match on these
        // prefixes.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) s.append(i.type).append(i.msg).append('\n');
        return s.toString();
    }

    @Test
    public void startsServicesAndOpensSplash() throws Exception {
        // launch follows every activity that the launcher's activity starts, so the last screen
        // being Splash means nothing further is opened on its own from there.
        assertTrue(Start.launch() instanceof Splash);
        assertTrue(logs("Fabric").contains("Started for com.velsalia with [Crashlytics]"));
        assertTrue(logs("Crashlytics").contains("Override initialization : FCM"));
        assertTrue(SybefenAdsManager.getInstance().areAdsEnabled());
        assertEquals(3, SybefenAdsManager.getInstance().getPointsToShowInterstitial());
        Timber.tag("T").v("verbose");
        Timber.tag("T").d("debug");
        Timber.tag("T").w(new IllegalStateException("boom"), "warn");
        String log = logs("Crashlytics");
        // The verbose message never reaches the Crashlytics log, while the debug message arrives
        // at INFO priority, prefix 4, with its tag in brackets.
        assertFalse(log.contains("verbose"));
        assertTrue(log.contains("4[T] : debug\n"));
        assertTrue(log.contains("4[T] : warn"));
        // The throwable given with the warning also reaches Crashlytics.logException, which logs
        // "Non-fatal" at WARN, prefix 5.
        assertTrue(log.contains("5Non-fatal\n"));
    }

    @Test
    public void splashAppliesLanguageAndFont() throws Exception {
        // The "language" key in the "estados" preferences wins over the default locale; commit
        // writes synchronously, so the splash reads the value when it is built.
        getApplication().getSharedPreferences("estados", 0).edit().putString("language", "de").commit();
        assertLanguage(Start.launch(), "de");
        getApplication().getSharedPreferences("estados", 0).edit().clear().commit();
        // With the saved language cleared, the splash falls back to the JVM default locale, here
        // Italian.
        Locale.setDefault(Locale.ITALIAN);
        Activity splash = Start.launch();
        assertLanguage(splash, "it");
        for (int id : new int[] {R.id.estados, R.id.whatsapp, R.id.welcome}) {
            Typeface tf = ((TextView) splash.findViewById(id)).getTypeface();
            // All three texts must use the same font asset; the shadow reports the asset path as
            // the family name.
            assertEquals("fonts/segoeuii.ttf", shadowOf(tf).getFontDescription().getFamilyName());
        }
    }

    /**
     * Checks both the JVM default and the activity's resource configuration, since changing only
     * one would leave some text in the old language.
     */
    private static void assertLanguage(Activity a, String lang) {
        assertEquals(lang, Locale.getDefault().getLanguage());
        assertEquals(lang, a.getResources().getConfiguration().locale.getLanguage());
    }

    private static List<Notification> push(Intent intent) {
        // create then startCommand hands the intent's extras to the messaging service as an
        // incoming message, and the NotificationManager shadow then lists everything that was
        // posted.
        Robolectric.buildService(SybefenMessagingService.class, intent).create().startCommand(0, 1);
        return shadowOf((NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void pushMessageShowsNotificationOpeningApp() throws Exception {
        List<Notification> ns = push(new Intent().putExtra("collapse_key", "k")
                .putExtra("gcm.notification.title", "Hi").putExtra("gcm.notification.body", "Body"));
        // An Answers event prints its name and then its attributes in insertion order, as
        // AnswersEvent's LinkedHashMap keeps them; Locale and SDK Version come from the test
        // environment.
        String attrs = " {Collapse-Key=k, Locale=en, SDK Version=35}\n";
        // A message that carries a notification yields two INFO events, first the received event
        // and then the shown event.
        assertEquals("4FCM Message Received" + attrs + "4FCM Notification Shown" + attrs, logs("Answers"));
        assertEquals(1, ns.size());
        Notification n = ns.get(0);
        assertEquals("Hi", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", n.extras.getString(Notification.EXTRA_TEXT));
        // The tap target is read back from the saved intent of the PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SafeguardActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void dataOnlyPushShowsNoNotification() {
        // Without the gcm.notification keys no notification is posted, and only the received event
        // is logged.
        assertTrue(push(new Intent().putExtra("collapse_key", "d")).isEmpty());
        assertEquals("4FCM Message Received {Collapse-Key=d, Locale=en"
                + ", SDK Version=35}\n", logs("Answers"));
    }
}
