/*
 * Keeps an estimate of the server's clock. A lazily created singleton starts from the device clock
 * and adds 1000 ms every second on a java.util.Timer thread. Until one request succeeds, each read
 * asks the server again. A success replaces the estimate, notifies the stored listener and
 * restarts counting from the new value. stopTimer halts counting and clears the synced flag, and
 * counting stays stopped until the next successful sync.
 */
package com.quavodor.chat.modules.dashboard.model.manager;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.app_init_auth.model.parser.AuthParser;
import com.quavodor.chat.modules.dashboard.model.data.ServerTimeData;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class ServerTimerHelper implements OnAPIResponseListener {
    private static ServerTimerHelper serverTimerHelper;
    private Timer timer;
    private long currentTimeInMillis = System.currentTimeMillis();
    private boolean isTimeFetchedFromServer;
    private OnServerTimeSyncListener onServerTimeSyncListener;
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            currentTimeInMillis = currentTimeInMillis + 1000;
        }
    };

    private ServerTimerHelper() {
        this.currentTimeInMillis = System.currentTimeMillis();
        this.isTimeFetchedFromServer = false;
        initTimer();
    }

    // Advances the cached time by one second every second
    private void initTimer() {
        // Cancelling the old timer first stops a resync from leaving two tasks running, which
        // would add 2000 ms every second.
        if (timer != null)
            timer.cancel();
        if (timerTask != null)
            timerTask.cancel();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                currentTimeInMillis = currentTimeInMillis + 1000;
            }
        };

        // A delay of 0 makes the first run immediate, so the estimate moves 1000 ms ahead as soon
        // as counting starts. For example, a synced 5,000 reads 6,000 almost at once.
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    public void stopTimer() {
        if (timer != null)
            timer.cancel();
        if (timerTask != null)
            timerTask.cancel();
        isTimeFetchedFromServer = false;
    }

    /**
     * The first call creates the instance, which starts the timer, and later calls return that
     * same object.
     */
    public static ServerTimerHelper getInstance() {
        if (serverTimerHelper == null) {
            serverTimerHelper = new ServerTimerHelper();
        }
        return serverTimerHelper;
    }

    public long getCurrentTimeInMillis() {
        return getCurrentTimeInMillis(null);
    }

    /**
     * A non-null listener replaces the stored one; null keeps a listener still waiting. Until a
     * sync succeeds, every call sends another server request and returns the current estimate
     * right away.
     */
    public long getCurrentTimeInMillis(OnServerTimeSyncListener onServerTimeSyncListener) {
        if (onServerTimeSyncListener != null)
            this.onServerTimeSyncListener = onServerTimeSyncListener;
        if (!isTimeFetchedFromServer) {
            // Each call makes a fresh AuthManager with this object as listener, so the reply
            // arrives in onAPIResponse under the tag "get_server_time".
            AuthManager manager = new AuthManager(new AuthParser(), this);
            manager.getCurrentTimeFromServer("get_server_time");
        }
        return currentTimeInMillis;
    }


    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // A null or failed response changes nothing, so the next read asks again. The parsing and
        // server error callbacks also leave every field as it was.
        if (appData != null && appData.isSucceeded()) {
            switch (requestTag) {
                case "get_server_time":
                    ServerTimeData serverTimeData = (ServerTimeData) appData.getData();
                    isTimeFetchedFromServer = true;
                    currentTimeInMillis = serverTimeData.getTimeInMillis();
                    // The listener is kept after it is notified, so a later sync after stopTimer
                    // calls it again.
                    if (onServerTimeSyncListener != null) {
                        onServerTimeSyncListener.onTimeSync(currentTimeInMillis);
                    }
                    initTimer();
                    break;
            }
        }
    }

    @Override
    public void onAPIParsingException(JSONException exception, String requestTag) {

    }

    @Override
    public void onInternalServerError(String errorMsg, String requestTag) {

    }

    public interface OnServerTimeSyncListener {
        void onTimeSync(long currentTimeInMillis);
    }
}
