/*
 * Fragment that lists live classes for one subject, either upcoming or past, chosen by the type
 * stored in its arguments. onCreateView sets up the list and starts a fetch. Upcoming mode chains
 * two requests: first the currently running class, then all upcoming ones. Past mode needs a
 * single request. Responses reach onAPIResponse keyed by request tag, which sorts by start time,
 * may fill the ongoing or next-session field, and passes the list to setAdapter. Those two fields
 * carry state between the chained calls and decide which highlighted card, if any, heads the
 * upcoming list.
 */
package com.quavodor.chat.modules.live_class.controller.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.dashboard.model.constant.DASHBOARD_ITEM_TYPE;
import com.quavodor.chat.modules.live_class.controller.adapters.LiveClassAdapter;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.model.parser.LiveClassParser;
import com.quavodor.chat.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;

public class AllLiveClassesListFragment extends Fragment implements OnAPIResponseListener {

   /**
    * Argument key that holds one of the LiveClassType values.
    */
   public static String LiveClassTypeKey = "LiveClassTypeKey";

   private RecyclerView rcvLiveClass;
   private ProgressBar progressBar;

   /**
    * Soonest upcoming class, taken out of the list to be shown as a next-session card; it is set
    * only when no ongoing class was found.
    */
   private LiveClassData nextSessionLiveClassData;
   /**
    * First running class returned for this subject; once set, it takes the place of any
    * next-session card.
    */
   private LiveClassData ongoingLiveClassData;

   private LiveClassAdapter liveClassAdapter;
   private View emptyView;
   /**
    * Not reassigned in this class, so it stays true and each adapter is built with card animation
    * on.
    */
   private boolean isShowCardAnimation = true;

   public interface LiveClassType {
      int UPCOMING_CLASS = 1;
      int PAST_CLASS = 2;
   }

