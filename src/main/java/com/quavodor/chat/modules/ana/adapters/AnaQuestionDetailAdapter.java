/*
 * Turns a list of thread rows into RecyclerView cards: getItemViewType reads each row's card type,
 * onCreateViewHolder inflates one of four layouts from it, and onBindViewHolder chooses its
 * binding by the row's class. Question and answer rows share bindMessage, which wires the helpful
 * and flag views to the activity. Those click listeners capture the row's kind and id. The
 * activity replies later through updateLikeUnlikeAnswer or updateFlagView with an adapter
 * position. Those methods change the shared row in place and rebind it.
 */
package com.quavodor.chat.modules.ana.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.application.widgets.FeedImageView;
import com.quavodor.chat.modules.ana.activities.AnaQuestionDetailActivity;
import com.quavodor.chat.modules.ana.activities.AnaQuestionDetailActivity.ActionTag;
import com.quavodor.chat.modules.ana.activities.AnaQuestionDetailActivity.AnaCardType;
import com.quavodor.chat.modules.ana.model.data.PopularQuesUserFilterData;
import com.quavodor.chat.modules.doubts.model.data.AnaCardTypeData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertAnswerData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertQuestionData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerInitData;

import java.util.ArrayList;

/**
 * Rows of a question thread, by card type: the question, its answers (or an "answer now" row),
 * and similar questions. Like, flag and answer go to the activity; its replies come back through
 * updateLikeUnlikeAnswer and updateFlagView.
 */
public class AnaQuestionDetailAdapter extends RecyclerView.Adapter<AnaQuestionDetailAdapter.RowHolder> {

    /**
     * Kind markers sent to the activity with each like or flag click and matched again in
     * updateFlagView, so both paths must use the same strings.
     */
    private static final String IS_QUESTION = "1";
    private static final String IS_ANSWER = "0";

    private final AnaQuestionDetailActivity activity;
    private final AskandAnswerInitData initData;
    /**
     * This is the caller's own list, not a copy. Item changes made there or by the update methods
     * show on the next bind, but whoever adds or removes items must send the notify call.
     */
    private final ArrayList<AnaCardTypeData> rows;

    public AnaQuestionDetailAdapter(AnaQuestionDetailActivity activity, AskandAnswerInitData initData,
                                    ArrayList<AnaCardTypeData> rows) {
        this.activity = activity;
        this.initData = initData;
        this.rows = rows;
    }

