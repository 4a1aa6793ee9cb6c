/*
 * Builds and fills live-class cards for a RecyclerView: getViewHolder inflates one card and caches
 * its child views, and setLiveClassCardData binds a LiveClassData to that holder. The status
 * string from LiveClassManager becomes the action button's label and decides which buttons show.
 * On a click, onClickLiveClassBtn reads that label back to choose between joining the class and
 * playing its recording. Both paths try LiveClassUtils custom tabs first and fall back to its
 * web-view activity when that throws, while qualifying MP4 recordings play in
 * LiveClassVideoActivity.
 */
package com.quavodor.chat.modules.dashboard.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.modules.SubjectDesignConstants;
import com.quavodor.chat.modules.live_class.controller.activities.LiveClassVideoActivity;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.utils.DateTimeUtils;
import com.quavodor.chat.modules.live_class.utils.LiveClassUtils;
import com.quavodor.chat.utils.CommonUtils;
import com.quavodor.chat.utils.FileUtils;

public class LiveClassViewHolderManager {
    /**
     * Used to inflate cards, show toasts and start activities from the click handlers.
     */
    private Context mContext;

    public LiveClassViewHolderManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The card is inflated with attachToRoot false so RecyclerView can attach it. The returned
     * holder is what setLiveClassCardData later casts back.
     */
    public LiveClassViewHolder getViewHolder(ViewGroup parent) {
        final View cardView = LayoutInflater.from(mContext).inflate(R.layout.what_next_layout, parent, false);
        return new LiveClassViewHolder(cardView);
    }

