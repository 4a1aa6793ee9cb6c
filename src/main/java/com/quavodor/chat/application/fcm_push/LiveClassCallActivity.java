/*
 * Shows a full-screen, lock-screen incoming-call style prompt for a live class, filled entirely
 * from the launching intent's extras. onCreate prepares the window and views, registers a
 * broadcast receiver, starts a three-minute ringtone timer and a home-key watcher, then
 * renderNotificationValues fills the texts, background image or video and a screen-off timer that
 * closes the screen at class end. The accept, mute and home-key paths each post a persistent
 * notification through NotificationIntentService, schedule a job to remove it after the class end
 * time, and finish. Both the finish override and onDestroy stop the ringtone and timers, so every
 * exit releases them.
 */
package com.quavodor.chat.application.fcm_push;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.controller.HomeWatcher;
import com.quavodor.chat.application.controller.OnHomePressedListener;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.application.widgets.blurry.Blurry;
import com.quavodor.chat.application.widgets.bounce_button.BounceButton;
import com.quavodor.chat.modules.doubts.controller.AppNotificationBridgeBroadcastReceiver;
import com.quavodor.chat.modules.doubts.controller.NotificationIntentService;
import com.quavodor.chat.modules.live_class.LiveClassNotificationListener;
import com.quavodor.chat.modules.live_class.controller.activities.RedirectToLiveClassActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The accept button reports back through setResult, and the live-class listener callbacks are left
 * empty.
 */
public class LiveClassCallActivity extends BaseActivity implements BounceButton.ITouchCallbacks, LiveClassNotificationListener {
	private BounceButton acceptButton;
	private TextView tvTopHeader;
	private TextView tvClassTitle;
	private TextView tvSubjectName;
	private TextView tvTimer;
	private LinearLayout timerContainer;
	private Chronometer chronometer;
	private ImageView ivBackground;
	private NetworkImageView videoThumbnail;

