/*
 * Loads and shows AdMob native express and interstitial ads for one Activity, gated by the flags,
 * test devices and point settings of the shared SybefenAdsManager. An instance is built through
 * AdManagerBuilder, then initializeAds loads whichever ad kinds are configured and enabled. Each
 * displayInterstitial call adds points that are stored through AdsPreferencesManager, and the ad
 * shows only once they reach the required threshold and any protection time has passed. Closing an
 * interstitial reloads it and resets the points. The resume, pause and destroy methods pass
 * lifecycle calls on to the native view.
 */
package com.sybefen.ads;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * This handles all the Main Ads
 */

public class AdManager {

    /**
     * Global source of the enable flags, test device ids, point settings, random-mode bounds and
     * protection time read throughout this class.
     */
    private final SybefenAdsManager adsManager = SybefenAdsManager.getInstance();
    private final AdsPreferencesManager preferencesManager;

    private final Activity activity;
    private final String interstitialUnitId;

    @IdRes
    private final int nativeViewId;
    private final AdSize adSize;

    /**
     * Stays null unless loadNativeAd found both a container and a non-empty unit id, so the
     * lifecycle methods check it before use.
     */
    private NativeExpressAdView nativeAdView;
    private InterstitialAd interstitialAd;
    private String nativeAdUnitId;

    public interface InterstitialAction {
        void doAfterInterstitialAction();
    }

    /**
     * The builder's activity must be non-null, since its application context is fetched here for
     * the preferences.
     */
    private AdManager(AdManagerBuilder builder) {
        preferencesManager = AdsPreferencesManager.getInstance(builder.activity.getApplicationContext());
        this.activity = builder.activity;
        this.interstitialUnitId = builder.interstitialUnitId;
        this.nativeViewId = builder.nativeViewId;
        this.adSize = builder.adSize;
        this.nativeAdUnitId = builder.nativeAdUnitId;
    }

    public void initializeAds() {
        if (adsManager.areAdsEnabled()) {

            //Initialize Interstitial Ad
            if (adsManager.areInterstitialsEnabled() && interstitialUnitId != null) {
                loadInterstitial();
            }

            //Initialize Native Express Ad
            if (adsManager.areNativesEnabled()) {
                // If the builder never set a native view, nativeAdUnitId is null, so
                // TextUtils.isEmpty makes loadNativeAd skip creating the view.
                loadNativeAd(nativeViewId);
            }
        }
    }

