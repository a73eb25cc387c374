/*
 * Full-screen screen that shows an app icon and, on button press, opens the package named in the
 * SafeguardInfo extra: its launch intent if installed, else the store app, else the store web
 * page.
 */
package com.sybefen.safeguard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SafeguardRedirectionActivity extends AppCompatActivity {

  private String packageToLaunch;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Title and fullscreen flags are set before setContentView, since window features must be
    // requested before content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_redirection);

    // Stays empty when the intent carries no SafeguardInfo, for example if this activity is opened
    // on its own. The intent keeps it when the process is recreated; the manager doesn't.
    String icon = "";
    SafeguardInfo safeguardInfo =
        (SafeguardInfo) getIntent().getSerializableExtra(SafeguardManager.EXTRA_SAFEGUARD_INFO);
    if (safeguardInfo != null) {
      packageToLaunch = safeguardInfo.getTo();
      icon = safeguardInfo.getIcon();
    }

    ImageButton redirectButton = (ImageButton) findViewById(R.id.ibRedirectButton);
    ImageView imageView = (ImageView) findViewById(R.id.ivAppICon);
    Glide.with(this).load(icon).into(imageView);
    redirectButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // Returns null when the package is not installed or has no launcher activity, which sends
        // the user to the store instead.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageToLaunch);
        if (intent != null) {
          intent.addCategory(Intent.CATEGORY_LAUNCHER);
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
          // This screen is finished before the launch, so returning from the other app does not
          // bring it back.
          finish();
          startActivity(intent);
        } else {
          // The store screen opens without finishing this activity, so backing out of it returns
          // here.
          Uri marketUri = Uri.parse("market://details?id=" + packageToLaunch);
          Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
          marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
          try {
            startActivity(marketIntent);
          } catch (ActivityNotFoundException exception) {
            // Without an app that handles market: links, the same listing opens as a web URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "http://play.google.com/store/apps/details?id=" + packageToLaunch)));
          }
        }
      }
    });
  }
}
