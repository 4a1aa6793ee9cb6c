/*
 * Runs the screen where a user rates a question's session from one to five stars, picks one reason
 * that belongs to that star count, optionally writes a comment and sends it. On start it reads the
 * question id, user id and image URL from the intent. It seeds the reason map from the options the
 * manager already holds, then asks the server for fresh ones, and the answer arrives in
 * onAPIResponse. Each star change fetches the list keyed "star1" to "star5" into the horizontal
 * adapter, and a click in that adapter writes the shared rateId that the send button checks. A
 * successful send deletes the session entry and opens the dashboard.
 */
package com.quavodor.chat.modules.doubts.controller.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.application.widgets.CircleImageView;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;
import com.quavodor.chat.modules.dashboard.model.data.RateData;
import com.quavodor.chat.modules.doubts.model.manager.AnAManager;
import com.quavodor.chat.modules.doubts.model.parser.AnAParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RateUserActivity extends BaseActivity implements OnAPIResponseListener {

    /**
     * Star count from the last handled change, 1 to 5; stays 0 until a star is chosen, which
     * onAPIResponse uses to tell whether reasons must be refilled.
     */
    private int rating;
    private CircleImageView ivUserProfileImage;
    private RatingBar ratingBar;
    private EditText etComment;
    private String questionId;
    /**
     * Only read for the tracking event; the send request itself uses questionId and rateId.
     */
    private String userId;
    RecyclerView horizontalRV;
    Button btnSend;
    private TextView tv_oops, tv_wrongmsg;

    /**
     * Reasons grouped by category name such as "star3", first built by setRateMap from stored
     * options, then replaced by a non-empty server map.
     */
    HashMap<String, ArrayList<RateData>> rateMap;

    /**
     * Id of the picked reason, empty while none is picked; every star change clears it so a reason
     * from another star count can't be sent.
     */
    String rateId = "";
    /**
     * Request URL returned by the manager, added to rating-option failure events once it is set.
     */
    String getRatingOptionAPIUrl;

    /**
     * Maps the rounded star count to header text, colour, comment hint and reason list. Example:
     * 2.6 stars rounds to 3, giving orange "NICE!", the "star3" reasons and an optional-comment
     * hint. A count of 0 matches no case, so texts and rating keep their old values, yet rateId is
     * still cleared and the two lower layers still recoloured.
     */
    private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float stars, boolean fromUser) {
            rateId = "";
            // The cast expects the bar's progress drawable to be layered; layer 2 takes the colour
            // of the chosen case.
            LayerDrawable starLayers = (LayerDrawable) ratingBar.getProgressDrawable();
            int starCount = Math.round(stars);
            switch (starCount) {
                case 1:
                    tv_oops.setTextColor(getResources().getColor(R.color.accent));
                    setRatingStarColor(starLayers.getDrawable(2), ContextCompat.getColor(RateUserActivity.this, R.color.accent));
                    tv_oops.setText("OOPS!");
                    tv_wrongmsg.setText("What went wrong?");
                    rating = 1;
                    getRateOptions("star1");
                    etComment.setHint("Write your comment");
                    break;

                case 2:
                    tv_oops.setTextColor(getResources().getColor(R.color.accent));
                    setRatingStarColor(starLayers.getDrawable(2), ContextCompat.getColor(RateUserActivity.this, R.color.accent));
                    tv_oops.setText("OOPS!");
                    tv_wrongmsg.setText("What went wrong?");
                    rating = 2;
                    getRateOptions("star2");
                    etComment.setHint("Write your comment");

                    break;

                case 3:
                    tv_oops.setTextColor(getResources().getColor(R.color.orange));
                    setRatingStarColor(starLayers.getDrawable(2), ContextCompat.getColor(RateUserActivity.this, R.color.orange));
                    tv_oops.setText("NICE!");
                    tv_wrongmsg.setText("Tell us where can we improve?");
                    rating = 3;
                    getRateOptions("star3");
                    etComment.setHint("Write your comment (Optional)");
                    break;

                case 4:
                    tv_oops.setTextColor(getResources().getColor(R.color.color_primary));
                    setRatingStarColor(starLayers.getDrawable(2), ContextCompat.getColor(RateUserActivity.this, R.color.color_primary));
                    tv_oops.setText("AWESOME!");
                    tv_wrongmsg.setText("What did you like about the session?");
                    rating = 4;
                    getRateOptions("star4");
                    etComment.setHint("Write your comment (Optional)");

                    break;

                case 5:
                    tv_oops.setTextColor(getResources().getColor(R.color.color_primary));
                    setRatingStarColor(starLayers.getDrawable(2), ContextCompat.getColor(RateUserActivity.this, R.color.color_primary));
                    tv_oops.setText("AWESOME!");
                    tv_wrongmsg.setText("What did you like about the session?");
                    rating = 5;
                    getRateOptions("star5");
                    etComment.setHint("Write your comment (Optional)");
                    break;

            }
            // Applied after the switch for any count: layer 1 is made transparent and layer 0
            // gray.
            setRatingStarColor(starLayers.getDrawable(1), ContextCompat.getColor(RateUserActivity.this, R.color.transparent));
            setRatingStarColor(starLayers.getDrawable(0), ContextCompat.getColor(RateUserActivity.this, R.color.gray_1));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_rating);
        // Views and the star listener must exist before fetchRatingOptions, since an early server
        // answer may call getRateOptions on them.
        initViews();
        questionId = getIntent().getStringExtra("questionId");
        userId = getIntent().getStringExtra("userId");

        // An empty id only shows a toast; the screen stays open and the send button refuses later.
        if (TextUtils.isEmpty(questionId)) {
            showShortToast("questionId is empty");
        }
        fetchRatingOptions();
        String imageUrl = getIntent().getStringExtra("imageUrl");
        if (!TextUtils.isEmpty(imageUrl)) {
            // String.replace swaps every "http:" in the URL, not just the scheme, before the image
            // loader fetches it.
            imageUrl = imageUrl.replace("http:", "https:");
            ivUserProfileImage.setImageUrl(imageUrl, QuavodorApplication.getInstance().getImageLoader());
        }

        btnSend.setOnClickListener(sendButtonClickListener);
    }

    /**
     * The back key is swallowed, so the send paths that open the dashboard are how this screen is
     * left.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds failure attributes for the rating-options request; the URL is included only after
     * getRatingOptions has stored it.
     */
    private Map<String, Object> getApiFailAttrForGetRatingOptionApi(@NonNull String errorMessage, @NonNull String requestTag) {
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put("requestTag", requestTag);
        eventAttributes.put("errorMessage", errorMessage);
        if (!TextUtils.isEmpty(getRatingOptionAPIUrl)) {
            eventAttributes.put("url", getRatingOptionAPIUrl);
        }
        return eventAttributes;
    }

    private void logApiFailWEevent(Map<String, Object> eventAttributes) {
        Utils.trackWebEngageEvent("DOC_api_fail", eventAttributes);
    }

    /**
     * Ids are turned into numbers with Utils.parseInt and the comment is sent only when non-empty.
     * This runs right after the rating request is queued, so it is recorded whether or not the
     * server later accepts it.
     */
    private void trackWEEvent(String comment) {
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put("QuestionId", Utils.parseInt(questionId));
        eventAttributes.put("UserId", Utils.parseInt(userId));
        eventAttributes.put("Rating", rating);
        eventAttributes.put("ReasonId", Utils.parseInt(rateId));
        if (!TextUtils.isEmpty(comment)) eventAttributes.put("Comment", comment);
        Utils.trackWebEngageEvent("Chat_Rating", eventAttributes);

        AnAManager.trackANAEvents(QuavodorApplication.getInstance().getLoggedInUserId() + "", questionId + "", "12");
    }

    /**
     * Seeding from the manager's list lets stars show reasons before the server replies; the
     * network request is made whether or not that list was empty.
     */
    private void fetchRatingOptions() {
        AnAManager anAManager = new AnAManager();
        List<RateData> listOfRateOptions = anAManager.getRateOptions();
        if (listOfRateOptions != null && listOfRateOptions.size() > 0) {
            setRateMap(listOfRateOptions);
        }
        getRatingOptions();
    }

    private void initViews() {
        tv_oops = (TextView) findViewById(R.id.tv_oops);
        tv_wrongmsg = (TextView) findViewById(R.id.tv_wrongmsg);
        // Both headers stay hidden until the first star change, when getRateOptions shows them.
        tv_oops.setVisibility(View.GONE);
        tv_wrongmsg.setVisibility(View.GONE);

        ivUserProfileImage = (CircleImageView) findViewById(R.id.ivUserProfileImage);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(ratingChangeListener);
        etComment = (EditText) findViewById(R.id.etComment);
        btnSend = (Button) findViewById(R.id.btnSend);
        horizontalRV = (RecyclerView) findViewById(R.id.horizontalRV);
        horizontalRV.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(RateUserActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontalRV.setLayoutManager(horizontalLayoutManager);
        horizontalRV.setVisibility(View.VISIBLE);
    }

    /**
     * API 21 and up tints through DrawableCompat; older versions use a SRC_IN colour filter, which
     * paints the colour over the drawable's shape.
     */
    private void setRatingStarColor(Drawable drawable, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(drawable, color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The parameter is the map key such as "star4", not the numeric rating field. A new adapter is
     * made on each call, so any highlight from the previous list is dropped. With no map yet, the
     * headers still appear and a toast is shown, leaving the list as it was.
     */
    private void getRateOptions(String rating) {
        tv_oops.setVisibility(View.VISIBLE);
        tv_wrongmsg.setVisibility(View.VISIBLE);
        if (rateMap != null && rateMap.size() > 0) {
            ArrayList<RateData> arrayList = rateMap.get(rating);
            // With no list for this key no reasons are shown, so none of another star count can
            // be picked.
            if (arrayList != null && arrayList.size() > 0) {
                HorizontalListAdapter horizontalAdapter = new HorizontalListAdapter(RateUserActivity.this, arrayList);
                horizontalRV.setAdapter(horizontalAdapter);
            } else {
                horizontalRV.setAdapter(null);
            }
        } else {
            showShortToast("RateMap is null");
        }

    }

    /**
     * The manager reports back to this activity, and the response comes to onAPIResponse under
     * "req_tag_get_rating_options".
     */
    public void getRatingOptions() {
        AnAManager anAManager = new AnAManager(new AnAParser(), this);
        getRatingOptionAPIUrl = anAManager.getQuestionRatingOptions("req_tag_get_rating_options");
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        hideProgressDialog();
        if (appData != null) {
            if (appData.isSucceeded()) {
                switch (requestTag) {
                    case "req_tag_send_rating":
                        // delete rating session entry
                        new AnAManager().deleteRateSessionEntry(questionId);
                        openDashboard();
                        break;

                    case "req_tag_get_rating_options":
                        // The parser is expected to hand back the reasons already grouped by
                        // category; an empty or null map leaves the seeded map in place and is
                        // logged as a failure.
                        HashMap<String, ArrayList<RateData>> rateMap = (HashMap<String, ArrayList<RateData>>) appData.getData();
                        if (rateMap != null && !rateMap.isEmpty()) {
                            this.rateMap = rateMap;
                            // Stars picked before the options came get their reasons now; a reason
                            // already picked stays as it is.
                            if (rating > 0 && TextUtils.isEmpty(rateId)) getRateOptions("star" + rating);
                        } else
                            logApiFailWEevent(getApiFailAttrForGetRatingOptionApi("Rating Reason map is missing", requestTag));
                        break;

                }
            } else {
                handleCommonErrors(appData);
            }
        }

    }

    private void openDashboard() {
        // Clearing the task keeps this screen from being returned to through back navigation.
        openActivityClearTask(DashboardActivity.class, null);
    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {
        hideProgressDialog();
        showLongToast(errorMessage);
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put("requestTag", requestTag);
        eventAttributes.put("errorMessage", errorMessage);
        logApiFailWEevent(eventAttributes);

        if (requestTag.equals("req_tag_send_rating")) openDashboard();
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        hideProgressDialog();
        showLongToast(e.toString());
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put("requestTag", requestTag);
        eventAttributes.put("errorMessage", e.toString());
        logApiFailWEevent(eventAttributes);

        if (requestTag.equals("req_tag_send_rating")) openDashboard();
    }

    /**
     * Checks run in order: a star count, a question id, a picked reason, then a comment for one or
     * two stars. Example: 2 stars, a reason and an empty comment gives "Please write your
     * comment", while 4 stars with the same input is sent. Math.round turns 2.5 into 3, so half
     * stars above two make the comment optional.
     */
    private View.OnClickListener sendButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Math.round(ratingBar.getRating()) == 0) {
                showShortToast("Rate your session");
                return;
            }

            if (!TextUtils.isEmpty(questionId)) {
                if (!TextUtils.isEmpty(rateId)) {
                    if (Math.round(ratingBar.getRating()) <= 2 && TextUtils.isEmpty(etComment.getText().toString())) {
                        showShortToast("Please write your comment");
                        return;
                    } else {
                        // send rating data
                        showProgressDialog(RateUserActivity.this);
                        AnAManager manager = new AnAManager(new AnAParser(), RateUserActivity.this);
                        String comment = etComment.getText().toString();
                        manager.putRating("req_tag_send_rating", questionId, rateId, comment);
                        // increase rate session try counter
                        AnAManager anAManager = new AnAManager();
                        // The try counter rises on every send attempt that passes the checks,
                        // before the server answers.
                        anAManager.increaseRateTryFor(questionId);
                        trackWEEvent(comment);
                    }
                } else {
                    showShortToast("Select the reason");
                }
            } else {
                showShortToast("QuestionId is empty");
            }
        }
    };

    /**
     * Groups options by category name, keeping their list order inside each group; options sharing
     * a category are appended, not replaced.
     */
    private void setRateMap(List<RateData> listOfRateOptions) {
        rateMap = new HashMap<>();
        for (int i = 0; i < listOfRateOptions.size(); i++) {
            String rateCategoryName = listOfRateOptions.get(i).getRateCategoryName();
            if (rateMap != null && rateMap.containsKey(rateCategoryName)) {
                rateMap.get(rateCategoryName).add(listOfRateOptions.get(i));
            } else {
                ArrayList<RateData> rateDataList = new ArrayList<>();
                rateDataList.add(listOfRateOptions.get(i));
                rateMap.put(rateCategoryName, rateDataList);
            }

        }
    }

    /**
     * Shows one list of reasons; a click sets the activity's rateId and moves the highlight from
     * the last picked view to the clicked one.
     */
    public class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListViewHolder> {

        ArrayList<RateData> rateOptionsList;
        Context context;
        /**
         * The view currently highlighted, so the next click can clear it; it starts null on each
         * new adapter.
         */
        View previousSelectedRateOption;

        public HorizontalListAdapter(Context context, ArrayList<RateData> rateOptionsList) {
            this.rateOptionsList = rateOptionsList;
            this.context = context;
        }

        @Override
        public HorizontalListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.rate_options_adapter, viewGroup, false);
            return new HorizontalListViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(HorizontalListViewHolder holder, int position) {
            final RateData rateData = rateOptionsList.get(position);
            // The text shown is the reason's description; its id is only kept for the click.
            holder.tvRateId.setText(rateData.getDescription());
            // A recycled view is highlighted only when the reason it now holds is the picked one.
            boolean picked = rateData.getId().equals(rateId);
            holder.tvRateId.setBackground(picked ? context.getResources().getDrawable(R.drawable.cardview_selector) : null);
            if (picked) previousSelectedRateOption = holder.tvRateId;
            // The listener captures this position's RateData, so the id written is the one bound
            // here even after the view is reused.
            holder.tvRateId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (previousSelectedRateOption != null)
                        previousSelectedRateOption.setBackground(null);
                    previousSelectedRateOption = view;
                    rateId = rateData.getId();
                    holder.tvRateId.setBackground(context.getResources().getDrawable(R.drawable.cardview_selector));

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the list passed in, which getRateOptions only supplies
            // when it is non-empty.
            return rateOptionsList.size();
        }
    }

    /**
     * Holds the single text view of one reason item, used both to show the description and to take
     * clicks.
     */
    public class HorizontalListViewHolder extends RecyclerView.ViewHolder {
        TextView tvRateId;

        public HorizontalListViewHolder(View view) {
            super(view);
            tvRateId = (TextView) view.findViewById(R.id.tvRateId);
        }
    }
}
