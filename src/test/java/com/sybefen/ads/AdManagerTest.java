/*
 * Robolectric tests of interstitial pacing through AdManager. Each test sets a configuration
 * needing 3 points, with a random range of 2 to 4 and 60 seconds of protection when those are on.
 * It then starts an AdManager with interstitials enabled and reads the stored state back through
 * AdsPreferencesManager. Idling the main looper runs the work AdManager posts, which the tests use
 * to tell an interstitial that is shown apart from one that is closed.
 */
package com.sybefen.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final AdsPreferencesManager prefs = AdsPreferencesManager.getInstance(app);
  /**
   * Counts how many times the actions passed to displayInterstitial have run.
   */
  private int actions;

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Replaces the whole configuration, so a call in the middle of a test changes the flags seen by
   * the next display call.
   */
  private void conf(boolean ads, boolean inter, boolean random, boolean protect) {
    SybefenAdsManager.getInstance().setConfiguration(
        new SybefenAdsManager.AdsConfiguration.AdsConfigurationBuilder(app).enableAds(ads)
            .enableInterstitialAds(inter).showInterstitialsEvery(3)
            .enableRandomModeBetween(random, 2, 4).enableTimeProtection(protect, 60).build());
  }

  private AdManager manager(boolean random, boolean protect) {
    idle(); // the app's own Remote Config set-up runs first
    conf(true, true, random, protect);
    AdManager m = new AdManager.AdManagerBuilder(Robolectric.buildActivity(Activity.class).setup().get())
        .enableInterstitialsWithUnitId("unit").build();
    m.initializeAds();
    idle();
    return m;
  }

  @Test
  public void pointsAddUpToFixedThresholdAndResetOnClose() {
    AdManager m = manager(false, false);
    assertFalse(m.displayInterstitial(0.1));
    assertFalse(m.displayInterstitial(0.2));
    assertEquals(0.3, prefs.getCurrentPointsToInterstitial(), 0);
    // 0.3 plus 2.6 gives 2.9, still below 3, so the action is expected to run at once and the
    // points to stay stored.
    m.displayInterstitial(2.6, () -> actions++);
    assertEquals(1, actions);
    assertEquals(2.9, prefs.getCurrentPointsToInterstitial(), 0);
    // 2.9 plus 0.1 reaches 3, so the interstitial shows and its action is expected to wait until
    // the looper idles, when the points are reset to 0.
    m.displayInterstitial(0.1, () -> actions++);
    assertEquals(1, actions);
    idle();
    assertEquals(2, actions);
    assertEquals(0, prefs.getCurrentPointsToInterstitial(), 0);
  }

  @Test
  public void randomModeThreshold() {
    AdManager m = manager(true, false);
    // With random mode on, the tests expect the first interstitial on the second single point.
    assertFalse(m.displayInterstitial(1));
    assertTrue(m.displayInterstitial(1));
    for (int i = 0; i < 20; i++) {
      // Idling closes the last interstitial, after which a new threshold between 2 and 4 is
      // expected to be stored; one point short of it must not show, and the next point must.
      idle();
      int next = prefs.getTimesToShowInterstitial(-1);
      assertTrue(next >= 2 && next <= 4);
      assertFalse(m.displayInterstitial(next - 1));
      assertTrue(m.displayInterstitial(1));
    }
  }

  @Test
  public void protectionTimeBlocksSecondShow() {
    AdManager m = manager(false, true);
    assertTrue(m.displayInterstitial(3));
    idle();
    // Within 60 seconds of the last show, even a full 3 points are refused.
    assertFalse(m.displayInterstitial(3));
    prefs.saveLastTimeShowedInterstitial(System.currentTimeMillis() - 61000);
    // Once the last show is moved 61 seconds back, zero new points are enough, so the points from
    // the refused call are expected to still count.
    assertTrue(m.displayInterstitial(0));
  }

  @Test
  public void disabledAdsOrInterstitialsNeverShow() {
    AdManager m = manager(false, false);
    // Turning off ads, or only interstitials, blocks even 5 points; after both are back on, zero
    // new points show, relying on the points kept from the blocked calls.
    conf(false, true, false, false);
    assertFalse(m.displayInterstitial(5));
    conf(true, false, false, false);
    assertFalse(m.displayInterstitial(5));
    conf(true, true, false, false);
    assertTrue(m.displayInterstitial(0));
  }
}
