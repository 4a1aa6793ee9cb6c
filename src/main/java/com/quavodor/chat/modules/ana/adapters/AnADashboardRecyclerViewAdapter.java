/*
 * Binds a caller-owned list of question items to rows, where a null entry is drawn as a loader
 * row. Paging is driven by the scroll listener added in the constructor: once the last visible
 * position reaches the final item, and no page is loading and more remain, it sets isLoading and
 * posts onLoadMore. The caller has to call setLoaded after adding the page, or no further page is
 * ever requested. setAnAInitData merges the user maps of successive pages so that names from
 * earlier pages still resolve. The static helpers turn question HTML into plain text and a first
 * picture.
 */
package com.quavodor.chat.modules.ana.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.application.widgets.FeedImageView;
import com.quavodor.chat.modules.ana.AnAConstants;
import com.quavodor.chat.modules.ana.activities.AnAPostActivity;
import com.quavodor.chat.modules.ana.activities.AnaQuestionDetailActivity;
import com.quavodor.chat.modules.doubts.controller.OnLoadMoreListener;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertAnswerData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertQuestionData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertQuestionList;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerInitData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerUserData;
import com.quavodor.chat.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a question feed tab: the asker, the question (text and first picture), the answer shown
 * with it and the answer count. A null row is the load-more loader. Reaching the last row asks
 * the listener for the next page, unless a page is loading or all questions are shown.
 */
public class AnADashboardRecyclerViewAdapter extends RecyclerView.Adapter<AnaQuestionDetailAdapter.RowHolder> {

    public interface AddAnswerClickListener {
        void onClickAddAnswer(Intent intent);
    }

    private static final int VIEW_TYPE_QUESTION = 0;
    private static final int VIEW_TYPE_LOADER = 1;

    private final Context context;
    /**
     * Not copied: the adapter reads the caller's list directly, so the caller has to call the
     * notify methods after changing it.
     */
    private final List<AskandAnswerExpertQuestionList> questions;
    private final AddAnswerClickListener addAnswerClickListener;
    /**
     * Reply metadata: its user map supplies the names and its total question count drives hasMore.
     */
    private AskandAnswerInitData anAInitData;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Stops repeated load requests while scrolling; it is set by the scroll listener and
     * setIsLoading and cleared only by setLoaded.
     */
    private boolean isLoading;

