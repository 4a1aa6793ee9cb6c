/*
 * Pass-through screen that opens a live class stream URL from its intent extras and then closes
 * itself. It tries a Custom Tab first and falls back to the app's WebViewActivity if that launch
 * throws.
 */
package com.quavodor.chat.modules.live_class.controller.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.modules.ana.activities.WebViewActivity;

public class RedirectToLiveClassActivity extends BaseActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      changeScreenOrientationForTablet10Inch(this);
      setContentView(R.layout.activity_redirect_to_live_class);
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
         String liveClassStreamUrl = extras.getString("liveClassStreamUrl");
         // With no extras or an empty URL, nothing is launched and the activity stays open on its
         // own layout.
         if(!TextUtils.isEmpty(liveClassStreamUrl)) {
            try {
               openLiveClassInCustomTab(liveClassStreamUrl);
            } catch (Exception e) {
               openLiveClassInWebView(liveClassStreamUrl);
            }
            // Runs after either launch path, so this screen leaves the back stack once the stream
            // has been handed off.
            finish();
         }
      }
   }

   private void openLiveClassInWebView(String liveClassStreamUrl) {
      Intent intent = new Intent(this, WebViewActivity.class);
      intent.putExtra("webUrl", liveClassStreamUrl);
      openActivity(intent);
   }

   /**
    * The tab hides its title and lets the URL bar hide on scroll. It uses the dark primary color
    * for the toolbar and the back arrow as the close icon.
    */
   private void openLiveClassInCustomTab(String url){
      CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
      builder.setShowTitle(false);
      builder.enableUrlBarHiding();
      builder.setToolbarColor(ContextCompat.getColor(this, R.color.color_primary_dark));
      Bitmap backIcon = BitmapFactory.decodeResource(getResources(),R.drawable.arrow_back);
      builder.setCloseButtonIcon(backIcon);
      // Create a CustomTabsIntent
      CustomTabsIntent customTabsIntent = builder.build();
      // Launch the URL in a custom tab
      customTabsIntent.launchUrl(this, Uri.parse(url));
   }
}
