/*
 * Full-screen player that streams a video URL from the launching intent through a VideoView with
 * system media controls. onCreate sets the window to no-title and full-screen, shows a cancelable
 * buffering dialog, and loads the resolved URL with a Referer header. The prepared listener starts
 * playback and closes the dialog. The error listener closes it, finishes the activity and shows a
 * toast. onPause stops playback when finishing and otherwise pauses it, and a rotate handler flips
 * between portrait and landscape.
 */
package com.quavodor.chat.modules.live_class.controller.activities;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.manager.WebService;
import com.quavodor.chat.application.utilities.MLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class LiveClassVideoActivity extends BaseActivity {


   private String TAG = "SessionVideoActivity";
   private VideoView videoView;
   private ProgressDialog dialog;
   private int sessionId;
   private long studyTime = -1;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Window features must be requested before content is set, so this comes ahead of
      // super.onCreate and setContentView.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_live_class_video);
      dialog = new ProgressDialog(this);
      dialog.setCancelable(true);
      dialog.setMessage("Buffering....");
      dialog.show();
      videoView = findViewById(R.id.videoView);
      Bundle bundle = getIntent().getExtras();
      // Extras must be present, since bundle is used here without a null check.
      String fileUrl = bundle.getString("videoUrl");
      // sessionId and studyTime fall back to -1 when the launching intent lacks them.
      sessionId = bundle.getInt("sessionId", -1);
      studyTime = getIntent().getLongExtra("studyTime", -1);
      MediaController mediaController = new MediaController(this);
      mediaController.setAnchorView(videoView);
      MLog.e(TAG, "path " + fileUrl);
      // The path from the extras goes through WebService.resolveUrl before it is parsed into a
      // Uri.
      Uri video = Uri.parse(WebService.resolveUrl(fileUrl));
      videoView.setMediaController(mediaController);

      Map<String, String> headerMap = new HashMap<>();
      headerMap.put("Referer", "http://www.learning-portal.example");

      // From API 21 the headers go straight to setVideoURI. Below that, a failed reflection step
      // is only printed, so no video source is set and the dialog stays until the user cancels it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
         videoView.setVideoURI(video, headerMap);
      else {
         // older VideoView has no public way to pass request headers
         try {
            Field f = VideoView.class.getDeclaredField("mHeaders");
            f.setAccessible(true);
            f.set(videoView, headerMap);
            videoView.setVideoURI(video);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      // Playback is requested here and again in onPrepared, which also closes the buffering dialog
      // once the stream is ready.
      videoView.start();
      videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
         @Override
         public void onPrepared(MediaPlayer mp) {
            videoView.start();
            if (dialog.isShowing())
               dialog.dismiss();
         }
      });
      // Returning true marks the error as handled, so VideoView shows no error dialog of its own;
      // the activity finishes and a toast reports the failure instead.
      videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
         @Override
         public boolean onError(MediaPlayer mp, int what, int extra) {
            if (dialog.isShowing())
               dialog.dismiss();
            LiveClassVideoActivity.this.finish();
            Toast.makeText(LiveClassVideoActivity.this, "Something went wrong..", Toast.LENGTH_LONG).show();
            return true;
         }
      });

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back finishes the activity, and the key event is still passed on to the superclass.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         finish();
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void onPause() {
      if (videoView != null) {
         // When finishing, playback is stopped so the player is released; otherwise it is only
         // paused.
         if (isFinishing()) {
            if (videoView.isPlaying())
               videoView.stopPlayback();
         } else {
            if (videoView.isPlaying())
               videoView.pause();
         }
      }
      super.onPause();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Dismissed here in case neither the prepared nor the error callback ran, for example when
      // the activity closes while still buffering.
      if (dialog.isShowing())
         dialog.dismiss();
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   /**
    * Requests the opposite of the current orientation, so landscape gives portrait and portrait
    * gives landscape; any other value leaves the request unchanged.
    */
   public void onClickRotate(View view){
      int orientation = getResources().getConfiguration().orientation;
      switch (orientation) {
         case Configuration.ORIENTATION_LANDSCAPE:
            // code for landscape mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
         case Configuration.ORIENTATION_PORTRAIT:
            // code for portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
      }
   }


}