    /** Native Ads - Native Express **/
    private void loadNativeAd(@IdRes int viewId) {

        //Checks if the activity is in a proper state
        if(this.activity == null || this.activity.isFinishing()) {
            return;
        }

        //Finds the container to be filled with the native advertisement
        ViewGroup container = (ViewGroup) this.activity.findViewById(viewId);

        //Checks there is actually a container view
        //Checks there is an actual adUnitID

        if (container != null && !TextUtils.isEmpty(nativeAdUnitId)) {
            nativeAdView = new NativeExpressAdView(this.activity);

            //Checks that the user has set an Ad Size, else default it to full width, 80 dp.
            if(this.adSize != null) {
                nativeAdView.setAdSize(this.adSize);
            } else {
                // Without an explicit size, the ad fills the container width and is 80 dp high.
                nativeAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 80));
            }
            nativeAdView.setAdUnitId(nativeAdUnitId);
            container.addView(nativeAdView);
        }

        // Skipped when no view was created above, so a missing container or unit id means no
        // request is sent.
        if (nativeAdView != null) {

            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load collapses the view to zero height rather than removing it, so
                    // it stays in the container but takes no space.
                    hideNativeAd();
                }
            });

            nativeAdView.loadAd(createAdRequest());
        }
    }

    private void hideNativeAd() {
        // The layout params come from the container through addView in loadNativeAd, so this is
        // only reached after that succeeded.
        ViewGroup.LayoutParams layoutParams = nativeAdView.getLayoutParams();
        layoutParams.height = 0;
        nativeAdView.setLayoutParams(layoutParams);
    }

    /**
     * Every native and interstitial request goes through here, so each one carries the current
     * test device list.
     */
    private AdRequest createAdRequest() {
        AdRequest.Builder request = new AdRequest.Builder();
        Timber.d("Creating ad request...");
        Timber.d("How many test devices are available? %d", adsManager.getTestDevices().size());
        for (String device : adsManager.getTestDevices()) {
            request.addTestDevice(device);
        }
        return request.build();
    }

    /** Interstitial Ads **/
    private void loadInterstitial() {
        // The listener is attached before loadAd so that onAdLoaded can log the mediation adapter
        // once the ad arrives.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(interstitialUnitId);
        setInterstitialListener();
        interstitialAd.loadAd(createAdRequest());
    }

    /**
     * The stored timestamp is what getSecondsSinceLastInterstitial measures against, so passing
     * false leaves the protection window unchanged.
     */
    private void showInterstitial(boolean registerLastTime) {
        interstitialAd.show();
        if (registerLastTime) {
            preferencesManager.saveLastTimeShowedInterstitial(System.currentTimeMillis());
        }
    }

    private void setInterstitialListener() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading on close gives the next display call a ready ad, and resetting makes
                // the points start again from zero.
                interstitialAd.loadAd(createAdRequest());
                resetInterstitialPoints();
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Timber.d("Mediation className : %s", interstitialAd.getMediationAdapterClassName());
            }
        });
    }

    /**
     * The conditions are evaluated left to right, so shouldShowInterstitial, which saves the added
     * points, runs whenever ads are on and an interstitial exists, even if isLoaded then fails. It
     * returns true only when the ad was shown.
     */
    public boolean displayInterstitial(double actionValue) {
        boolean displayed = false;
        if (adsManager.areAdsEnabled() && interstitialAd != null && shouldShowInterstitial(actionValue) && interstitialAd.isLoaded()) {
            // Puts back the default listener in case the callback overload replaced it with one
            // that runs an action.
            setInterstitialListener();
            showInterstitial(true);
            displayed = true;
        }
        return displayed;
    }

    public void displayInterstitial(double actionValue, InterstitialAction interstitialAction) {
        if (adsManager.areAdsEnabled() && interstitialAd != null && shouldShowInterstitial(actionValue) && interstitialAd.isLoaded()) {
            showInterstitial(true);
            // This listener replaces the default one and runs the caller's action after the close.
            // In the else branch the action runs at once, so the caller continues either way.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(createAdRequest());
                    resetInterstitialPoints();
                    interstitialAction.doAfterInterstitialAction();
                    super.onAdClosed();
                }
            });
        } else {
            interstitialAction.doAfterInterstitialAction();
        }
    }

    /**
     * Ignores points and protection time; only the enable flags and the load state decide whether
     * the ad shows.
     */
    public boolean displayInterstitialNow(boolean updateLastTime) {
        boolean displayed = false;
        if (adsManager.areAdsEnabled() && adsManager.areInterstitialsEnabled() && interstitialAd != null && interstitialAd.isLoaded()) {
            setInterstitialListener();
            showInterstitial(updateLastTime);
            displayed = true;
        }
        return displayed;
    }

    public void displayInterstitialNow(boolean updateLastTime, InterstitialAction interstitialAction) {
        if (adsManager.areAdsEnabled() && adsManager.areInterstitialsEnabled() && interstitialAd != null && interstitialAd.isLoaded()) {
            showInterstitial(updateLastTime);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(createAdRequest());
                    resetInterstitialPoints();
                    interstitialAction.doAfterInterstitialAction();
                    super.onAdClosed();
                }
            });
        } else {
            interstitialAction.doAfterInterstitialAction();
        }
    }

    /** Interstitial Points **/

    private void resetInterstitialPoints() {
        // In random mode a new threshold between the configured min and max is drawn each time the
        // points reset.
        preferencesManager.saveCurrentPointsForInterstitial(0.0);
        if (adsManager.isRandomModeEnabled()) {
            generateRandomInterstitialPoints(adsManager.getRandomMinPoints(), adsManager.getRandomMaxPoints());
        }
    }

    /**
     * The value passed to getTimesToShowInterstitial depends on the mode: the random minimum in
     * random mode, otherwise the fixed points setting.
     */
    private int getRequiredInterstitialPoints() {
        boolean isRandomModeEnabled = adsManager.isRandomModeEnabled();
        return preferencesManager.getTimesToShowInterstitial(isRandomModeEnabled ? adsManager.getRandomMinPoints() : adsManager.getPointsToShowInterstitial());
    }

    private void generateRandomInterstitialPoints(int min, int max) {
        // Math.random() is in [0, 1), and it is scaled by max - min + 1 and truncated, which gives
        // a whole number from min to max inclusive; with min 3 and max 5 the range [3, 6) gives 3,
        // 4 or 5.
        int random = (int) (Math.random() * (max - (min - 1)) + min);
        Timber.d("Next random number to show ads : %d", random);
        preferencesManager.savePointsToShowInterstitial(random);
    }

    /** Protection Time **/
    private boolean shouldShowInterstitial(double points) {
        // Rounding to one decimal stops floating-point drift from piling up: a current value of
        // 0.1 plus 0.2 gives 0.30000000000000004, which is stored as 0.3.
        double nextPoints = roundDouble((preferencesManager.getCurrentPointsToInterstitial() + points), 1);
        preferencesManager.saveCurrentPointsForInterstitial(nextPoints);
        Timber.d("Current points to show interstitial : %f of %d",nextPoints, getRequiredInterstitialPoints());

        // The time check must be strictly greater: with a protection time of 60 and the last ad 45
        // seconds ago, this returns false even when the points are enough.
        return (adsManager.areInterstitialsEnabled() && nextPoints >= getRequiredInterstitialPoints() && (!adsManager.isProtectionTimeEnabled() || getSecondsSinceLastInterstitial() > adsManager.getProtectionTime()));
    }

    private long getSecondsSinceLastInterstitial() {
        // toSeconds truncates, so 59,999 ms counts as 59 seconds.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - getLastInterstitialTime());
        Timber.d("Seconds since last interstitial : %d ; Protection time : %d", seconds, adsManager.getProtectionTime());
        return seconds;
    }

    private long getLastInterstitialTime() {
        return preferencesManager.getLastTimeInterstitialShowed();
    }

    /**
     * The method rounds the received value with the given decimal.
     */

    private double roundDouble(double value, int decimals) {
        if (decimals < 0) throw new IllegalArgumentException();
        // new BigDecimal(double) keeps the exact binary value, so a value such as 2.55, stored
        // just below it, rounds down to 2.5 despite HALF_UP.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(decimals, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Each lifecycle method only reaches the native view and does nothing when none was created.
     */
    public void resumeAds() {
        if (nativeAdView != null) {
            nativeAdView.resume();
        }
    }

    public void pauseAds() {
        if (nativeAdView != null) {
            nativeAdView.pause();
        }
    }

    public void destroyAds() {
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
    }

    /** Builder **/

    public static class AdManagerBuilder {
        /**
         * Fields left unset stay null or 0, which turns off the matching ad kind in initializeAds
         * and loadNativeAd.
         */
        private Activity activity;
        private String interstitialUnitId, nativeAdUnitId;
        @IdRes private int nativeViewId;
        private AdSize adSize;

        public AdManagerBuilder(Activity activity) {
            this.activity = activity;
        }

        public AdManagerBuilder enableNativeOnView(@IdRes int viewId, String adUnitID) {
            nativeViewId = viewId;
            nativeAdUnitId = adUnitID;
            return this;
        }

        public AdManagerBuilder enableNativeOnView(@IdRes int viewId, @StringRes int adUnitID) {
            nativeViewId = viewId;
            // The @StringRes overloads resolve the id through the activity at once, so it must be
            // non-null when they are called.
            nativeAdUnitId = activity.getString(adUnitID);
            return this;
        }

        /**
         * The two-argument overloads leave adSize as it was, so a size set earlier still applies
         * when one of them is called later.
         */
        public AdManagerBuilder enableNativeOnView(@IdRes int viewId, String adUnitID, AdSize adSize) {
            nativeViewId = viewId;
            this.adSize = adSize;
            nativeAdUnitId = adUnitID;
            return this;
        }

        public AdManagerBuilder enableNativeOnView(@IdRes int viewId, @StringRes int adUnitID, AdSize adSize) {
            nativeViewId = viewId;
            this.adSize = adSize;
            nativeAdUnitId = activity.getString(adUnitID);
            return this;
        }

        public AdManagerBuilder enableInterstitialsWithUnitId(String interstitialUnitId) {
            this.interstitialUnitId = interstitialUnitId;
            return this;
        }

        public AdManagerBuilder enableInterstitialsWithUnitId(@StringRes int interstitialUnitId) {
            this.interstitialUnitId = activity.getString(interstitialUnitId);
            return this;
        }

        public AdManager build() {
            return new AdManager(this);
        }
    }
}
