/*
 * Binds a list of LiveClassData to two card layouts, chosen by each item's card type: ongoing and
 * next-session items use the dashboard's next-session holder, and all others use
 * LiveClassViewAllHolder. Each card's visible buttons depend on the status caption from
 * LiveClassManager. On the what-next card, that same caption is read back from the button on click
 * to decide whether to join the class or play its recording. Notes are opened from an
 * already-downloaded PDF when one exists; otherwise they are downloaded and opened when the
 * download completes. Countdown timers call back into onFinishTimer, which marks the matching
 * class as started and rebinds its row.
 */
package com.quavodor.chat.modules.live_class.controller.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.manager.FileDownloadHelper;
import com.quavodor.chat.modules.dashboard.adapters.DashboardAdapter;
import com.quavodor.chat.modules.dashboard.model.constant.DASHBOARD_ITEM_TYPE;
import com.quavodor.chat.modules.dashboard.model.manager.CountDownTimerHelper;
import com.quavodor.chat.modules.dashboard.model.manager.ServerTimerHelper;
import com.quavodor.chat.modules.live_class.controller.activities.LiveClassVideoActivity;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.utils.DateTimeUtils;
import com.quavodor.chat.modules.live_class.utils.LiveClassUtils;
import com.quavodor.chat.utils.CommonUtils;
import com.quavodor.chat.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class LiveClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CountDownTimerHelper.TimerFinishListener {

     /**
      * RecyclerView this adapter serves; it is used only to post row refreshes from
      * invalidateData.
      */
     private RecyclerView rcvLiveClass;
     /**
      * The constructor stores the caller's list reference as is, and the adapter changes items
      * through setClassStared.
      */
     private ArrayList<LiveClassData> liveClassDataList;
     /**
      * Must be a BaseActivity, because binding, the notes toasts and the countdown helper all cast
      * it to one.
      */
     private Context context;
     private boolean isShowCardAnimation = true;
     /**
      * Highest position animated so far, so a card animates only the first time it is reached
      * while scrolling forward. It starts at -1 so that position 0 animates; for example, binding
      * 0, 1 and 2 leaves it at 2, and rebinding 1 skips the animation.
      */
     private int lastPosition = -1;

    public LiveClassAdapter(RecyclerView rcvLiveClass, Context context, ArrayList<LiveClassData> liveClassDataList, boolean isShowCardAnimation) {
        this.rcvLiveClass = rcvLiveClass;
        this.liveClassDataList = liveClassDataList;
        this.context = context;
        this.isShowCardAnimation = isShowCardAnimation;
    }


    /**
     * Ongoing and next-session types share the next-session layout; every other type falls to the
     * what-next layout, so onBindViewHolder must split on the same types before casting.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;
        switch (viewType){
            case DASHBOARD_ITEM_TYPE.ONGOING_LIVE_CLASS:
            case DASHBOARD_ITEM_TYPE.NEXT_SESSION: /*next session layout*/
                itemView = LayoutInflater.from(context).inflate(R.layout.next_session_layout, parent, false);
                holder = new DashboardAdapter.NextSessionViewHolder(itemView);
                break;
            default: /*what next layout*/
                itemView = LayoutInflater.from(context).inflate(R.layout.what_next_layout, parent, false);
                holder = new LiveClassViewAllHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This switch must mirror onCreateViewHolder, because each setter casts the holder to the
        // class built there.
        switch (getItemViewType(position)) {
            case DASHBOARD_ITEM_TYPE.ONGOING_LIVE_CLASS: /*set ongoing class card data*/
                setNextSessionOrOngoingLiveClassCardData(holder, position, getItem(position));
                break;
            case DASHBOARD_ITEM_TYPE.NEXT_SESSION: /*set next session  card data*/
                setNextSessionOrOngoingLiveClassCardData(holder, position, getItem(position));
                break;
            default: /*set what next card data*/
                setLiveClassCardData(holder, position);
        }
        if (isShowCardAnimation && position > lastPosition) {
            ((BaseActivity)context).animateCard(holder.itemView);
            lastPosition =  position;
        }
    }

    /**
     * The view type is the item's own card type, so an unrecognised value still gets the default
     * what-next layout and binding.
     */
    @Override
    public int getItemViewType(int i) {
        return liveClassDataList.get(i).getMnCardType();
    }

    /**
     * Returns null only for a null or empty list; an index out of range in a non-empty list still
     * throws from ArrayList.get.
     */
    public LiveClassData getItem( int i) {
        return liveClassDataList != null && liveClassDataList.size() > 0 ? liveClassDataList.get(i) : null;
    }


    /**
     * Fills a what-next card with the title, description, date and a start-to-end time range, then
     * shows the buttons that fit the class status and wires their clicks.
     */
    public void setLiveClassCardData(final RecyclerView.ViewHolder holder, int position){
        final LiveClassViewAllHolder liveClassViewAllHolder = (LiveClassViewAllHolder) holder;
        final  LiveClassData liveClassData = getItem(position);
        liveClassViewAllHolder.tvClassTitle.setText(liveClassData.getChapterName());
        // The description passes through CommonUtils.removeHTMLTags and then has every '%'
        // removed, and Html.fromHtml renders what remains.
        String description = CommonUtils.removeHTMLTags(liveClassData.getDescription()).replaceAll("%", "");
        liveClassViewAllHolder.tvClassDescription.setText(Html.fromHtml(description));

//Date and Time
        String date = DateTimeUtils.getDate(liveClassData.getStartTime(), "MMM dd, yyyy");
        String startTime = DateTimeUtils.getDate(liveClassData.getStartTime(), "hh:mm aa");
        liveClassViewAllHolder.tvClassDate.setText(date);
        // The end time is the start plus the duration in minutes converted to milliseconds. For
        // example, a 90-minute class adds 90*60*1000 = 5,400,000 ms, so a 10:00 AM start shows
        // "10:00 AM - 11:30 AM"; the long factor makes the product a long.
        String endTime = DateTimeUtils.getDate(liveClassData.getStartTime()+(liveClassData.getDuration()*60*1000L), "hh:mm aa");
        liveClassViewAllHolder.tvClassTime.setText(startTime+" - "+endTime);

        // The caption serves as a state key: it selects the visibilities below and becomes the
        // button text that onClickLiveClassBtn later switches on.
        String buttonCaption = new LiveClassManager().getLiveClassStatus(liveClassData);

        // this start time marks a class scheduled for later ("coming soon")
        if (liveClassData.getStartTime() == 2524663800000L) {
            liveClassViewAllHolder.btnLiveClassStatusAction.setVisibility(View.GONE);
            liveClassViewAllHolder.btnDownloadNotes.setVisibility(View.GONE);
            liveClassViewAllHolder.tvClassDate.setText("Coming soon");
            liveClassViewAllHolder.tvClassTime.setVisibility(View.INVISIBLE);
           } else {
            liveClassViewAllHolder.tvClassTime.setVisibility(View.VISIBLE);
            liveClassViewAllHolder.btnLiveClassStatusAction.setText(buttonCaption);
            // Only ENTER_CLASS and WATCH_RECORDING show the action button, and only
            // WATCH_RECORDING shows the notes button. A caption matching none of the four cases
            // leaves both buttons as the recycled view last had them.
            switch (buttonCaption) {
                case LiveClassBtnCaptions.CLASS_STARTS_IN_TIMER:
                    liveClassViewAllHolder.btnLiveClassStatusAction.setVisibility(View.GONE);
                    liveClassViewAllHolder.btnDownloadNotes.setVisibility(View.GONE);
                    break;
                case LiveClassBtnCaptions.ENTER_CLASS:
                    liveClassViewAllHolder.btnLiveClassStatusAction.setVisibility(View.VISIBLE);
                    liveClassViewAllHolder.btnDownloadNotes.setVisibility(View.GONE);
                    break;
                case LiveClassBtnCaptions.WATCH_RECORDING:
                    liveClassViewAllHolder.btnLiveClassStatusAction.setVisibility(View.VISIBLE);
                    liveClassViewAllHolder.btnDownloadNotes.setVisibility(View.VISIBLE);
                    break;
                case LiveClassBtnCaptions.UPCOMING_CLASS:
                    liveClassViewAllHolder.btnLiveClassStatusAction.setVisibility(View.GONE);
                    liveClassViewAllHolder.btnDownloadNotes.setVisibility(View.GONE);
                    break;
            }
        }

        // A fresh listener is set on each bind. After a click, further clicks do nothing until
        // 3000 ms have passed, so a double tap starts only one download.
        liveClassViewAllHolder.btnDownloadNotes.setOnClickListener(new View.OnClickListener() {
            boolean isClicked = true;

            @Override
            public void onClick(View view) {
                if(isClicked) {
                    onClickDownload(liveClassData);
                }
                isClicked = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = true;
                    }
                }, 3000);
            }
        });
        liveClassViewAllHolder.btnLiveClassStatusAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onClickLiveClassBtn(liveClassViewAllHolder,liveClassData);
            }
        });

    }

    /**
     * Switches on the button's current text rather than recomputing the status, which relies on
     * the bind having set the caption. Captions other than these two do nothing.
     */
    private void onClickLiveClassBtn(LiveClassViewAllHolder liveClassViewAllHolder, LiveClassData liveClassData) {
        switch (liveClassViewAllHolder.btnLiveClassStatusAction.getText().toString()) {
            case LiveClassBtnCaptions.ENTER_CLASS:
                onClickStartClass(liveClassData);
                break;
            case LiveClassBtnCaptions.WATCH_RECORDING:
                onClickViewRecording(liveClassData);
                break;
        }
    }

    /**
     * An empty notes URL, or the literal text "null", produces a toast and stops. A URL that fails
     * URLUtil.isValidUrl is itself shown as the toast text. Otherwise the method tries to open an
     * existing local copy and starts a download only when openPdfFile returns false.
     */
    protected void onClickDownload(LiveClassData liveClassData) {
        String pdfUrl = liveClassData.getNotesUrl();

        if (TextUtils.isEmpty(pdfUrl) || pdfUrl.equalsIgnoreCase("null")) {
            ((BaseActivity) context).showShortToast("Class notes not available ");
            return;
        } else if (!URLUtil.isValidUrl(pdfUrl)) {
            ((BaseActivity) context).showShortToast(pdfUrl);
        }else if (!openPdfFile(liveClassData.getTitle(), liveClassData.getClassId())) {
            downloadPdfFile(liveClassData);
        }
    }

    /**
     * Looks for title_classId.pdf in the app's external Documents directory, or in a .temp folder
     * on external storage before API 19, and opens it through the FileProvider authority formed
     * from the package name plus ".provider", granting read access. Returns false when the file is
     * missing, or with a toast when no app can view PDFs.
     */
    private boolean openPdfFile(String title, int classId) {
        String destination;
        if(Build.VERSION.SDK_INT >= 19) {
            destination = QuavodorApplication.getInstance().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() ;
        }else
            destination = Environment.getExternalStorageDirectory()+ "/.temp";
        File nomediaFile = new File(destination);
        // The name must match the one downloadPdfFile writes; for example, title "Algebra" and
        // class 42 give "Algebra_42.pdf".
        File file = new File(nomediaFile, title+"_"+classId+".pdf");
        if (nomediaFile.exists() && file.exists()){
            Uri contentUri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() +".provider", file);
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW); openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openFileIntent.setDataAndType(contentUri, "application/pdf");
            try {
                context.startActivity(openFileIntent);
                return true;
            }catch (ActivityNotFoundException e){
                Toast.makeText(context,"No PDF Viewer Installed",Toast.LENGTH_SHORT).show();
                return false;
             }
        }else{
            return false;
        }
    }

   /**
    * On API 19 and above the destination argument is the Environment.DIRECTORY_DOCUMENTS name;
    * earlier releases pass the .temp path on external storage.
    */
   private void downloadPdfFile(LiveClassData liveClassData) {

        final String url = liveClassData.getNotesUrl();
        String title = liveClassData.getTitle();
        String destination;
         if(Build.VERSION.SDK_INT >= 19)
            destination = Environment.DIRECTORY_DOCUMENTS;
        else
            destination = Environment.getExternalStorageDirectory()+ "/.temp";

       try {
           // Only a successful download has an effect: it reopens the file through openPdfFile.
           // The failure and progress callbacks are empty, and cancellation is never requested.
           FileDownloadHelper fileDownloadHelper = new FileDownloadHelper("") {
               LiveClassData liveClassDataInner = liveClassData;

               @Override
               public void postSuccessfulDownload(int downloadTaskId) {
                   LiveClassAdapter.this.openPdfFile(liveClassDataInner.getTitle(), liveClassDataInner.getClassId());
               }

               @Override
               public void postSuccessfulFailed() {
               }

               @Override
               public void publishDownloadProgress(int progress, int downloadTaskId) {

               }

               @Override
               public boolean verifyDownloadCancel() {
                   return false;
               }
           };

           // Task id 0 is passed, and the file name follows the same title_classId.pdf pattern
           // that openPdfFile looks for.
           fileDownloadHelper.download(0, url, context, destination, title+"_"+liveClassData.getClassId()+".pdf", title, "Downloading Pdf file");

       }catch (Exception e){
           ((BaseActivity) context).showShortToast(e.getMessage());
           e.printStackTrace();
       }

    }

    /**
     * Null data, or an attendee URL that is empty or the literal "null", gets a centred toast.
     * URLs containing quavodor.net open in Custom Tabs, falling back to the web-view activity if
     * that throws; any other URL goes straight to the web view. The true flag marks the live-class
     * path, while recordings pass false.
     */
    private void onClickStartClass( LiveClassData liveClassData) {
        if (liveClassData == null || liveClassData.getSmapAttendeeUrl().isEmpty() || liveClassData.getSmapAttendeeUrl().equalsIgnoreCase("null")) {
            Toast toast = Toast.makeText(context, "Class link not generated.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (liveClassData.getSmapAttendeeUrl().contains("quavodor.net")) {
            try {
                LiveClassUtils.openCustomTabs(context, liveClassData.getSmapAttendeeUrl());
            } catch (Exception e) {
                LiveClassUtils.goToWebViewActivity(context, liveClassData, true,"");
            }
        } else {
            LiveClassUtils.goToWebViewActivity(context, liveClassData, true,"");
        }
    }

    /**
     * Attendee URLs containing quavodor.net are opened directly as the recording. Otherwise, with
     * neither recording URL set, a toast says the recording comes later. If a recording URL
     * exists, the res URL is preferred over the mn URL; MP4 files play in LiveClassVideoActivity
     * with the class id as sessionId, and anything else opens through openLiveClassRecording.
     */
    private void onClickViewRecording(LiveClassData liveClassData) {
        if (liveClassData.getSmapAttendeeUrl().contains("quavodor.net")) {
            openLiveClassRecording(liveClassData, liveClassData.getSmapAttendeeUrl());
        } else if (TextUtils.isEmpty(liveClassData.getResRecordingUrl()) && TextUtils.isEmpty(liveClassData.getMnRecordingUrl())) {
            Toast.makeText(context, "Recording of this class will be available shortly", Toast.LENGTH_LONG).show();
          } else {
            String videoUrl = TextUtils.isEmpty(liveClassData.getResRecordingUrl())? liveClassData.getMnRecordingUrl():liveClassData.getResRecordingUrl();
            if (isMp4VideoUrl(liveClassData, videoUrl)) {
                Intent intent = new Intent(context, LiveClassVideoActivity.class);
                intent.putExtra("videoUrl", videoUrl);
                intent.putExtra("sessionId", liveClassData.getClassId());
                context.startActivity(intent);
            } else {
                openLiveClassRecording(liveClassData, videoUrl);
            }
        }
    }

    /**
     * True only when the chosen URL's extension is MP4, ignoring case, and the mn recording URL is
     * non-empty. For example, a res URL ending in .mp4 with an empty mn URL returns false and goes
     * to Custom Tabs.
     */
    private boolean isMp4VideoUrl(LiveClassData liveClassData, String videoUrl) {
        String fileExtension = FileUtils.getFileExtension(videoUrl);
        if(!TextUtils.isEmpty(fileExtension) && fileExtension.equalsIgnoreCase(FileUtils.VideoFileType.MP4)) {
            if(!TextUtils.isEmpty(liveClassData.getMnRecordingUrl()))
                return true;
        }
        return false;
    }

    /**
     * Tries Custom Tabs first; if that throws, opens the web-view activity with the video URL and
     * the recording flag false.
     */
    private void openLiveClassRecording(LiveClassData liveClassData, String videoUrl) {
        try {
            LiveClassUtils.openCustomTabs(context, videoUrl);
        } catch (Exception e) {
            LiveClassUtils.goToWebViewActivity(context, liveClassData, false, videoUrl);
        }
    }


    /**
     * Fills the dashboard-style card. With null data it returns at once and leaves the recycled
     * holder's previous contents in place.
     */
    public void setNextSessionOrOngoingLiveClassCardData(final RecyclerView.ViewHolder holder, int position, final LiveClassData liveClassData ) {
        if(liveClassData == null)
            return;

        final DashboardAdapter.NextSessionViewHolder nextSessionViewHolder = (DashboardAdapter.NextSessionViewHolder) holder;
        nextSessionViewHolder.tvTitle.setText(liveClassData.getTitle());

        long startTimeMs = liveClassData.getStartTime();
        // The start time is formatted without AM/PM and the end time with it, upper-cased, giving
        // for example "Next Session (10:00 - 11:30 AM)" for a 90-minute class.
        long endTimeMs = startTimeMs + ((liveClassData.getDuration())*1000L*60L);

        String startTimeStr = DateTimeUtils.getDate(startTimeMs, "hh:mm");
        String endTimeStr =  DateTimeUtils.getDate(endTimeMs, "hh:mm aa");
        nextSessionViewHolder.tvNextSessionTitle.setText("Next Session ("+startTimeStr+" - "+ endTimeStr.toUpperCase()+")");

        final TextView tvTimeHM = nextSessionViewHolder.tvTimeHM;
        final TextView tvTimeSec = nextSessionViewHolder.tvTimeSec;

        String buttonCaption = new LiveClassManager().getLiveClassStatus(liveClassData);
        // this start time marks a class scheduled for later ("coming soon")
        if (liveClassData.getStartTime() == 2524663800000L) {
            nextSessionViewHolder.llClassTimer.setVisibility(View.GONE);
            nextSessionViewHolder.btnStartClass.setVisibility(View.GONE);
            nextSessionViewHolder.tvStartClassLabel.setVisibility(View.GONE);
            nextSessionViewHolder.tvNextSessionTitle.setText("Coming soon ");
        } else {
            nextSessionViewHolder.btnStartClass.setText(buttonCaption);
            // The countdown caption shows the timer and its label; ENTER_CLASS retitles the card
            // "CLASS IN PROGRESS" and shows the button; WATCH_RECORDING shows only the button;
            // UPCOMING_CLASS hides all three.
            switch (buttonCaption) {
                case LiveClassBtnCaptions.CLASS_STARTS_IN_TIMER:
                    nextSessionViewHolder.llClassTimer.setVisibility(View.VISIBLE);
                    nextSessionViewHolder.tvStartClassLabel.setVisibility(View.VISIBLE);
                    nextSessionViewHolder.btnStartClass.setVisibility(View.GONE);

                    // The remaining time is the start time minus the current time from
                    // ServerTimerHelper rather than the device clock. For example, a 10:00:00
                    // start with a current time of 09:45:30 gives 870,000 ms.
                    long countDownTimeInMs = liveClassData.getStartTime();
                    // A recycled holder may still carry another class's timer, and cancelling it
                    // first stops that countdown from writing into these TextViews.
                    if (nextSessionViewHolder.countDownTimer != null)
                        nextSessionViewHolder.countDownTimer.cancel();

                    CountDownTimerHelper countDownTimerHelper = new CountDownTimerHelper((BaseActivity)context);
                    countDownTimerHelper.setColor(Color.WHITE);
                    // The adapter passes itself as the TimerFinishListener, and its onFinishTimer
                    // takes the class id given to setTimerForTextView.
                    countDownTimerHelper.setStartTimer(this);
                    nextSessionViewHolder.countDownTimer = countDownTimerHelper.setTimerForTextView((countDownTimeInMs-(ServerTimerHelper.getInstance().getCurrentTimeInMillis())), tvTimeHM, tvTimeSec, liveClassData.getClassId());
                    break;
                case LiveClassBtnCaptions.ENTER_CLASS:
                    nextSessionViewHolder.tvNextSessionTitle.setText("CLASS IN PROGRESS");
                    nextSessionViewHolder.llClassTimer.setVisibility(View.GONE);
                    nextSessionViewHolder.btnStartClass.setVisibility(View.VISIBLE);
                    nextSessionViewHolder.tvStartClassLabel.setVisibility(View.GONE);
                    break;
                case LiveClassBtnCaptions.WATCH_RECORDING:
                    nextSessionViewHolder.llClassTimer.setVisibility(View.GONE);
                    nextSessionViewHolder.btnStartClass.setVisibility(View.VISIBLE);
                    nextSessionViewHolder.tvStartClassLabel.setVisibility(View.GONE);
                    break;
                case LiveClassBtnCaptions.UPCOMING_CLASS:
                    nextSessionViewHolder.llClassTimer.setVisibility(View.GONE);
                    nextSessionViewHolder.btnStartClass.setVisibility(View.GONE);
                    nextSessionViewHolder.tvStartClassLabel.setVisibility(View.GONE);
                    break;
            }
        }

        // This card's button always calls onClickStartClass, whatever caption it shows.
        nextSessionViewHolder.btnStartClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickStartClass(liveClassData);
            }
        });
    }

    @Override
    public void onFinishTimer(int classId) {
        invalidateData(classId);
    }

    /**
     * Posted through the RecyclerView so that the list change and notifyItemChanged run on its UI
     * thread. Only the first item with a matching class id is marked started and rebound; if no
     * item matches, nothing changes.
     */
    private void invalidateData(int classId) {
        rcvLiveClass.post(new Runnable() {
            @Override
            public void run () {
                for(int i = 0 ; i < liveClassDataList.size(); i++) {
                    if(liveClassDataList.get(i) instanceof LiveClassData) {
                        LiveClassData data = getItem(i);
                        if(data.getClassId() == classId) {
                            data.setClassStared(true);
                            notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, although getItemViewType would still fail on one.
        return liveClassDataList == null ? 0 : liveClassDataList.size();
    }

    /**
     * Holds the what-next card views. Its two buttons are private but remain reachable from the
     * enclosing adapter, which sets their text, visibility and listeners.
     */
    public static class LiveClassViewAllHolder extends RecyclerView.ViewHolder {
        public TextView tvClassTitle;
        public TextView tvClassDate;
        public TextView tvClassDescription, tvClassTime;
        private View cardView;
        private Button btnLiveClassStatusAction;
        private  Button btnDownloadNotes;
        public LiveClassViewAllHolder(View cardView) {
            super(cardView);
           this.cardView = cardView;
            tvClassTitle = (TextView)cardView.findViewById(R.id.tvSubjectName);
            tvClassDescription = (TextView)cardView.findViewById(R.id.tvSubjectDetail);
            tvClassTime = (TextView)cardView.findViewById(R.id.tvClassTime);
            tvClassDate = (TextView)cardView.findViewById(R.id.tvDate);
            // The status action button is the btnWatchRecording view, used for both the
            // enter-class and watch-recording captions.
            btnLiveClassStatusAction = (Button) cardView.findViewById(R.id.btnWatchRecording);
            btnDownloadNotes = (Button) cardView.findViewById(R.id.btnDownloadNotes);
        }
    }

    /**
     * Status strings that the bind and click code switch on. ENTER_CLASS, WATCH_RECORDING and
     * UPCOMING_CLASS are readable labels and can appear as button text, so changing one changes
     * both the label and the matching.
     */
    public interface LiveClassBtnCaptions {
        String CLASS_STARTS_IN_TIMER = "class_starts_in_timer";
        String ENTER_CLASS = "Enter class";
        String WATCH_RECORDING = "Watch Recording";
        String UPCOMING_CLASS ="Upcoming class";
    }
}
