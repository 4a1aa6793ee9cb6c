/*
 * Runs on-screen countdowns with Android's CountDownTimer. Each public timer method splits a
 * millisecond duration into hours, minutes and seconds, shows the starting value, and then starts
 * a timer that ticks every 1000 ms. On each tick the display is rewritten, and on finish whichever
 * listener fits that method is called. View updates go through the activity's runOnUiThread.
 * Listeners and the colour live in fields, so they must be set before the timer finishes or before
 * the switchers build their views. Each method returns the started timer, and the caller keeps it
 * in order to cancel it.
 */
package com.quavodor.chat.modules.dashboard.model.manager;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.utilities.MLog;

public class CountDownTimerHelper {

    private BaseActivity activity;
    private FinishUploadTimer finishUploadTimer;
    private FinishStartTimer finishStartTimer;
    private TimerFinishListener timerFinishListener;
    /**
     * ARGB colour for the TextViews that a switcher's factory creates. makeView reads it when each
     * view is built, so setColor must come before setTimer to affect a given switcher.
     */
    private int color = 0xff333333;
    private LiveClassEndTimerFinishListener liveClassEndTimerFinishListener;

    public CountDownTimerHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * setTimer's onFinish checks this listener first. While it is set, a FinishStartTimer is never
     * called.
     */
    public void setUploadTimer(FinishUploadTimer finishUploadTimer) {
        this.finishUploadTimer = finishUploadTimer;
    }

    public void setStartTimer(FinishStartTimer finishStartTimer) {
        this.finishStartTimer = finishStartTimer;
    }

    /**
     * This overload takes a different listener type and stores it separately. It is the listener
     * the setTimerForTextView timers call, while FinishStartTimer serves setTimer.
     */
    public void setStartTimer(TimerFinishListener onFinishStartListener) {
        this.timerFinishListener = onFinishStartListener;
    }

    public void setLiveClassEndTimer(LiveClassEndTimerFinishListener liveClassEndTimerFinishListener) {
        this.liveClassEndTimerFinishListener = liveClassEndTimerFinishListener;
    }

    /**
     * Splits the duration into parts: for example, 3,723,000 ms gives 1 hour, 2 minutes and 3
     * seconds. Hours are not wrapped, so 100 hours shows as 100. The switchers get their
     * animations and factory first, because TextSwitcher.setText needs the child views that the
     * factory supplies.
     */
    public CountDownTimer setTimer(long timeInMillis, final TextSwitcher tvTimeSec, final TextSwitcher tvTimeMin, final TextSwitcher tvTimeHr) {

        setTextViewAnimation(activity, tvTimeHr);
        setTextViewAnimation(activity, tvTimeMin);
        setTextViewAnimation(activity, tvTimeSec);

        final int startSecond = (int) (timeInMillis / 1000) % 60;
        final int startMin = (int) ((timeInMillis / (1000 * 60)) % 60);
        final int startHour = (int) (timeInMillis / (1000 * 60 * 60));
        setTextWithAnimation(activity, startHour, tvTimeHr);
        setTextWithAnimation(activity, startMin, tvTimeMin);
        setTextWithAnimation(activity, startSecond, tvTimeSec);
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The parts are recomputed from millisUntilFinished on every tick instead of being
                // counted down, so each tick shows the actual time left.
                final int secondsRemaining = (int) (millisUntilFinished / 1000) % 60;
                final int minRemaining = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                final int hrRemaining = (int) (millisUntilFinished / (1000 * 60 * 60));
                // The hour and minute switchers only animate when their value rolls over
                if (minRemaining == 59 && secondsRemaining == 59) {
                    // Example: a tick at 3,599,000 ms left gives 0 h, 59 min and 59 s. Both checks
                    // pass, so hours show 00 and minutes show 59, while other ticks touch only
                    // seconds.
                    setTextWithAnimation(activity, hrRemaining, tvTimeHr);
                }
                if (secondsRemaining == 59) {
                    setTextWithAnimation(activity, minRemaining, tvTimeMin);
                }
                setTextWithAnimation(activity, secondsRemaining, tvTimeSec);
            }

