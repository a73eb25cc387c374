/*
 * Splash screen that applies the saved or device language, styles its texts with a bundled font,
 * and opens MainActivity when the enter button is pressed. The press first goes through the
 * AdManager interstitial, weighted by a points value from Remote Config, and MainActivity starts
 * only in the callback run after that step.
 */
package com.velsalia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sybefen.ads.AdManager;

import java.util.Locale;

public class Splash extends AppCompatActivity {

  SharedPreferences prefs;

  TextView estadosText, whatsappText, welcomeText;
  Button enterButton;
  private FirebaseRemoteConfig remoteConfig;

  private AdManager adManager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Window features are requested before super.onCreate and setContentView, as they can't be
    // requested once content exists.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);

    // With no saved "language", the device's default language is used.
    prefs = getSharedPreferences("estados", MODE_PRIVATE);
    String lang = prefs.getString("language", Locale.getDefault().getLanguage());
    // Runs before setContentView so the inflated layout resolves strings for the chosen locale.
    setAppLanguage(lang);

    setContentView(R.layout.activity_splash);

    remoteConfig = FirebaseRemoteConfig.getInstance();

    adManager =
        new AdManager.AdManagerBuilder(this).enableInterstitialsWithUnitId(R.string.INTERSTITIAL_UNIT_ID).build();
    adManager.initializeAds();

    estadosText = (TextView) findViewById(R.id.estados);
    whatsappText = (TextView) findViewById(R.id.whatsapp);
    welcomeText = (TextView) findViewById(R.id.welcome);
    enterButton = (Button) findViewById(R.id.entrar);

    // The font file must exist in assets, since createFromAsset reads it by this path.
    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/segoeuii.ttf");

    estadosText.setTypeface(tf);
    whatsappText.setTypeface(tf);

    welcomeText.setTypeface(tf);

    enterButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        adManager.displayInterstitial(remoteConfig.getDouble("ads_primary_action_points"),
            new AdManager.InterstitialAction() {
              @Override public void doAfterInterstitialAction() {
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task instead of
                // stacking a new one above it.
                Intent abreMain =
                    new Intent(Splash.this, MainActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(abreMain);
                // Finishing keeps the splash off the back stack.
                finish();
              }
            });
      }
    });
  }

  /**
   * Changes both the default Locale and this activity's resources configuration; a code such as
   * "es" becomes a Locale with no country part.
   */
  private void setAppLanguage(String language) {
    Locale locale = new Locale(language);
    Locale.setDefault(locale);
    Configuration configuration = new Configuration();
    configuration.locale = locale;
    getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
  }
}