   /**
    * Only the subject id is copied from extras, defaulting to 0 when absent; extras must be
    * non-null, because getInt is called on it directly.
    */
   public static AllLiveClassesListFragment newInstance(int liveClassType, Bundle extras) {
      AllLiveClassesListFragment fragment = new AllLiveClassesListFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("subjectId", extras.getInt("subjectId", 0));
      bundle.putInt(LiveClassTypeKey, liveClassType);
      fragment.setArguments(bundle);
      return fragment;
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_all_live_classes, null, false);
      initUi(view);
      fetchLiveClasses();
      return view;
   }

   public void initUi(View view) {
      rcvLiveClass = (RecyclerView) view.findViewById(R.id.rcvLiveClass);
      setLayoutManager();
      rcvLiveClass.setItemAnimator(null);
      rcvLiveClass.setNestedScrollingEnabled(true);
      rcvLiveClass.setHasFixedSize(false);
      progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
      CommonUtils.setProgressBarColor(getActivity(), progressBar);
      ((BaseActivity) getActivity()).showProgressBar(progressBar);
      emptyView = view.findViewById(R.id.empty_view);
   }

   private void setLayoutManager() {
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      rcvLiveClass.setLayoutManager(layoutManager);
   }

   /**
    * Returns early when detached, because the BaseActivity cast needs a host. Upcoming mode sends
    * only the running-class request here, and its response triggers the upcoming request. Past
    * mode fetches past classes for the course and subject in one step.
    */
   private void fetchLiveClasses() {
      if (getActivity() == null) return;
      ((BaseActivity) getActivity()).showProgressBar(progressBar);
      String courseId = QuavodorApplication.getInstance().getCourseId();
      int subjectId = getArguments().getInt("subjectId", 0);
      if (isUpcomingClass()) {
         new LiveClassManager(new LiveClassParser(), this).getCurrentRunningClass("get_current_running_live_class_request_tag", courseId);
      } else {
         new LiveClassManager(new LiveClassParser(), this).getPastClasses("past_live_class_request_tag", courseId, subjectId);
      }
   }

   private boolean isUpcomingClass() {
      return getArguments().getInt(LiveClassTypeKey) == LiveClassType.UPCOMING_CLASS;
   }

   private boolean isPastClass() {
      return getArguments().getInt(LiveClassTypeKey) == LiveClassType.PAST_CLASS;
   }

   /**
    * Builds the upcoming list with at most one highlighted card on top. For example, with an
    * ongoing class and three upcoming ones the result has four entries, the first marked
    * ONGOING_LIVE_CLASS. A null or empty input yields just that card, or an empty list if neither
    * field is set.
    */
   private ArrayList<LiveClassData> setupDataList(ArrayList<LiveClassData> upCominList) {
      ArrayList<LiveClassData> dataList = new ArrayList<>();
      // a running class card takes precedence over the next session card
      if (ongoingLiveClassData != null) {
         ongoingLiveClassData.setMnCardType(DASHBOARD_ITEM_TYPE.ONGOING_LIVE_CLASS);
         dataList.add(ongoingLiveClassData);
      } else if (nextSessionLiveClassData != null) {
         nextSessionLiveClassData.setMnCardType(DASHBOARD_ITEM_TYPE.NEXT_SESSION);
         dataList.add(nextSessionLiveClassData);
      }
      if (upCominList != null && upCominList.size() > 0)
         dataList.addAll(upCominList);
      return dataList;
   }

   /**
    * In upcoming mode the highlighted card is prepended before the empty check, so a lone ongoing
    * or next-session card still fills the list instead of the empty view. The progress bar is
    * hidden on both the empty and the filled path.
    */
   private void setAdapter(ArrayList<LiveClassData> liveClassData) {
      if (isUpcomingClass()) {
         liveClassData = setupDataList(liveClassData);
      }
      rcvLiveClass.setNestedScrollingEnabled(true);
      rcvLiveClass.setHasFixedSize(true);
      if (liveClassData == null || liveClassData.isEmpty()) {
         showEmptyScreen();
      } else {
         liveClassAdapter = new LiveClassAdapter(rcvLiveClass, getActivity(), liveClassData, isShowCardAnimation);
         rcvLiveClass.setAdapter(liveClassAdapter);
         if (isShowCardAnimation) {
            ((BaseActivity) getActivity()).animateRecyclerView(rcvLiveClass);
         }
      }
      ((BaseActivity) getActivity()).hideProgressBar(progressBar);
   }

   private void showEmptyScreen() {
      emptyView.setVisibility(View.VISIBLE);
   }

   @Override
   public void onAPIResponse(AppData appData, String requestTag) {
      // Responses that arrive after the fragment has detached are dropped, since the progress bar
      // and error handling go through the host activity.
      if (getActivity() == null) return;
      ((BaseActivity) getActivity()).hideProgressBar(progressBar);
      if (appData == null) {
      } else if (appData.isSucceeded()) {
         switch (requestTag) {
            case "get_current_running_live_class_request_tag": {
               String courseId = QuavodorApplication.getInstance().getCourseId();
               int subjectId = getArguments().getInt("subjectId", 0);
               ArrayList<LiveClassData> liveClassData = (ArrayList<LiveClassData>) appData.getData();
               // Only the first entry is examined. It counts as ongoing only with a positive
               // subject id equal to this fragment's, so a subject id of 0 from missing arguments
               // never matches.
               if (liveClassData != null && !liveClassData.isEmpty() && liveClassData.get(0).getSubjectId() > 0 && liveClassData.get(0).getSubjectId() == subjectId) {
                  ongoingLiveClassData = liveClassData.get(0);
               }
               // The upcoming request is chained whether or not an ongoing class was found, so the
               // list always waits for the second response.
               if (getActivity() != null) {
                  ((BaseActivity) getActivity()).showProgressBar(progressBar);
                  new LiveClassManager(new LiveClassParser(), this).getUpcomingClasses("all_upcoming_live_class_request_tag", courseId, subjectId);
               }
            }
            break;
            case "all_upcoming_live_class_request_tag": {
               ArrayList<LiveClassData> liveClassData = (ArrayList<LiveClassData>) appData.getData();
               if (liveClassData != null && !liveClassData.isEmpty()) {
                  // Sorted ascending by start time, so index 0 is the soonest class, the one
                  // checked below.
                  Collections.sort(liveClassData, new Comparator<LiveClassData>() {
                     @Override
                     public int compare(LiveClassData first, LiveClassData second) {
                        Date liveClassDate1 = new Date(first.getStartTime());
                        Date liveClassDate2 = new Date(second.getStartTime());
                        return liveClassDate1.compareTo(liveClassDate2);
                     }
                  });
                  LiveClassManager liveClassManager = new LiveClassManager();
                  String liveClassStatus = liveClassManager.getLiveClassStatus(liveClassData.get(0));

                  // The soonest class becomes the next-session card only while no class is running
                  // and its status is the countdown or "Enter class". A copy is kept and the entry
                  // removed, so it is not listed twice.
                  if (ongoingLiveClassData == null && !TextUtils.isEmpty(liveClassStatus) && (liveClassStatus.equals("class_starts_in_timer") || liveClassStatus.equals("Enter class"))) {
                     nextSessionLiveClassData = LiveClassData.clone(liveClassData.get(0));
                     liveClassData.remove(0);
                  }
               }
               // Called even for a null or empty response, so a highlighted card or the empty view
               // can still appear.
               setAdapter(liveClassData);
            }
            break;
            case "past_live_class_request_tag": {
               ArrayList<LiveClassData> liveClassData = (ArrayList<LiveClassData>) appData.getData();
               // Sorted descending by start time, so the most recent past class is listed first.
               Collections.sort(liveClassData, new Comparator<LiveClassData>() {
                  @Override
                  public int compare(LiveClassData first, LiveClassData second) {
                     Date liveClassDate1 = new Date(first.getStartTime());
                     Date liveClassDate2 = new Date(second.getStartTime());
                     return liveClassDate2.compareTo(liveClassDate1);
                  }
               });
               setAdapter(liveClassData);
            }
            break;
         }
      } else ((BaseActivity) getActivity()).handleCommonErrors(appData);
   }

   @Override
   public void onInternalServerError(String error, String errorTag) {
      // Both error callbacks hide the progress bar and toast the message, leaving the list as it
      // was, and do nothing when detached.
      if (getActivity() == null) return;
      ((BaseActivity) getActivity()).hideProgressBar(progressBar);
      ((BaseActivity) getActivity()).showShortToast(error);
   }

   @Override
   public void onAPIParsingException(JSONException exe, String errorTag) {
      if (getActivity() == null) return;
      ((BaseActivity) getActivity()).hideProgressBar(progressBar);
      ((BaseActivity) getActivity()).showShortToast(exe.getMessage());
   }
}