            @Override
            public void onFinish() {
                // At most one listener fires: the upload one if it is set, otherwise the start
                // one. With neither set, the timer ends silently.
                if (finishUploadTimer != null) {
                    finishUploadTimer.onUploadTimerFinish();
                } else if (finishStartTimer != null) {
                    finishStartTimer.onStartTimerFinish();
                }
            }

        };
        countDownTimer.start();
        return countDownTimer;
    }

    /**
     * Shows the remaining time as hours, minutes and seconds in one TextView, each padded to two
     * digits. For example, 65,000 ms shows 00, 01 and 05. The whole string is rebuilt on every
     * tick.
     */
    public CountDownTimer setTimerForTextView(long timeInMillis, final TextView timeTextView, final int position) {
        final int startSecond = (int) (timeInMillis / 1000) % 60;
        final int startMin = (int) ((timeInMillis / (1000 * 60)) % 60);
        final int startHour = (int) (timeInMillis / (1000 * 60 * 60));
        String tempHr = setText(activity, startHour, timeTextView);
        String tempMin = setText(activity, startMin, timeTextView);
        String tempSec = setText(activity, startSecond, timeTextView);
        String timeStart = tempHr + ":" + tempMin + ":" + tempSec;
        setTextViewData(activity, timeStart, timeTextView);
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                final int startSecond = (int) (millisUntilFinished / 1000) % 60;
                final int startMin = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                final int startHour = (int) (millisUntilFinished / (1000 * 60 * 60));
                String tempHr = setText(activity, startHour, timeTextView);
                String tempMin = setText(activity, startMin, timeTextView);
                String tempSec = setText(activity, startSecond, timeTextView);
                String timeStart = tempHr + ": " + tempMin + ": " + tempSec;
                setTextViewData(activity, timeStart, timeTextView);
            }

            @Override
            public void onFinish() {
                // Hands back the position given at start, so one listener shared by several timers
                // can tell which one ended.
                if (timerFinishListener != null) {
                    timerFinishListener.onFinishTimer(position);
                }
            }

        };
        countDownTimer.start();
        return countDownTimer;
    }

    /**
     * Splits the display across two views: hours and minutes joined by a colon in the first,
     * seconds alone in the second. Both views are rewritten on every tick.
     */
    public CountDownTimer setTimerForTextView(long timeInMillis, final TextView tvTimeHM, final TextView tvTimeSec, final int position) {
        final int startSecond = (int) (timeInMillis / 1000) % 60;
        final int startMin = (int) ((timeInMillis / (1000 * 60)) % 60);
        final int startHour = (int) (timeInMillis / (1000 * 60 * 60));
        String tempHr = setText(activity, startHour, tvTimeHM);
        String tempMin = setText(activity, startMin, tvTimeHM);
        String tempSec = setText(activity, startSecond, tvTimeSec);
        String timeStartHM = tempHr + ":" + tempMin;
        setTextViewData(activity, timeStartHM, tvTimeHM);
        setTextViewData(activity, tempSec, tvTimeSec);
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                final int startSecond = (int) (millisUntilFinished / 1000) % 60;
                final int startMin = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                final int startHour = (int) (millisUntilFinished / (1000 * 60 * 60));
                String tempHr = setText(activity, startHour, tvTimeHM);
                String tempMin = setText(activity, startMin, tvTimeHM);
                String tempSec = setText(activity, startSecond, tvTimeSec);
                String timeStartHM = tempHr + ":" + tempMin;
                setTextViewData(activity, timeStartHM, tvTimeHM);
                setTextViewData(activity, tempSec, tvTimeSec);
            }

            @Override
            public void onFinish() {
                if (timerFinishListener != null) {
                    timerFinishListener.onFinishTimer(position);
                }
            }

        };
        countDownTimer.start();
        return countDownTimer;
    }

    /**
     * Starts a countdown that shows nothing on screen. Each tick only logs the seconds left and
     * the class id. onFinish passes classId to the live-class-end listener if one is registered.
     */
    public CountDownTimer setClassEndTimerTic(long timeInMillis, final int classId) {

        final int startSecond = (int) (timeInMillis / 1000) % 60;
        final int startMin = (int) ((timeInMillis / (1000 * 60)) % 60);
        final int startHour = (int) (timeInMillis / (1000 * 60 * 60));
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                final int secondsRemaining = (int) (millisUntilFinished / 1000);
                final int sec = secondsRemaining % 60;
                final int minutes = secondsRemaining / 60;
                final int min = minutes % 60;
                final int hours = minutes / 60;
                MLog.d("onClassEnd", "secondsRemaining " + secondsRemaining + " classId " + classId);
            }

            @Override
            public void onFinish() {
                if (liveClassEndTimerFinishListener != null) {
                    liveClassEndTimerFinishListener.onClassEnd(classId);
                }
            }

        };
        countDownTimer.start();
        return countDownTimer;


    }

    /**
     * Posts the update to the UI thread and pads to two digits. Negative values show 00, values 0
     * to 9 get a leading zero (7 becomes 07), and larger values print as they are. Each setText
     * plays the switcher's out and in animations.
     */
    private void setTextWithAnimation(final BaseActivity activity, final int time, final TextSwitcher textSwitcher) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (time < 0) {
                    textSwitcher.setText("00");
                } else if (time < 10) {
                    textSwitcher.setText("0" + time);
                } else {
                    textSwitcher.setText(time + "");
                }
            }
        });
    }

    /**
     * Uses the same padding rule as setTextWithAnimation but only builds the string. Nothing
     * appears until setTextViewData posts it.
     */
    private String setText(final BaseActivity activity, final int time, final TextView tv) {
        if (time < 0) {
            return "00";
        } else if (time < 10) {
            return "0" + time;
        } else {
            return time + "";
        }
    }


    /**
     * Wraps the update in runOnUiThread so that it may be called from any thread. The text is
     * applied when the UI thread runs the Runnable, which may be after this method returns.
     */
    private void setTextViewData(final BaseActivity activity, final String time, final TextView textView) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(time);
            }
        });
    }

    /**
     * New text slides 100 pixels up into place over 700 ms, while the old text slides 100 pixels
     * up and out, and fill-after holds each at its end position. The factory is set only when the
     * switcher has no children. ViewSwitcher.setFactory adds two child views, and a switcher
     * refuses a third, so this guard lets setTimer run again on the same switchers.
     */
    private void setTextViewAnimation(final BaseActivity activity, TextSwitcher textSwitcher) {
        TranslateAnimation inAnimation = new TranslateAnimation(0, 0, 100, 0);
        inAnimation.setDuration(700);
        inAnimation.setFillAfter(true);
        textSwitcher.setInAnimation(inAnimation);
        TranslateAnimation outAnimation = new TranslateAnimation(0, 0, 0, -100);
        outAnimation.setDuration(700);
        outAnimation.setFillAfter(true);
        textSwitcher.setOutAnimation(outAnimation);

        if (textSwitcher.getChildCount() == 0) {
            textSwitcher.removeAllViews();
            textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView myView = new TextView(activity);
                    myView.setTextSize(18);
                    myView.setTextColor(getColor());
                    return myView;
                }
            });
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public interface FinishUploadTimer {
        void onUploadTimerFinish();
    }

    public interface FinishStartTimer {
        void onStartTimerFinish();
    }

    public interface TimerFinishListener {
        void onFinishTimer(int position);
    }

    /**
     * classId is the value that was passed to setClassEndTimerTic, returned unchanged.
     */
    public interface LiveClassEndTimerFinishListener {
        void onClassEnd(int classId);
    }
}