    /**
     * The holder must be a LiveClassViewHolder, or the cast throws ClassCastException. The card's
     * texts, button visibilities, click listener and icon are all set from whatNextData.
     */
    public void setLiveClassCardData(RecyclerView.ViewHolder holder, int position, final LiveClassData whatNextData) {
        final LiveClassViewHolder liveClassViewHolder = (LiveClassViewHolder) holder;
        liveClassViewHolder.tvSubjectName.setText(whatNextData.getChapterName());
        // HTML tags are stripped and every '%' is removed before Html.fromHtml renders what is
        // left, so entities such as &amp; are still decoded.
        String description = CommonUtils.removeHTMLTags(whatNextData.getDescription());
        description = description.replaceAll("%", "");
        liveClassViewHolder.tvSubjectDetail.setText(Html.fromHtml(description));
        // Start time is in milliseconds, and the date and start time are both formatted from that
        // same value.
        String date = DateTimeUtils.getDate(whatNextData.getStartTime(), "MMM dd, yyyy");
        String startTime = DateTimeUtils.getDate(whatNextData.getStartTime(), "hh:mm aa");
        liveClassViewHolder.tvDate.setText(date);
        // Duration counts as minutes: 60000 ms each, multiplied in long. For example, a 45 minute
        // class adds 2,700,000 ms, so a 10:00 AM start shows "10:00 AM - 10:45 AM".
        String endTime = DateTimeUtils.getDate(whatNextData.getStartTime() + (whatNextData.getDuration() * 60000L), "hh:mm aa");
        liveClassViewHolder.tvTime.setText(startTime + " - " + endTime);
        // This string is the button label and the switch key, and onClickLiveClassBtn matches it
        // again, so the case labels in both places must agree with what LiveClassManager returns.
        String liveClassStatus = new LiveClassManager().getLiveClassStatus(whatNextData);
        // A card with exactly this start time shows "Coming soon" in the date field. The action
        // button is removed, and the time is hidden but still takes its space (INVISIBLE).
        if (whatNextData.getStartTime() == 2524663800000L) {
            liveClassViewHolder.btnLiveClassStatusAction.setVisibility(View.GONE);
            liveClassViewHolder.tvDate.setText("Coming soon");
            liveClassViewHolder.tvTime.setVisibility(View.INVISIBLE);
        }
        else {
            // Set back to VISIBLE because a recycled holder may have been hidden by the "Coming
            // soon" branch.
            liveClassViewHolder.tvTime.setVisibility(View.VISIBLE);
            liveClassViewHolder.btnLiveClassStatusAction.setText(liveClassStatus);
            switch (liveClassStatus) {
                // A joinable class shows only the action button, with no notes button.
                case "Enter class":
                    liveClassViewHolder.btnDownloadNotes.setVisibility(View.GONE);
                    liveClassViewHolder.btnLiveClassStatusAction.setVisibility(View.VISIBLE);
                    break;

                // A finished class shows the recording button and the download-notes button.
                case "Watch Recording":
                    liveClassViewHolder.btnLiveClassStatusAction.setVisibility(View.VISIBLE);
                    liveClassViewHolder.btnDownloadNotes.setVisibility(View.VISIBLE);
                    break;

                // For the timer and upcoming states, both buttons are hidden even though the label
                // was still set.
                case "class_starts_in_timer":
                    liveClassViewHolder.btnLiveClassStatusAction.setVisibility(View.GONE);
                    liveClassViewHolder.btnDownloadNotes.setVisibility(View.GONE);
                    break;

                case "Upcoming class":
                    liveClassViewHolder.btnLiveClassStatusAction.setVisibility(View.GONE);
                    liveClassViewHolder.btnDownloadNotes.setVisibility(View.GONE);
                    break;

            }
        }

        // A new listener is attached on every bind, so a click always acts on the data bound most
        // recently.
        liveClassViewHolder.btnLiveClassStatusAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLiveClassBtn(liveClassViewHolder, whatNextData);
            }
        });

        setSubjectIcon(position, liveClassViewHolder.ivIcon, whatNextData);

    }

    /**
     * The icon comes from the subject id alone. Ids missing from SUBJECT_ID_IMAGE_MAP use the
     * DEFAULT_ID entry, whose Integer is unboxed, so that entry must exist.
     */
    private void setSubjectIcon(int position, ImageView ivSubject, LiveClassData data) {
        if (SubjectDesignConstants.SUBJECT_ID_IMAGE_MAP.containsKey(data.getSubjectId())) {
            ivSubject.setImageResource(SubjectDesignConstants.SUBJECT_ID_IMAGE_MAP.get(data.getSubjectId()));
        } else {
            ivSubject.setImageResource(SubjectDesignConstants.SUBJECT_ID_IMAGE_MAP.get(SubjectDesignConstants.DEFAULT_ID));
        }
    }

    /**
     * The action is chosen from the button's current label, not from a fresh status, so it matches
     * what the user saw. "class_starts_in_timer" and any unmatched label do nothing.
     */
    private void onClickLiveClassBtn(LiveClassViewHolder holder, LiveClassData data) {
        String status = holder.btnLiveClassStatusAction.getText().toString();
        switch (status) {
            case "Watch Recording":
                onClickViewRecording(data);
                break;

            case "Enter class":
                onClickStartClass(data);
                break;

            case "class_starts_in_timer":
                break;
        }
    }

    private void onClickStartClass(LiveClassData data) {
        // An empty attendee URL, or the literal text "null", shows a centred "Class link not
        // generated." toast and stops.
        if (data == null || data.getSmapAttendeeUrl().isEmpty() || data.getSmapAttendeeUrl().equalsIgnoreCase("null")) {
            Toast toast = Toast.makeText(mContext, "Class link not generated.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // URLs containing "liveclass.example" open in custom tabs. If that throws, they go to the
        // web-view activity with the flag true and an empty URL, the same call other URLs get
        // directly.
        if (data.getSmapAttendeeUrl().contains("liveclass.example")) {
            try {
                LiveClassUtils.openCustomTabs(mContext, data.getSmapAttendeeUrl());
            } catch (Exception e) {
                LiveClassUtils.goToWebViewActivity(mContext, data, true, "");
            }
        } else {
            LiveClassUtils.goToWebViewActivity(mContext, data, true, "");
        }
    }

    private void onClickViewRecording(LiveClassData data) {
        // Attendee URLs containing "liveclass.example" are opened as the recording itself, and the
        // recording fields are not checked.
        if (data.getSmapAttendeeUrl().contains("liveclass.example")) {
            openLiveClassRecording(data, data.getSmapAttendeeUrl());
        } else {
            boolean isRecordingUrlNotEmpty = !TextUtils.isEmpty(data.getResRecordingUrl()) || !TextUtils.isEmpty(data.getMnRecordingUrl());
            if (!isRecordingUrlNotEmpty) {
                Toast.makeText(mContext, "Recording of this class will be available shortly", Toast.LENGTH_LONG).show();
            } else {
                String recordingUrl;
                // The res recording URL is used when present; otherwise the mn URL is used. The
                // toast above covers the case where both are empty.
                if (TextUtils.isEmpty(data.getResRecordingUrl())) {
                    recordingUrl = data.getMnRecordingUrl();
                } else {
                    recordingUrl = data.getResRecordingUrl();
                }
                // A qualifying MP4 plays in the app's own player and receives the URL and class id
                // as extras. Anything else opens through custom tabs.
                if(isMp4VideoUrl(data, recordingUrl)){
                    Intent intent = new Intent(mContext, LiveClassVideoActivity.class);
                    intent.putExtra("videoUrl", recordingUrl);
                    intent.putExtra("sessionId", data.getClassId());
                    mContext.startActivity(intent);
                }
                else {
                    openLiveClassRecording(data, recordingUrl);
                }
            }
        }
    }

    /**
     * True only when the extension is mp4, ignoring case, and the mn recording URL is non-empty,
     * even when the URL came from the res field. For example, res "a.mp4" with an empty mn URL
     * returns false and opens in custom tabs.
     */
    private boolean isMp4VideoUrl(LiveClassData data, String url) {
        String fileExtension = FileUtils.getFileExtension(url);
        return !TextUtils.isEmpty(fileExtension) && fileExtension.equalsIgnoreCase(FileUtils.VideoFileType.MP4) && !TextUtils.isEmpty(data.getMnRecordingUrl());
    }

    /**
     * If the custom tab throws, the web-view activity opens with the flag false and this explicit
     * URL.
     */
    private void openLiveClassRecording(LiveClassData data, String url) {

        try {
            LiveClassUtils.openCustomTabs(mContext, url);
        } catch (Exception e) {
            LiveClassUtils.goToWebViewActivity(mContext, data, false, url);
        }
    }

    /**
     * Finds the card's child views once per inflated card. The action button comes from
     * R.id.btnWatchRecording, and tvTime comes from R.id.tvClassTime.
     */
    static class LiveClassViewHolder extends RecyclerView.ViewHolder {
        private View cardView;
        private ImageView ivIcon;
        private ImageView lottieAnimationView;
        private Button btnLiveClassStatusAction;
        private TextView tvSubjectName;
        private TextView tvSubjectDetail;
        private Button btnDownloadNotes;
        private TextView tvDate;
        private TextView tvTime;

        public LiveClassViewHolder(View cardView) {
            super(cardView);
            this.cardView = cardView;
            btnDownloadNotes = cardView.findViewById(R.id.btnDownloadNotes);
            btnLiveClassStatusAction = cardView.findViewById(R.id.btnWatchRecording);
            tvSubjectName = cardView.findViewById(R.id.tvSubjectName);
            tvSubjectDetail = cardView.findViewById(R.id.tvSubjectDetail);
            tvDate = cardView.findViewById(R.id.tvDate);
            tvTime = cardView.findViewById(R.id.tvClassTime);
            ivIcon = cardView.findViewById(R.id.ivIcon);
            lottieAnimationView = cardView.findViewById(R.id.lottieAnimationView);
        }

    }
}
