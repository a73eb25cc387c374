/*
 * Robolectric tests of the launch redirection driven by the "_safeguard_" remote value, which is
 * served from a temp XML defaults file whose URI goes in the "remoteconfig.url" system property.
 * Since each launch acts on the value activated by the launch before it, every test first launches
 * once just to prime a value. Results are checked by the type of activity that Start.launch
 * returns and by the intents that activity starts.
 */
package com.sybefen.safeguard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.velsalia.Splash;
import com.velsalia.Start;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafeguardTest {

  /**
   * The package that every value built by info sends users to.
   */
  private static final String T = "com.example.target";

  /**
   * Builds a value keyed by pkg; the tests expect a key of "com.velsalia" to apply and any other
   * key to be ignored.
   */
  private static String info(String pkg, boolean on) {
    return "{\"" + pkg + "\": {\"enabled\": " + on + ", \"to\": \"" + T + "\", \"icon\": \"\"}}";
  }

  // Sets the server value, launches (decided by the value activated before) and activates it.
  private static Activity launch(String server) throws Exception {
    File f = File.createTempFile("rcfg", ".xml");
    f.deleteOnExit();
    Files.write(f.toPath(), ("<defaultsMap><entry><key>_safeguard_</key><value>" + server
        + "</value></entry></defaultsMap>").getBytes("UTF-8"));
    System.setProperty("remoteconfig.url", f.toURI().toString());
    Activity a = Start.launch();
    // Runs the main-thread work queued by the launch, including the activation of the new value.
    shadowOf(Looper.getMainLooper()).idle();
    return a;
  }

  @Test public void redirectsToInstalledAppOrItsStorePage() throws Exception {
    // Only primes the enabled value for the next launch.
    launch(info("com.velsalia", true));
    Activity a = launch(info("com.velsalia", true));
    assertTrue(a instanceof SafeguardRedirectionActivity);
    a.findViewById(R.id.ibRedirectButton).performClick();
    // The target is not installed yet, so the button is expected to open its market page.
    assertEquals("market://details?id=" + T,
        shadowOf(a).getNextStartedActivity().getData().toString());
    // recreated after the process died: a new manager holds no info
    ReflectionHelpers.setStaticField(SafeguardManager.class, "instance", null);
    // Reuses the first activity's intent, so the recreated activity has to find the target there,
    // since the cleared manager holds no info.
    Activity again = Robolectric.buildActivity(SafeguardRedirectionActivity.class, a.getIntent())
        .setup().get();
    again.findViewById(R.id.ibRedirectButton).performClick();
    assertEquals("market://details?id=" + T,
        shadowOf(again).getNextStartedActivity().getData().toString());

    // Registers the target with a launcher activity, after which the button is expected to start
    // that app itself and finish the redirection activity.
    ComponentName c = new ComponentName(T, T + ".Main");
    ShadowPackageManager pm = shadowOf(a.getPackageManager());
    pm.addActivityIfNotPresent(c);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    pm.addIntentFilterForActivity(c, launcher);
    a.findViewById(R.id.ibRedirectButton).performClick();
    assertEquals(c, shadowOf(a).getNextStartedActivity().getComponent());
    assertTrue(a.isFinishing());
  }

  @Test public void opensSplashWhenNoRedirectionApplies() throws Exception {
    launch(info("com.velsalia", true));
    // This launch is still decided by the enabled info and only activates an empty value.
    launch("");
    SafeguardManager m = SafeguardManager.getInstance();
    // decided by the empty value: Splash though the kept info is enabled
    assertTrue(launch(info("com.velsalia", false)) instanceof Splash);
    assertTrue(m.getSafeguardInfo().isEnabled());
    // decided by the disabled info
    assertTrue(launch(info("com.other", true)) instanceof Splash);
    assertFalse(m.getSafeguardInfo().isEnabled());
    // decided by another package's key, then by malformed JSON: no info is left
    assertTrue(launch("{\"com.velsalia\": ") instanceof Splash);
    assertNull(m.getSafeguardInfo());
    assertTrue(launch("") instanceof Splash);
    assertNull(m.getSafeguardInfo());
  }
}
