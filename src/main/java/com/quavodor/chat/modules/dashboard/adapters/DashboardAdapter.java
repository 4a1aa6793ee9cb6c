/*
 * Drives the dashboard RecyclerView by turning a mixed list of AppData items into several kinds of
 * card: next-session or ongoing-class cards, row headers, subject cards, "what next" live class
 * cards and an attendance card. Each item's card type picks both the holder built in
 * onCreateViewHolder and the bind helper in onBindViewHolder, and that helper casts the item to
 * the data class the card expects. The next-session card runs a countdown through
 * CountDownTimerHelper. When it ends, onFinishTimer flips the matching class's started flag in the
 * shared list and asks for that row to be rebound. The attendance card nests a second adapter
 * listing per-subject attendance.
 */
package com.quavodor.chat.modules.dashboard.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.SubjectDesignConstants;
import com.quavodor.chat.modules.content.controller.ChapterListActivity;
import com.quavodor.chat.modules.dashboard.model.constant.DASHBOARD_ITEM_TYPE;
import com.quavodor.chat.modules.dashboard.model.data.AttendanceData;
import com.quavodor.chat.modules.dashboard.model.manager.CountDownTimerHelper;
import com.quavodor.chat.modules.dashboard.model.manager.ServerTimerHelper;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;
import com.quavodor.chat.modules.live_class.model.data.Subject;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.utils.DateTimeUtils;
import com.quavodor.chat.modules.live_class.utils.LiveClassUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as both the dashboard's adapter and the finish listener handed to each countdown it starts,
 * so a finished timer can reach back to its card through onFinishTimer.
 */