    public AnADashboardRecyclerViewAdapter(Context context, List<AskandAnswerExpertQuestionList> questions,
                                           RecyclerView recyclerView, AddAnswerClickListener addAnswerClickListener) {
        this.context = context;
        this.questions = questions;
        this.addAnswerClickListener = addAnswerClickListener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Checked on every scroll event; the item-count check means an empty list never
                // asks for a page.
                if (isLoading || onLoadMoreListener == null || getItemCount() == 0 || !hasMore()) {
                    return;
                }
                // With 20 items the request fires once position 19 is visible, and a trailing
                // loader row counts as one of those items.
                if (lastVisiblePosition(rv) >= getItemCount() - 1) {
                    isLoading = true;
                    // Not from inside the scroll callback: the listener adds the loader row.
                    rv.post(() -> onLoadMoreListener.onLoadMore());
                }
            }
        });
    }

    /**
     * Returns -1 for any other layout manager, so paging never starts with one. For a staggered
     * grid it takes the largest of the per-span last positions, so spans at 17 and 19 give 19.
     */
    private static int lastVisiblePosition(RecyclerView rv) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }

    /** True while the server has more questions than the list shows (unknown total: true). */
    private boolean hasMore() {
        if (anAInitData == null || TextUtils.isEmpty(anAInitData.getTOTALQUESTIONS())) {
            return true;
        }
        // questions.size() includes a null loader row if one is in the list. A total that cannot
        // be parsed becomes Integer.MAX_VALUE, so paging continues; a total of "40" with 40 items
        // stops it.
        return questions.size() < Utils.parseInt(anAInitData.getTOTALQUESTIONS(), Integer.MAX_VALUE);
    }

    public void setAnAInitData(AskandAnswerInitData anAInitData) {
        // The first reply, or a null one, is stored as it is with no merge.
        if (anAInitData == null || this.anAInitData == null) {
            this.anAInitData = anAInitData;
            return;
        }
        // Keep the users of earlier pages: rows of every page are named from this map.
        for (AskandAnswerUserData user : this.anAInitData.getUsersMap().values()) {
            // An earlier user is added only when the new map lacks that id, so on a duplicate id
            // the newer page's entry is kept.
            if (!anAInitData.getUsersMap().containsKey(user.getId())) {
                anAInitData.putUser(user.getId(), user);
            }
        }
        this.anAInitData = anAInitData;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setIsLoading() {
        isLoading = true;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item selects the loader view type, and onBindViewHolder returns early for it.
        return questions.get(position) == null ? VIEW_TYPE_LOADER : VIEW_TYPE_QUESTION;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @NonNull
    @Override
    public AnaQuestionDetailAdapter.RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types use the same RowHolder class; for the loader layout none of its fields
        // are touched.
        return new AnaQuestionDetailAdapter.RowHolder(LayoutInflater.from(parent.getContext()).inflate(
                viewType == VIEW_TYPE_LOADER ? R.layout.row_ana_loader : R.layout.row_ana_question, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AnaQuestionDetailAdapter.RowHolder row, int position) {
        AskandAnswerExpertQuestionList item = questions.get(position);
        if (item == null) {
            return;
        }
        final AskandAnswerExpertQuestionData question = item.getQuestion();
        row.tvUserName.setText(userName(anAInitData, question.getUserId()));
        row.tvSubjectName.setText(question.getSubjectName() == null ? "" : question.getSubjectName());
        row.tvMessage.setText(htmlText(question.getHtml()));
        showFirstImage(row.ivImage, question.getHtml());

        // An answer attached to the item takes priority over the one nested in the question.
        AskandAnswerExpertAnswerData answer = item.getAnswer() != null ? item.getAnswer() : question.getAnswerData();
        if (answer != null) {
            row.tvAnswer.setVisibility(View.VISIBLE);
            row.tvAnswer.setText(htmlText(answer.getHtml()));
        } else {
            row.tvAnswer.setVisibility(View.GONE);
        }
        // A non-numeric count shows as 0, and getQuantityString chooses the plural form from that
        // same number.
        int answers = Utils.parseInt(question.getNoOfComments(), 0);
        row.tvAnswerCount.setText(context.getResources().getQuantityString(R.plurals.ana_answer_count, answers, answers));

        row.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, AnaQuestionDetailActivity.class);
            intent.putExtra(AnAConstants.LESSON_QUESTION_ID, question.getId());
            context.startActivity(intent);
        });
        row.btnAddAnswer.setOnClickListener(v -> {
            // The position is read at click time rather than bind time, so it follows any moves
            // since binding; it can be NO_POSITION (-1) while the row is being removed.
            int adapterPosition = row.getAdapterPosition();
            Intent intent = new Intent(context, AnAPostActivity.class);
            intent.putExtra(AnAConstants.ISANSWER, true);
            intent.putExtra(AnAConstants.QUES_OWNER_ID, question.getUserId());
            intent.putExtra(AnAConstants.QUESTION_ID_ADD_ANSWER, question.getId());
            intent.putExtra(AnAConstants.QUESTION_DATA, htmlText(question.getHtml()));
            ArrayList<String> images = CommonUtils.parseImageTag(question.getHtml());
            if (images != null && !images.isEmpty()) {
                intent.putExtra(AnAConstants.QUES_IMAGE_PATH, images.get(0));
            }
            intent.putExtra("position", adapterPosition);
            // Starting the intent is left to the listener; the adapter itself only starts the
            // detail screen.
            addAnswerClickListener.onClickAddAnswer(intent);
        });
    }

    /** The asker's name from the reply's users, or a stand-in when not named. */
    static String userName(AskandAnswerInitData initData, String userId) {
        if (initData != null && userId != null) {
            AskandAnswerUserData user = initData.getUsersMap().get(userId);
            if (user != null && !TextUtils.isEmpty(user.getUserFullName())) {
                return user.getUserFullName();
            }
        }
        return "Student";
    }

    /** The text of a question/answer html, pictures left out. */
    public static String htmlText(String html) {
        if (html == null) {
            return "";
        }
        // Img tags are removed without regard to case before Html.fromHtml runs, so "<p>Hi<IMG
        // src=x></p>" gives "Hi".
        return Html.fromHtml(html.replaceAll("(?i)<img[^>]*>", "")).toString().trim();
    }

    /** Shows the first picture of the html, or hides the view when there is none. */
    static void showFirstImage(FeedImageView imageView, String html) {
        // Null HTML hides the view without being parsed.
        ArrayList<String> images = html == null ? null : CommonUtils.parseImageTag(html);
        if (images != null && !images.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(images.get(0), QuavodorApplication.getInstance().getImageLoader());
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