	private Ringtone currentRingtone;
	/**
	 * Replaced from the "showTimeElapsed" extra in renderNotificationValues; the chronometer is
	 * shown only while this is true.
	 */
	private boolean shouldShowTimer = true;
	private VideoView videoView;
	private RelativeLayout videoViewContainer;
	/**
	 * Mute leaves without calling stopRingtone itself; the overridden finish() stops the ringtone
	 * and both timers. The notification is posted before its removal is scheduled.
	 */
	private View.OnClickListener onMuteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showPersistenceNotification();
			//schedule notification to be removed on live class end
			scheduleHidePersistenceNotification();
			finish();
		}
	};

	//broadcast
	private AppNotificationBridgeBroadcastReceiver appNotificationBridgeBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		//change screen orientation to landscape if tablet of 10 inch
		changeScreenOrientationForTablet10Inch(this);

		//make screen full screen
		makeScreenFullScreen();

		setContentView(R.layout.activity_live_class_call);

		// Runs after setContentView: it turns the screen on, shows the activity over the lock
		// screen and keeps the screen on while it is visible.
		makeFullscreenAndDrawOverLockScreen();

		initViews();

		//register receiver to get call notification
		registerReceiverForNotification();

		//start ring tone for call
		startRingToneTimer(3 * 60 * 1000);

		startWatchingHomeButtonPress();

		//track live class notification full screen open event
		Utils.trackWebEngageEvent("LIVE_CLASS_NOTIFICATION_FULL_SCREEN_OPEN");

		// Runs after initViews because it writes into the views found there.
		renderNotificationValues();
	}

	private void renderNotificationValues() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			//TOP HEADER(FIXED)
			tvTopHeader.setText("Live Class Started");

			//CLASS TITLE
			String classTitle = extras.getString("classTitle");
			// An empty title keeps whatever text the layout already holds.
			if (!TextUtils.isEmpty(classTitle))  tvClassTitle.setText(classTitle);

			//SUBJECT TITLE
			String chapterName = extras.getString("chapterName");
			if (TextUtils.isEmpty(chapterName))  {
				chapterName = "";
			}
			String subjectName = extras.getString("subjectName");
			if (!TextUtils.isEmpty(subjectName)) {
				// For example, chapter "Optics" and subject "Physics" give "Optics (Physics)";
				// with no chapter the text is " (Physics)".
				chapterName = chapterName + " (" + subjectName + ")";
			}
			tvSubjectName.setText(chapterName);

			//TIMER
			long endTimeInMillis = extras.getLong("endTimeInMillis", 0);
			long startTimeInMillis = extras.getLong("startTimeInMillis", 0);
			// Time left until the class ends, e.g. an end twenty minutes away gives 1200000 ms. A
			// missing end time (0) gives a negative value, which falls back to 5000 ms, so the
			// screen closes almost at once.
			long autoTerminateTime = endTimeInMillis - System.currentTimeMillis();
			if (autoTerminateTime <= 0) {
				//default to 5 secs
				autoTerminateTime = 5 * 1000;
			}
			// A class that started 90 s ago gives 90000 ms. A future start is clamped to 0, and
			// the screen-off timer waits for the start time before showing the chronometer.
			long alreadyElapsedSinceStartTime = System.currentTimeMillis() - startTimeInMillis;
			if (alreadyElapsedSinceStartTime < 0) {
				alreadyElapsedSinceStartTime = 0;
			}
			startScreenOffTimer(autoTerminateTime, alreadyElapsedSinceStartTime, startTimeInMillis);

			//BACKGROUND IMAGE
			String thumbnailUrl = extras.getString("classThumbnailUrl");
			if (!TextUtils.isEmpty(thumbnailUrl)) {
				videoThumbnail.setImageUrl(thumbnailUrl, QuavodorApplication.getInstance().getImageLoader());
			}

			//BACKGROUND VIDEO
			String liveClassVideoUrl = extras.getString("classLiveVideoUrl");
			if (!TextUtils.isEmpty(liveClassVideoUrl)) {
				playVideo(liveClassVideoUrl);
			}

			//BUTTON TEXT
			String buttonText = extras.getString("buttonText");
			if (!TextUtils.isEmpty(buttonText)) {
				acceptButton.setButtonText(buttonText);
			}

			//IS TIMER SHOWABLE
			String showTimeElapsed = extras.getString("showTimeElapsed");
			// Only a value that parses to 1 shows the timer; 1 is also the default passed to the
			// parser.
			shouldShowTimer = Utils.parseInt(showTimeElapsed, 1) == 1;
		}
	}

	private void playVideo(String liveClassVideoUrl) {
		Uri videoUrl = Uri.parse(liveClassVideoUrl);
		videoView.setVideoURI(videoUrl);
		// start() is called again in onPrepared, once looping and zero volume are set. The
		// thumbnail is hidden only there, so it stays until the video is ready.
		videoView.start();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayer mp) {
				//loop the video
				mp.setLooping(true);
				//mute
				mp.setVolume(0, 0);

				videoView.start();
				//hide video thumbnail
				videoThumbnail.setVisibility(View.GONE);
			}
		});

		// Returning true marks the error as handled, so VideoView shows no error dialog and the
		// thumbnail stays in place.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return true;
			}
		});
	}


	private void makeFullscreenAndDrawOverLockScreen() {
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * The delay defaults to 1000 ms. With extras, an end time ten minutes away gives 600000 + 3000
	 * = 603000 ms. A past end time becomes 1000 + 3000. The job receives the class id parsed as
	 * the notification id, or 0.
	 */
	private void scheduleHidePersistenceNotification() {
		PersistableBundleCompat extras = new PersistableBundleCompat();
		//get notification id from intent
		Bundle bundle = getIntent().getExtras();
		long delay = 1000;
		int notificationId = 0;
		if (bundle != null) {
			String classId = bundle.getString("classId");
			if (!TextUtils.isEmpty(classId)) {
				notificationId = Utils.parseInt(classId, 0);
			}
			long endTimeInMillis = bundle.getLong("endTimeInMillis", 0);
			if (endTimeInMillis > 0) {
				delay = endTimeInMillis - System.currentTimeMillis();
			}
			if (delay <= 0){
				delay = 1000;
			}
			//add more 3 secs delay to ensure that notification is not removed prematurely and before user view it
			delay += 3000;
		}
		extras.putInt("notificationId", notificationId);

		// Runs once after the exact delay and retries with exponential backoff starting at 5 s.
		new JobRequest.Builder("job_hide_persistent_notification_tag")
				.setBackoffCriteria(5000,JobRequest.BackoffPolicy.EXPONENTIAL)
				.setExtras(extras)
				.setExact(delay)
				.build()
				.schedule();
	}

	private void showPersistenceNotification() {
		Bundle bundle = getIntent().getExtras();
		// The whole launching extras bundle is handed to the service unchanged.
		NotificationIntentService.enqueueWork(this, bundle);
	}

	private void initViews() {
		tvTopHeader = findViewById(R.id.tvTopHeader);
		tvClassTitle = findViewById(R.id.tvClassTitle);
		tvSubjectName = findViewById(R.id.tvSubjectName);
		tvTimer = findViewById(R.id.tvTimer);
		timerContainer = findViewById(R.id.timerContainer);
		chronometer = findViewById(R.id.chronometer);
		// Reassigns the field to the ticking instance, which is the same view found above.
		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chrono) {
				chronometer = chrono;
			}
		});
		// Stays invisible until the screen-off timer sees that the start time has passed.
		timerContainer.setVisibility(View.INVISIBLE);

		//video view container
		videoViewContainer = findViewById(R.id.videoViewContainer);
		videoView = findViewById(R.id.videoView);

		//mute button
		TextView tvMute = findViewById(R.id.tvMute);
		tvMute.setOnClickListener(onMuteClickListener);

		//accept button
		acceptButton = findViewById(R.id.accept_button);
		acceptButton.initAnimation(acceptButton, true);

		//clear background
		ivBackground = findViewById(R.id.ivBackground);

		//video thumbnail
		videoThumbnail = findViewById(R.id.videoThumbnail);
		// The blurred background is drawn only once the thumbnail has loaded; on error the
		// background is left as it is.
		videoThumbnail.setResponseObserver(new NetworkImageView.ResponseObserver() {
			@Override
			public void onError() {
			}
			@Override
			public void onSuccess() {
				blurBackground(videoThumbnail);
			}
		});


		//set speaker on
		AudioManager audioManager =	(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// The speakerphone is switched off again in onDestroy; the volume keys control the ringer
		// stream while this screen is showing.
		audioManager.setSpeakerphoneOn(true);
		setVolumeControlStream(AudioManager.STREAM_RING);
	}

	@Override
	public void setResult(int viewId,boolean state) {
		// Any button callback sets isMutePressed, which stops playRingtone from starting new
		// sounds; only the accept button does the rest. Order: silence, post the notification,
		// schedule its removal, open the class, reset the button, finish.
		isMutePressed  = true;
		if (viewId == R.id.accept_button) {
			stopRingtone();
			//show notification before redirecting
			showPersistenceNotification();
			//schedule notification to be removed on live class end
			scheduleHidePersistenceNotification();
			onAcceptLiveClass();
			acceptButton.resetActionConsumed();
			finish();
		}
	}

	private void onAcceptLiveClass() {
		Bundle bundle = getIntent().getExtras();
		// Without extras there is no redirect, but setResult still finishes the screen.
		if(bundle!= null) {
			openActivity(RedirectToLiveClassActivity.class, bundle);
		}
	}


	/**
	 * Blur radius 25 on a 1/5 sampled copy, with a black overlay at alpha 180 of 255. Failures are
	 * logged and leave the background unchanged.
	 */
	private void blurBackground(View iv) {
		try {
			Blurry.with(this).radius(25)
				.sampling(5)
				.color(Color.argb(180, 0, 0, 0))
				.async()
				.capture(iv)
				.into(ivBackground);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}


	// Actual HomeWatcher setup
	HomeWatcher mHomeWatcher;
	/**
	 * A home press stops both timers before finishing; a long press is only tracked.
	 */
	private void startWatchingHomeButtonPress() {
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				try {
					stopRingToneTimer();
					stopScreenOffTimer();
					//webengage track
					muteButtonTrack("home_key");
					showPersistenceNotification();
					//schedule notification to be removed on live class end
					scheduleHidePersistenceNotification();
					finish();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			@Override
			public void onHomeLongPressed() {
				//track
				muteButtonTrack("recent_key");
			}
		});
		mHomeWatcher.startWatch();
	}

	private void registerReceiverForNotification() {
		appNotificationBridgeBroadcastReceiver = new AppNotificationBridgeBroadcastReceiver().addLiveClassNotificationListener(this);
		// The receiver listens for this action; this activity's listener callbacks are empty, so
		// nothing here reacts to it.
		IntentFilter intentFilter = new IntentFilter("aakash.neet.past_year_papers.LIVE_CLASS_STARTED");
		registerReceiver(appNotificationBridgeBroadcastReceiver, intentFilter);
	}

	private void unRegisterReceiverForNotification() {
		if (appNotificationBridgeBroadcastReceiver != null) {
			appNotificationBridgeBroadcastReceiver.removeLiveClassNotificationListener(this);
			unregisterReceiver(appNotificationBridgeBroadcastReceiver);
		}
	}



	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-blurs 500 ms after each resume, which covers a thumbnail that loaded before the view
		// was ready.
		videoThumbnail.postDelayed(new Runnable() {
			@Override
			public void run() {
				blurBackground(videoThumbnail);
			}
		}, 500);
	}

	@Override
	protected void onPause() {
		if (videoView != null) {
			// When finishing, playback is stopped outright; otherwise it is only paused so it can
			// continue.
			if (isFinishing()) {
				if (videoView.isPlaying()) {
					videoView.stopPlayback();
				}
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
				}
			}
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Repeats the stops done in finish(); the null and running checks make the second call
		// harmless.
		stopRingtone();
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);

		//unregister receiver
		unRegisterReceiverForNotification();

		//stop ringtone timer
		stopRingToneTimer();
		stopScreenOffTimer();

		//stop watching home button pressed
		if(mHomeWatcher != null) {
			mHomeWatcher.stopWatch();
		}
		//track live class close event
		Utils.trackWebEngageEvent("LIVE_CLASS_NOTIFICATION_FULL_SCREEN_CLOSE");

	}

	/**
	 * Back is ignored, so the screen closes only through accept, mute, home or the end-of-class
	 * timer.
	 */
	@Override
	public void onBackPressed() {

	}

	//START COUNTDOWN RING TONE STUFFS
	CountDownTimer ringToneCountDownTimer;
	CountDownTimer screenOffCountDownTimer;
	public void startRingToneTimer(long millisSecond) {
		ringToneCountDownTimer = null;
		// CountDownTimer delivers its first tick right after start, so the ringtone begins
		// immediately and is re-checked every 1000 ms.
		ringToneCountDownTimer = new CountDownTimer(millisSecond, 1000) {
			@Override
			public void onTick(long millis) {
				playRingtone();
			}
			@Override
			public void onFinish() {
				//stop playing
				stopRingtone();
			}
		}.start();
	}

	public void startScreenOffTimer(long millisSecond, long alreadyElapsedSinceStartTime, long startTimeInMillis) {
		screenOffCountDownTimer = null;
		// Runs for the time left in the class and finishes the screen when it ends. Each tick
		// checks whether the class has started, the chronometer is not yet running and the timer
		// is wanted.
		screenOffCountDownTimer = new CountDownTimer(millisSecond, 1000) {
			@Override
			public void onTick(long millis) {
				if (startTimeInMillis <= System.currentTimeMillis() && !isChronometerRunning && shouldShowTimer) {
					isChronometerRunning = true;
					timerContainer.setVisibility(View.VISIBLE);
					// Backdates the base so the display shows time since class start, e.g. 90000
					// ms elapsed shows 01:30 and counts up.
					chronometer.setBase(SystemClock.elapsedRealtime() - alreadyElapsedSinceStartTime);
					chronometer.start();
				}
			}
			@Override
			public void onFinish() {
				finish();
			}
		}.start();
	}

	/**
	 * Set only by setResult; once true, no new ringtone is started.
	 */
	boolean isMutePressed = false;
	boolean isChronometerRunning = false;
	private void playRingtone() {
		try {
			// A new default ringtone is fetched only when none is playing, so the per-second timer
			// acts as the loop.
			if(currentRingtone == null || !currentRingtone.isPlaying()) {
				if (!isMutePressed) {
					currentRingtone = RingtoneManager.getRingtone(LiveClassCallActivity.this, RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(),RingtoneManager.TYPE_RINGTONE));
					currentRingtone.play();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void stopRingtone() {
		if(currentRingtone != null && currentRingtone.isPlaying()) {
			currentRingtone.stop();
		}
	}

	private void stopRingToneTimer() {
		// Cancels future ticks first, then silences the sound that is already playing.
		if (ringToneCountDownTimer != null) ringToneCountDownTimer.cancel();
		stopRingtone();
	}

	private void stopScreenOffTimer() {
		if (screenOffCountDownTimer != null) screenOffCountDownTimer.cancel();
	}
	//END COUNTDOWN RING TONE STUFFS

	//WEBENGAGE ACTION TRACKING STUFFS
	private void muteButtonTrack(String muteType) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("mute_type", muteType);
		trackActionButtons("LIVE_CLASS_NOTIFICATION_MUTE", map);
	}

	private void trackActionButtons(String actionLabel, Map<String, Object> attributesMap) {
		try {
			// A null map is replaced by an empty one; exceptions are logged so tracking never
			// interrupts the screen's flow.
			Utils.trackWebEngageEvent(actionLabel, attributesMap == null ? new HashMap<String, Object>() : attributesMap);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	//OVERRIDES
	@Override
	public void onLiveClassStart(Bundle extras) {
	}

	@Override
	public void onUpdateLiveClassCard(Bundle extras) {

	}

	//UTILS
	private void hideControlButtons() {
		acceptButton.setVisibility(View.GONE);
	}


	/**
	 * Every path that closes through finish (timer end, mute, accept, home) is silenced and has
	 * its timers cancelled here.
	 */
	@Override
	public void finish() {
		stopRingtone();
		stopRingToneTimer();
		stopScreenOffTimer();
		super.finish();
	}
}