public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CountDownTimerHelper.TimerFinishListener {

    /**
     * Used for inflation and also cast to BaseActivity for toasts, countdown timers and opening
     * screens, so it must be a BaseActivity or those paths throw ClassCastException.
     */
    private Context mContext;
    /**
     * Stored as given, not copied; invalidateData changes items in it in place, and every position
     * lookup reads it, so outside changes to the list need a matching notify call.
     */
    private ArrayList<AppData> dashboardItemArrayList;

    /**
     * Held only so invalidateData can post its work onto the list's message queue.
     */
    private RecyclerView rvDashboard;

    public DashboardAdapter(RecyclerView rvDashboard, Context mContext, ArrayList<AppData> dashboardItemArrayList) {

        this.mContext = mContext;
        this.dashboardItemArrayList = dashboardItemArrayList;
        this.rvDashboard = rvDashboard;

    }


    /**
     * Maps each card type to a layout and holder: next-session and ongoing cards share one layout,
     * the three header types share another, and the "what next" card gets its holder from
     * LiveClassViewHolderManager. A type not listed leaves viewHolder null and returns it, so
     * every item must carry one of these eight types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            // next session cards
            case DASHBOARD_ITEM_TYPE.NEXT_SESSION:
            case DASHBOARD_ITEM_TYPE.ONGOING_LIVE_CLASS:
                view = LayoutInflater.from(mContext).inflate(R.layout.next_session_layout, parent, false);
                viewHolder = new NextSessionViewHolder(view);
                break;
            // row headers
            case DASHBOARD_ITEM_TYPE.SUBJECT_HEADER:
            case DASHBOARD_ITEM_TYPE.WHAT_NEXT_HEADER:
            case DASHBOARD_ITEM_TYPE.ATTENDANCE_HEADER:
                view = LayoutInflater.from(mContext).inflate(R.layout.m_db_rows_header_layout, parent, false);
                viewHolder = new RowHeaderViewHolder(view);
                break;
            // subject card
            case DASHBOARD_ITEM_TYPE.SUBJECT:
                view = LayoutInflater.from(mContext).inflate(R.layout.subject_layout, parent, false);
                viewHolder = new SubjectViewHolder(view);
                break;
            // "what next" live class card
            case DASHBOARD_ITEM_TYPE.WHAT_NEXT:
                LiveClassViewHolderManager viewHolderManager = new LiveClassViewHolderManager(mContext);
                viewHolder = viewHolderManager.getViewHolder(parent);
                break;
            // attendance card
            case DASHBOARD_ITEM_TYPE.ATTENDANCE:
                view = LayoutInflater.from(mContext).inflate(R.layout.dashboard_attendance_layout, parent, false);
                viewHolder = new AttendanceViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The type comes from the item itself, so each cast below relies on the item being the
        // matching class; for example a SUBJECT item must be a Subject and an ATTENDANCE item an
        // AttendanceData, or binding throws ClassCastException.
        int viewType = getItemViewType(position);

        switch (viewType) {

            case DASHBOARD_ITEM_TYPE.NEXT_SESSION:
                setNextSessionOrOngoingLiveClassCardData(holder, position, (LiveClassData) getItem(position));
                break;
            case DASHBOARD_ITEM_TYPE.ONGOING_LIVE_CLASS:
                setNextSessionOrOngoingLiveClassCardData(holder, position, (LiveClassData) getItem(position));
                break;
            case DASHBOARD_ITEM_TYPE.SUBJECT_HEADER:
                ((RowHeaderViewHolder) holder).rowHeaderTv.setText("Subjects");
                break;
            case DASHBOARD_ITEM_TYPE.WHAT_NEXT_HEADER:
                ((RowHeaderViewHolder) holder).rowHeaderTv.setText("What Next?");
                break;
            case DASHBOARD_ITEM_TYPE.ATTENDANCE_HEADER:
                ((RowHeaderViewHolder) holder).rowHeaderTv.setText("Attendance");
                break;
            case DASHBOARD_ITEM_TYPE.WHAT_NEXT:
                setWhatNextData(holder, position);
                break;
            case DASHBOARD_ITEM_TYPE.ATTENDANCE:
                setAttendancData((AttendanceViewHolder) holder, (AttendanceData) getItem(position));
                break;
            case DASHBOARD_ITEM_TYPE.SUBJECT:
                setSubjectCardData(holder,position);
                break;
        }
    }

    /**
     * The card type stored on each item is what ties it to a holder in onCreateViewHolder and a
     * bind branch in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return dashboardItemArrayList.get(position).getMnCardType();
    }

    @Override
    public int getItemCount() {
        return dashboardItemArrayList.size();
    }

    /**
     * Returns null only when the list is null or empty; for a non-empty list an out-of-range
     * position still throws IndexOutOfBoundsException from ArrayList.get.
     */
    public AppData getItem(int position) {

        AppData item = null;
        if (dashboardItemArrayList != null && dashboardItemArrayList.size() > 0) {
            item = dashboardItemArrayList.get(position);
        }
        return item;
    }

    //***********************************************************ATTENDENCE START*********************************************************
    private void setAttendancData(@NonNull AttendanceViewHolder attendanceHolder, AttendanceData appData) {

        // The current-month summary and the per-subject totals write to different views, so the
        // order of these two calls does not change the result.
        setCurrentMonthAttendanceData(attendanceHolder, appData);
        seTotalAttendanceData(attendanceHolder, appData);

        attendanceHolder.btnViewAttendacneReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        attendanceHolder.imgvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).showLongToast("This shows you the number of classes you have attended out of total classes happened");
            }
        });
    }

    /**
     * Builds the month summary from the "total" entry of two maps: one for all classes this month
     * and one for classes up to today. Both maps must be non-null because get is called on them
     * directly; a missing "total" entry only zeroes the counts.
     */
    private void setCurrentMonthAttendanceData(@NonNull AttendanceViewHolder attendanceHolder, AttendanceData attendance) {

        attendanceHolder.tvAttendanceTitle.setText("Attendance (" + DateTimeUtils.getCurrentMonth() + "'" + DateTimeUtils.getCurrentYear() + ")");

        LinkedHashMap<String, AttendanceData> currentMonthAttendanceDataHashMap = attendance.getCurrentMonthAttendanceDataHashMap();
        LinkedHashMap<String, AttendanceData> currentMonthAttendanceTillDateDataHashMap = attendance.getCurrentMonthAttendanceTillDateDataHashMap();

        AttendanceData totalHashMap = currentMonthAttendanceDataHashMap.get("total");
        AttendanceData totalHashMapTillDate = currentMonthAttendanceTillDateDataHashMap.get("total");
        // Both counts default to zero, so if the till-date total is missing, every month class
        // counts as not yet held and the held count shows 0.
        int monthClasses = 0;
        int monthClassesTillDate = 0;

        if(totalHashMap != null){
            monthClasses = totalHashMap.getTotalClasses();
        }

        if(totalHashMapTillDate != null){
            monthClassesTillDate = totalHashMapTillDate.getTotalClasses();
        }

        if (totalHashMap != null) {

            int totalClasses = totalHashMap.getTotalClasses();
            // totalClasses equals monthClasses, so held works out to the till-date count: with 20
            // classes this month and 12 up to today, 20 - 12 = 8 are not yet held and 20 - 8 = 12
            // show as held.
            int classesNotYetHeld = monthClasses - monthClassesTillDate;
            int totalHeldClazzes = totalClasses - classesNotYetHeld;

            attendanceHolder.tvTotalClass.setText( totalClasses + "");
            attendanceHolder.tvClasseHeld.setText(totalHeldClazzes + "");
            attendanceHolder.tvClassAttended.setText(totalHashMap.getAttendedClasses() + "");

            // Guards the division, so a month with no classes shows 0% instead of a NaN
            // percentage.
            if (totalHashMap.getTotalClasses() != 0) {
                // The percentage is attended over all classes this month, not over classes held so
                // far: 9 attended of 20 gives 45 even if only 12 have been held.
                float totalPercentage = totalHashMap.getAttendedClasses() * 100.0F / totalHashMap.getTotalClasses();
                // The pattern keeps at most two decimals and drops trailing zeros, so 1 of 3 shows
                // 33.33% and 9 of 20 shows 45%.
                DecimalFormat decim = new DecimalFormat("##.##");
                String str = decim.format(totalPercentage);
                attendanceHolder.tvAttendancePer.setText(str + "%");
                // The ring takes an int, so the fraction is truncated and 33.33 fills 33 steps.
                attendanceHolder.circularProgressbar.setProgress((int) totalPercentage);
                if (totalPercentage <= 0) {
                    attendanceHolder.tvAttendancePer.setText("0%");
                    attendanceHolder.circularProgressbar.setSecondaryProgress(0);
                }
            } else {
                attendanceHolder.tvAttendancePer.setText("0%");
                attendanceHolder.circularProgressbar.setSecondaryProgress(0);
            }
            // With max at 100 the ring's progress reads directly as a percentage.
            attendanceHolder.circularProgressbar.setMax(100);

        }else {
            // With no month total only the percentage and ring are reset; the class count views
            // keep whatever text they already held.
            attendanceHolder.tvAttendancePer.setText("0%");
            attendanceHolder.circularProgressbar.setSecondaryProgress(0);
        }
    }

    /**
     * Fills the per-subject list and the overall totals from the all-time attendance map. Unlike
     * the month maps, a null map is handled here and yields an empty list with the count views
     * left as they were.
     */
    private void seTotalAttendanceData(@NonNull AttendanceViewHolder attendanceHolder, AttendanceData attendance) {

        LinkedHashMap<String, AttendanceData> totalAttendanceDataHashMap = attendance.getTotalAttendanceDataHashMap();
        ArrayList<AttendanceData> attendanceDataArrayList = new ArrayList<AttendanceData>();
        if (totalAttendanceDataHashMap != null) {
            // LinkedHashMap iteration follows insertion order, so subject rows appear in the order
            // the map was filled.
            for (Map.Entry<String, AttendanceData> entry : totalAttendanceDataHashMap.entrySet()) {
                String key = entry.getKey();
                AttendanceData attendanceData = entry.getValue();
                // Entries with a null key or a "total" key in any letter case are left out, so the
                // nested list holds only per-subject rows.
                if (key != null && !key.equalsIgnoreCase("total"))
                    attendanceDataArrayList.add(attendanceData);
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
        }
        // A new nested adapter and layout manager are attached on every bind, replacing whatever a
        // recycled holder carried.
        SubjectAttendanceDetailsAdapter adapter = new SubjectAttendanceDetailsAdapter(mContext, attendanceDataArrayList);
        attendanceHolder.rvSubjectAttendanceDetails.setLayoutManager(new LinearLayoutManager(mContext));
        attendanceHolder.rvSubjectAttendanceDetails.setAdapter(adapter);

        // The overall totals come from the same map's "total" entry; without it the two count
        // views keep their previous text.
        AttendanceData totalHashMap = totalAttendanceDataHashMap != null ? totalAttendanceDataHashMap.get("total") : null;

        if(totalHashMap != null){
            attendanceHolder.tvTotalClassesNo.setText(""+totalHashMap.getTotalClasses());
            attendanceHolder.tvAttendedClassesNo.setText(""+totalHashMap.getAttendedClasses());
        }
    }

    //********************************************************* ATTENDENCE END *******************************************************************

    //region NEXT SESION
    public void setNextSessionOrOngoingLiveClassCardData(RecyclerView.ViewHolder viewHolder, final int position,
                                                         final LiveClassData liveClassData) {
        // A missing item binds nothing, so a recycled holder keeps the previous card's content and
        // listener.
        if (liveClassData == null) {
            return;
        }
        // The cast relies on the holder having been built for a NEXT_SESSION or ONGOING_LIVE_CLASS
        // item.
        NextSessionViewHolder nextLiveSessionVH = (NextSessionViewHolder) viewHolder;

        nextLiveSessionVH.tvTitle.setText(liveClassData.getTitle());

        // duration is in minutes
        long endTimeMillis = liveClassData.getStartTime() + (liveClassData.getDuration() * 60000L);
        // Multiplying by 60000L keeps the sum in long arithmetic. A 45-minute class starting at
        // 10:00 ends at 10:45, giving a title like "Next Session (10:00 - 10:45 AM)". Only the end
        // time carries the AM/PM marker, and it is upper-cased.
        String startDate = DateTimeUtils.getDate(liveClassData.getStartTime(), "hh:mm");
        String endDate = DateTimeUtils.getDate(endTimeMillis, "hh:mm aa");

        nextLiveSessionVH.tvNextSessionTitle.setText("Next Session (" + startDate + " - " + endDate.toUpperCase() + ")");

        TextView tvTimeHM = nextLiveSessionVH.tvTimeHM;
        TextView tvTimeSec = nextLiveSessionVH.tvTimeSec;
        LiveClassManager liveClassManager = new LiveClassManager();
        // The status from LiveClassManager serves both as the button text and as the key for which
        // views are shown.
        String status = liveClassManager.getLiveClassStatus(liveClassData);

        // placeholder start time marks a class that is not scheduled yet
        if(liveClassData.getStartTime() == 2524663800000L){

            // The status switch is skipped in this branch, so the title stays "Coming soon"
            // whatever the status is.
            nextLiveSessionVH.llClassTimer.setVisibility(View.GONE);
            nextLiveSessionVH.btnStartClass.setVisibility(View.GONE);
            nextLiveSessionVH.tvStartClassLabel.setVisibility(View.GONE);
            nextLiveSessionVH.tvNextSessionTitle.setText("Coming soon ");

        }else {
            // The raw status is written first, so an unrecognised status still appears as the
            // button's text.
            nextLiveSessionVH.btnStartClass.setText(status);

            String knownStatus = "";
            // Only these four statuses are copied; any other value leaves knownStatus empty, so
            // none of the visibility cases below run and the button just shows the raw status
            // text.
            switch (status) {
                case "class_starts_in_timer":
                    knownStatus = "class_starts_in_timer";
                    break;
                case "Enter class":
                    knownStatus = "Enter class";
                    break;
                case "Watch Recording":
                    knownStatus = "Watch Recording";
                    break;
                case "Upcoming class":
                    knownStatus = "Upcoming class";
                    break;
            }

            switch (knownStatus) {
                // Countdown state: the timer row and label are shown and the button is hidden.
                case "class_starts_in_timer":

                    nextLiveSessionVH.llClassTimer.setVisibility(View.VISIBLE);
                    nextLiveSessionVH.tvStartClassLabel.setVisibility(View.VISIBLE);

                    nextLiveSessionVH.btnStartClass.setVisibility(View.GONE);
                    long classStartTime = liveClassData.getStartTime();
                    // Holders are recycled, so a timer from an earlier bind is cancelled before a
                    // new one starts; otherwise two timers would write into the same text views.
                    if (nextLiveSessionVH.countDownTimer != null) {

                        nextLiveSessionVH.countDownTimer.cancel();
                    }
                    // A fresh helper is made per bind, tinted white, with this adapter registered
                    // as the listener for the end of the countdown.
                    CountDownTimerHelper countDownTimerHelper = new CountDownTimerHelper((BaseActivity) mContext);
                    countDownTimerHelper.setColor(Color.WHITE);
                    countDownTimerHelper.setStartTimer(this);
                    // Remaining time is the class start minus the server clock, not the device
                    // clock: a start of 10:00:00 against a server time of 9:58:30 counts down
                    // 90000 ms. The class id is handed over as well, matching the id that
                    // onFinishTimer later receives.
                    nextLiveSessionVH.countDownTimer = countDownTimerHelper.setTimerForTextView(classStartTime - ServerTimerHelper.getInstance().getCurrentTimeInMillis(), tvTimeHM, tvTimeSec, liveClassData.getClassId());

                    break;
                // Ongoing class: the title is replaced, the timer is hidden and the button is
                // shown, leading to onClickStartClass.
                case "Enter class":
                    nextLiveSessionVH.tvNextSessionTitle.setText("CLASS IN PROGRESS");
                    nextLiveSessionVH.llClassTimer.setVisibility(View.GONE);
                    nextLiveSessionVH.btnStartClass.setVisibility(View.VISIBLE);
                    nextLiveSessionVH.tvStartClassLabel.setVisibility(View.GONE);
                    break;
                // Recording state keeps the Next Session title and shows the button, whose text is
                // the status itself.
                case "Watch Recording":
                    nextLiveSessionVH.llClassTimer.setVisibility(View.GONE);

                    nextLiveSessionVH.btnStartClass.setVisibility(View.VISIBLE);
                    nextLiveSessionVH.tvStartClassLabel.setVisibility(View.GONE);
                    break;
                // Upcoming but not counting down: neither a timer nor a button is shown, only the
                // titles.
                case "Upcoming class":
                    nextLiveSessionVH.llClassTimer.setVisibility(View.GONE);
                    nextLiveSessionVH.btnStartClass.setVisibility(View.GONE);
                    nextLiveSessionVH.tvStartClassLabel.setVisibility(View.GONE);
                    break;
            }
        }


        // Set in every branch, including "Coming soon" where the button is hidden; a click passes
        // this card's own data to onClickStartClass.
        nextLiveSessionVH.btnStartClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStartClass(liveClassData);
            }
        });
    }

    //endregion

    public void onClickStartClass(LiveClassData liveClassData) {

        // Passed as the tracking flag to each web view launch below; it stays true on every path.
        Boolean doTracking = true;

        // An empty link or the literal text "null" in any letter case counts as not generated, and
        // only a centered toast is shown.
        if (liveClassData == null || liveClassData.getSmapAttendeeUrl().isEmpty()
                || liveClassData.getSmapAttendeeUrl().equalsIgnoreCase("null")){
            Toast toast= Toast.makeText(mContext,
                    "Class link not generated.",
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }else if (liveClassData.getSmapAttendeeUrl().contains("liveclass.example")){
            // THIRD PARTY WEBVIEWS
            try {
                // Links on that host open in a browser custom tab; any exception thrown there
                // falls back to the in-app web view with the same arguments.
                LiveClassUtils.openCustomTabs(mContext, liveClassData.getSmapAttendeeUrl());

            }catch (Exception ex){
                LiveClassUtils.goToWebViewActivity(mContext, liveClassData, doTracking, "");
            }

        }else {
            // NATIVE WEBVIEW
            LiveClassUtils.goToWebViewActivity(mContext, liveClassData, doTracking, "");
        }
    }

    /**
     * A countdown started by this adapter reports its class id here when it finishes.
     */
    @Override
    public void onFinishTimer(int classId) {
        invalidateData(classId);
    }

    /**
     * Finds the first LiveClassData in the list whose class id matches, toggles its started flag
     * and rebinds only that row. Later matches are left alone, and if nothing matches, nothing
     * changes.
     */
    private void invalidateData(final int classId) {
        // Posting defers the change to a later message on the UI thread instead of running it
        // inside the timer callback.
        rvDashboard.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < dashboardItemArrayList.size(); i ++) {
                    if (dashboardItemArrayList.get(i) instanceof LiveClassData) {
                        LiveClassData liveClassData = (LiveClassData) getItem(i);
                        if (liveClassData.getClassId() == classId) {
                            // The flag is toggled rather than set, and the rebind recomputes the
                            // card's status from the changed item.
                            liveClassData.setClassStared(!liveClassData.isClassStared());
                            notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Binding of the "what next" card is delegated to a new LiveClassViewHolderManager, the same
     * kind that built its holder in onCreateViewHolder.
     */
    public void setWhatNextData(RecyclerView.ViewHolder holder, final int position) {

        LiveClassData liveClassData = (LiveClassData) getItem(position);
        LiveClassViewHolderManager  liveClassViewHolderManager = new LiveClassViewHolderManager(mContext);
        liveClassViewHolderManager.setLiveClassCardData(holder,position,liveClassData);
    }

    //region SUBJECT STARTS
    public void setSubjectCardData(RecyclerView.ViewHolder holder, final int position) {

        // Both casts assume a SUBJECT card holding a Subject item.
        final SubjectViewHolder subjectViewHolder = (SubjectViewHolder) holder;
        final Subject subject = (Subject) getItem(position);

        // Layouts without the background view skip both the round icon and the gradient; the main
        // subject image is set either way.
        if (subjectViewHolder.ivBackground != null) {
            setSubjectIcon(position, subjectViewHolder.fabSubjectIcon);
            setGradient(position, subjectViewHolder.ivBackground);
        }

        setSubjectImageIcon(position, subjectViewHolder.ivSubject);

        subjectViewHolder.tvSubjectName.setText(subject.getSubjectName());

        // The whole card is the click target; it opens the chapter list with the subject id and
        // name in a Bundle, through BaseActivity.
        subjectViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle parameters = new Bundle();
                parameters.putInt("subjectId", subject.getSubjectId());
                parameters.putString("passedSubjectName", subject.getSubjectName());
                ((BaseActivity) mContext).openActivity(ChapterListActivity.class, parameters);
            }
        });

    }

    /**
     * Looks up the icon by subject id, and for ids not in the map falls back to the DEFAULT_ID
     * entry.
     */
    private void setSubjectIcon(int position, ImageView imgView) {
        Subject subject = (Subject) getItem(position);
        if (SubjectDesignConstants.SUBJECT_ID_IMAGE_MAP_BLACK.containsKey(subject.getSubjectId())) {
            imgView.setImageResource(SubjectDesignConstants.SUBJECT_ID_IMAGE_MAP_BLACK.get(subject.getSubjectId()));
        } else {
            imgView.setImageResource(SubjectDesignConstants.SUBJECT_ID_IMAGE_MAP_BLACK.get(SubjectDesignConstants.DEFAULT_ID));
        }
    }

    /**
     * The gradient is picked by list position, not subject id: position modulo 7 is the key, so
     * positions 2, 9 and 16 share colors. A key absent from the first map leaves the background
     * unchanged.
     */
    private void setGradient(int position, ImageView imgView) {
        int subjectId = position % 7;
        if (SubjectDesignConstants.SUBJECT_ID_GRADIENT_1.containsKey(subjectId)) {
            int colorOne = Color.parseColor(SubjectDesignConstants.SUBJECT_ID_GRADIENT_1.get(subjectId));
            int colorTwo = Color.parseColor(SubjectDesignConstants.SUBJECT_ID_GRADIENT_2.get(subjectId));
            // Repeating the first color weights the blend toward it as it runs from bottom-left to
            // top-right.
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{colorOne,
                    colorOne, colorTwo});
            // The corner radius is in pixels, not density-independent units.
            gradient.setCornerRadius(10f);
            imgView.setBackgroundDrawable(gradient);
        }
    }

    /**
     * Same lookup and DEFAULT_ID fallback as setSubjectIcon, but against SUBJECT_ID_ICON_MAP for
     * the main image.
     */
    private void setSubjectImageIcon(int position, ImageView imgView) {

        Subject subject = (Subject) getItem(position);

        if (SubjectDesignConstants.SUBJECT_ID_ICON_MAP.containsKey(subject.getSubjectId())) {
            imgView.setImageResource(SubjectDesignConstants.SUBJECT_ID_ICON_MAP.get(subject.getSubjectId()));
        } else {
            imgView.setImageResource(SubjectDesignConstants.SUBJECT_ID_ICON_MAP.get(SubjectDesignConstants.DEFAULT_ID));
        }
    }

    /**
     * The item's root view doubles as the clickable card.
     */
    private class SubjectViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSubjectName, tvSubjectDetail;
        private View cardView;
        private ImageView ivSubject;
        private ImageView ivBackground, fabSubjectIcon;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView;
            tvSubjectName = itemView.findViewById(R.id.tvSubjectName);
            tvSubjectDetail = itemView.findViewById(R.id.tvSubjectDetail);
            ivSubject = itemView.findViewById(R.id.ivSubject);
            // The background image is found under the lottieAnimationView id; findViewById returns
            // null when the layout lacks it, which setSubjectCardData checks.
            ivBackground = itemView.findViewById(R.id.lottieAnimationView);
            fabSubjectIcon = itemView.findViewById(R.id.fabSubjectIcon);
        }
    }
    //endregion SUBJECT ENDS

    //region ROW HEADER VIEW HOLDER
    private class RowHeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shared by all three header types; the text is set at bind time.
         */
        private final TextView rowHeaderTv;

        public RowHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            rowHeaderTv = itemView.findViewById(R.id.rowHeaderTv);

            LinearLayout.LayoutParams params;

            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins are in raw pixels and are applied in code, replacing the layout params from
            // the XML.
            params.setMargins(20, 50, 0, 20);

            rowHeaderTv.setLayoutParams(params);
        }
    }
    //endregion ROW HEADER VIEW HOLDER

    private class DetailsViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView innerRecyclerView;

        public DetailsViewHolder(@NonNull View itemView) {
            super(itemView);
            innerRecyclerView = itemView.findViewById(R.id.innerRecyclerView);
        }
    }

    /**
     * Holds the views of the attendance card, including the nested list that shows one row per
     * subject.
     */
    private class AttendanceViewHolder extends RecyclerView.ViewHolder {

        private TextView tvScienceName, tvMathName, tvMathAttendance, tvScienceAttendance;
        private Button btnViewAttendacneReport;
        private ProgressBar circularProgressbar, circularProgressbarInner;

        private TextView tvAttendanceTitle, tvAttendancePer, tvTotalClass,
                tvTotalClassesNo, tvClassAttended, tvAttendedClassesNo, tvClasseHeld;
        private RecyclerView rvSubjectAttendanceDetails;
        private ImageView imgvInfo;

        public AttendanceViewHolder(@NonNull View itemView) {
            super(itemView);


            tvAttendanceTitle = itemView.findViewById(R.id.tvAttendanceTitle);
            tvAttendancePer = itemView.findViewById(R.id.tvAttendancePer);

            tvTotalClass = itemView.findViewById(R.id.tvTotalClass);
            tvClasseHeld = itemView.findViewById(R.id.tvClasseHeld);

            tvClassAttended = itemView.findViewById(R.id.tvClassAttended);
            tvAttendedClassesNo = itemView.findViewById(R.id.tvAttendedClassesNo);

            tvTotalClassesNo = itemView.findViewById(R.id.tvTotalClassesNo);
            btnViewAttendacneReport = itemView.findViewById(R.id.btnViewAttendacneReport);

            circularProgressbarInner = itemView.findViewById(R.id.circularProgressbarInner);
            circularProgressbar = itemView.findViewById(R.id.circularProgressbar);
            rvSubjectAttendanceDetails = itemView.findViewById(R.id.rvSubjectAttendanceDetails);

            imgvInfo = itemView.findViewById(R.id.imgvInfo);

        }
    }

    /**
     * The nested list adapter for the attendance card gives one row per subject entry, showing its
     * attended and total counts.
     */
    public class SubjectAttendanceDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private ArrayList<AttendanceData> attendanceDataArrayList;

        public SubjectAttendanceDetailsAdapter(Context mContext, ArrayList<AttendanceData> attendanceDataArrayList) {
            this.mContext = mContext;
            this.attendanceDataArrayList = attendanceDataArrayList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.subject_attendance_layout, parent, false);
            return new SubjectAttendanceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SubjectAttendanceViewHolder subjectAttendanceViewHolder = (SubjectAttendanceViewHolder) holder;
            AttendanceData subjectAttendacneData = attendanceDataArrayList.get(position);
            // Rows whose subject id is "total" get no text; seTotalAttendanceData already leaves
            // that entry out of the list.
            if(!subjectAttendacneData.getSubjectId().equalsIgnoreCase("total")) {
                LiveClassManager liveClassManager = new LiveClassManager();
                // The subject id arrives as a string and is parsed to an int before
                // LiveClassManager maps it to a name.
                String subjectName = liveClassManager.getSubjectName(Utils.parseInt(subjectAttendacneData.getSubjectId()));
                subjectAttendanceViewHolder.tvSubjectName.setText(subjectName);
                // Shows attended over total, for example ": 7/10" for 7 of 10 classes.
                subjectAttendanceViewHolder.tvSubjectAttendance.setText(": " + subjectAttendacneData.getAttendedClasses() + "/" + subjectAttendacneData.getTotalClasses());
            }
        }

        @Override
        public int getItemCount() {
            return attendanceDataArrayList.size();
        }

        private class SubjectAttendanceViewHolder extends RecyclerView.ViewHolder {

            private TextView tvSubjectName, tvSubjectAttendance;

            public SubjectAttendanceViewHolder(@NonNull View itemView) {
                super(itemView);
                tvSubjectName = itemView.findViewById(R.id.tvSubjectName);
                tvSubjectAttendance = itemView.findViewById(R.id.tvSubjectAttendance);
            }
        }
    }


    //region NEXT SESSION CLASS STARTS
    public static class NextSessionViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public View cardView;

        /**
         * Kept on the holder so the next bind of this holder can cancel the countdown it started.
         */
        public CountDownTimer countDownTimer;
        public TextView tvTimeHM, tvTimeSec, tvNextSessionTitle, tvStartClassLabel;
        public LinearLayout llClassTimer;
        public Button btnStartClass;

        public NextSessionViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView;
            tvNextSessionTitle = itemView.findViewById(R.id.tvNextSessionTitle);
            tvTitle = itemView.findViewById(R.id.tvTitle);

            tvTimeHM = itemView.findViewById(R.id.tvTimeHM);
            tvTimeSec = itemView.findViewById(R.id.tvTimeSec);
            llClassTimer = itemView.findViewById(R.id.llClassTimer);
            btnStartClass = itemView.findViewById(R.id.btnStartClass);
            tvStartClassLabel = itemView.findViewById(R.id.tvStartClassLabel);

        }
    }

    /**
     * Declares a single callback for requesting the attendance report.
     */
    public interface AttendanceReportListener {
        public void getAttendanceReport();
    }
    //endregion NEXT SESSION CLASS ENDS



}