    @Override
    public int getItemViewType(int position) {
        // The card type picks the layout, but onBindViewHolder picks by class, so a row's class
        // and card type must agree. Otherwise the bound views may be ones the inflated layout
        // lacks, which are null.
        return rows.get(position).getCardType().getMnCardType();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        // QUESTION, ANSWER and ADD_ANSWER each get their own layout; every other value falls
        // through to the popular layout.
        switch (viewType) {
            case AnaCardType.QUESTION:
                layout = R.layout.row_ana_detail_question;
                break;
            case AnaCardType.ANSWER:
                layout = R.layout.row_ana_detail_answer;
                break;
            case AnaCardType.ADD_ANSWER:
                layout = R.layout.row_ana_detail_add_answer;
                break;
            default:
                layout = R.layout.row_ana_detail_popular;
                break;
        }
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's params resolve against it.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        AnaCardTypeData row = rows.get(position);
        // Order matters: a question row is checked first, and an answer row counts as an answer
        // only when its card type is ANSWER. Any row that is neither of these nor a popular row is
        // bound as the add-answer row.
        if (row instanceof AskandAnswerExpertQuestionData) {
            AskandAnswerExpertQuestionData question = (AskandAnswerExpertQuestionData) row;
            holder.tvUserName.setText(AnADashboardRecyclerViewAdapter.userName(initData, question.getUserId()));
            holder.tvSubjectName.setText(question.getSubjectName() == null ? "" : question.getSubjectName());
            bindMessage(holder, row, question.getId(), question.getHtml(), IS_QUESTION);
        } else if (row instanceof AskandAnswerExpertAnswerData
                && row.getCardType().getMnCardType() == AnaCardType.ANSWER) {
            AskandAnswerExpertAnswerData answer = (AskandAnswerExpertAnswerData) row;
            holder.tvAnswersHeader.setVisibility(row.isShowHeader() ? View.VISIBLE : View.GONE);
            holder.tvUserName.setText(AnADashboardRecyclerViewAdapter.userName(initData, answer.getUserId()));
            // The expert label shows when either the expert seal or the expert-up value is the
            // string "1"; null or any other value hides it.
            holder.tvExpert.setVisibility("1".equals(answer.getExpertSeal()) || "1".equals(answer.getHasExpertUp())
                    ? View.VISIBLE : View.GONE);
            bindMessage(holder, row, answer.getId(), answer.getHtmlOrg(), IS_ANSWER);
        } else if (row instanceof PopularQuesUserFilterData) {
            final PopularQuesUserFilterData popular = (PopularQuesUserFilterData) row;
            holder.tvAnswersHeader.setVisibility(row.isShowHeader() ? View.VISIBLE : View.GONE);
            holder.tvMessage.setText(AnADashboardRecyclerViewAdapter.htmlText(popular.getQuestionHtml()));
            // Tapping a popular row opens a detail screen for that question, with its id under the
            // extra key questionId.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(activity, AnaQuestionDetailActivity.class);
                intent.putExtra("questionId", popular.getQuestionId());
                activity.startActivity(intent);
            });
        } else {
            // The button shows only when the activity reports the thread open for this init data.
            // Its listener is set either way, so hiding the button is what stops taps.
            holder.btnAddAnswer.setVisibility(activity.isOpenThread(initData) ? View.VISIBLE : View.GONE);
            holder.btnAddAnswer.setOnClickListener(activity::onClickAddAnswer);
        }
    }

    /**
     * The liked and flagged states and the id are read at bind time and fixed in the listeners.
     * That is why each update path calls notifyItemChanged: the row must be rebound before a
     * second tap sends the right action.
     */
    private void bindMessage(final RowHolder holder, AnaCardTypeData row, final String id, String html,
                             final String isQuestion) {
        holder.tvMessage.setText(AnADashboardRecyclerViewAdapter.htmlText(html));
        AnADashboardRecyclerViewAdapter.showFirstImage(holder.ivImage, html);
        final boolean liked = "1".equals(row.getIsLiked());
        // Example: noOfUp "3" with isLiked "1" shows the liked string with 3, and a tap sends
        // UNLIKE_TAG with value 0. With isLiked anything but "1", a tap sends LIKE_TAG with 1.
        int likes = Utils.parseInt(row.getNoOfUp(), 0);
        holder.tvHelpful.setText(activity.getString(liked ? R.string.ana_liked_count : R.string.ana_like_count, likes));
        // getAdapterPosition is read at tap time, not bind time, so the activity gets the row's
        // current place even after rows above it moved. It can be -1 for a detached holder, which
        // the update methods reject.
        holder.tvHelpful.setOnClickListener(v -> activity.likeUnlikeQna(liked ? ActionTag.UNLIKE_TAG : ActionTag.LIKE_TAG,
                liked ? 0 : 1, Utils.parseInt(id, 0), holder.getAdapterPosition(), isQuestion, holder.tvHelpful));
        final boolean flagged = "1".equals(row.getIsFlagged());
        holder.ivFlag.setImageResource(flagged ? R.drawable.ic_flag_red_24dp : R.drawable.ic_flag_grey_24dp);
        // Disabling a flagged row's flag view stops it being flagged twice from here. Holders are
        // reused, so a rebind with isFlagged other than "1" enables it again.
        holder.ivFlag.setEnabled(!flagged);
        holder.ivFlag.setOnClickListener(v -> activity.showFlagPostAlert(holder.ivFlag,
                activity.getString(R.string.ana_flag_message), activity.getString(R.string.ana_flag_title),
                holder.getAdapterPosition(), isQuestion, id));
    }

    /**
     * The server took the like (ActionTag.LIKE_TAG) or unlike of the row at position: its count
     * and state change and the row is shown again.
     */
    public void updateLikeUnlikeAnswer(int position, String actionTag, TextView helpfulTextView) {
        if (position < 0 || position >= rows.size()) {
            return;
        }
        // Any tag other than LIKE_TAG is treated as an unlike.
        boolean like = ActionTag.LIKE_TAG.equals(actionTag);
        AnaCardTypeData row = rows.get(position);
        // Example: a liked "3" becomes "4". An unliked "0" would become -1 and is clamped to "0".
        // A count Utils.parseInt cannot read starts from its default 0.
        row.setNoOfUp(String.valueOf(Math.max(0, Utils.parseInt(row.getNoOfUp(), 0) + (like ? 1 : -1))));
        row.setIsLiked(like ? "1" : "0");
        notifyItemChanged(position);
    }

    /**
     * The server took the flag of the row at position; isQuestion ("1" question, "0" answer) must
     * match that row's kind.
     */
    public void updateFlagView(int position, String isQuestion) {
        if (position < 0 || position >= rows.size()) {
            return;
        }
        AnaCardTypeData row = rows.get(position);
        // The kind check keeps a late reply from marking a different kind of row that now sits at
        // that position; on a mismatch nothing changes.
        if (IS_QUESTION.equals(isQuestion) && row instanceof AskandAnswerExpertQuestionData
                || IS_ANSWER.equals(isQuestion) && row instanceof AskandAnswerExpertAnswerData) {
            row.setIsFlagged("1");
            notifyItemChanged(position);
        }
    }

    /** The views of an ask-and-answer row (thread or feed); those a layout lacks stay null. */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView tvAnswersHeader;
        final TextView tvUserName;
        final TextView tvSubjectName;
        final TextView tvExpert;
        final TextView tvMessage;
        final FeedImageView ivImage;
        final TextView tvHelpful;
        final ImageView ivFlag;
        final Button btnAddAnswer;
        final TextView tvAnswer;
        final TextView tvAnswerCount;

        /**
         * Each lookup runs once per inflated view; binding then only sets content on the stored
         * references.
         */
        RowHolder(View view) {
            super(view);
            tvAnswersHeader = view.findViewById(R.id.tvAnswersHeader);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvSubjectName = view.findViewById(R.id.tvSubjectName);
            tvExpert = view.findViewById(R.id.tvExpert);
            tvMessage = view.findViewById(R.id.tvMessage);
            ivImage = view.findViewById(R.id.ivImage);
            tvHelpful = view.findViewById(R.id.tvHelpful);
            ivFlag = view.findViewById(R.id.ivFlag);
            btnAddAnswer = view.findViewById(R.id.btnAddAnswer);
            tvAnswer = view.findViewById(R.id.tvAnswer);
            tvAnswerCount = view.findViewById(R.id.tvAnswerCount);
        }
    }
}
