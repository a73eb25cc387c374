/*
 * Checks the ads around entering the app. The splash shows an interstitial once the saved
 * interstitial points reach the threshold, and only then opens the main screen. The main screen
 * fills its native ad container, and the ads-enabled flag follows a remote config fetched from the
 * URL held in the remoteconfig.url system property.
 */
package com.velsalia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.sybefen.ads.AdsPreferencesManager;
import com.sybefen.ads.SybefenAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity enter(double points) throws Exception {
        Activity splash = Start.launch();
        // Runs the splash's posted start-up work before the points are set, so the click sees the
        // value set here.
        idle();
        AdsPreferencesManager.getInstance(app).saveCurrentPointsForInterstitial(points);
        splash.findViewById(R.id.entrar).performClick();
        return splash;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void enterShowsInterstitialAtThresholdThenOpensMain() throws Exception {
        // At 1 point there is no interstitial: the main screen starts at once and nothing is
        // logged under InterstitialAd.
        assertEquals(MainActivity.class.getName(), next(enter(1)).getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        Activity splash = enter(2);
        // At 2 points the interstitial is shown instead, and the main screen waits until the
        // looper runs.
        assertNull(next(splash));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        idle();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void nativeAdFillsMainContainer() throws Exception {
        ViewGroup box = Start.follow(next(enter(0))).findViewById(R.id.native_container);
        idle();
        assertEquals(1, ((ViewGroup) box.getChildAt(0)).getChildCount());
    }

    private boolean fetchAdsEnabled(String url) {
        System.setProperty("remoteconfig.url", url);
        ((SybefenApplication) app).firebaseAdsInitialization();
        idle();
        return SybefenAdsManager.getInstance().areAdsEnabled();
    }

    @Test
    public void remoteConfigFetchSetsUpAds() throws Exception {
        File f = File.createTempFile("rconf", ".xml");
        String url = f.toURI().toString();
        // A fetch from a missing file keeps the default, with ads enabled.
        assertTrue(fetchAdsEnabled(url + "-missing"));
        Files.write(f.toPath(), ("<defaultsMap><entry><key>ads_enabled</key><value>false</value>"
                + "</entry></defaultsMap>").getBytes());
        // An ads_enabled value of false in the file disables ads.
        assertFalse(fetchAdsEnabled(url));
        // A later failed fetch keeps the last fetched value, false.
        assertFalse(fetchAdsEnabled(url + "-missing"));
        Files.write(f.toPath(), "<defaultsMap/>".getBytes());
        // An empty defaults map brings back the default, with ads enabled.
        assertTrue(fetchAdsEnabled(url));
        System.clearProperty("remoteconfig.url");
    }
}
