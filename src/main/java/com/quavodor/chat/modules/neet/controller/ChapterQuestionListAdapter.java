/*
 * Feeds a RecyclerView with one chapter's question cards, where each item's card type picks
 * between a header layout and a question row layout. The adapter holds the list reference,
 * setQuestionDataList replaces it, and item count, view types and every bound position read from
 * it. Header binding takes its counts from the host ChapterQuestionListActivity and sends button
 * taps and switch changes back to it. Question binding fills in text, year and attempt status, and
 * opens the practice screen for the tapped question. The Context must be that activity, because
 * every callback casts it.
 */
package com.quavodor.chat.modules.neet.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.quavodor.chat.R;
import com.quavodor.chat.modules.neet.data.TestQuestionData;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("FieldCanBeLocal")
public class ChapterQuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both to inflate layouts and, cast to ChapterQuestionListActivity, for every call back
     * to the host.
     */
    private Context context;
    private ArrayList<TestQuestionData> questionDataArrayList;
    /**
     * Mirrors the header switch: setTopHeaderCardData reads it on each bind to restore the
     * switch's checked state.
     */
    boolean filterStatus = false;

    public ArrayList<TestQuestionData> getQuestionDataArrayList() {
        return questionDataArrayList;
    }

    public boolean isFilterStatus() {
        return filterStatus;
    }

    public void setFilterStatus(boolean filterStatus) {
        this.filterStatus = filterStatus;
    }

    /**
     * Only the list and the context are kept; the list reference is stored as passed, so changes
     * the caller makes to that list show up on the next bind.
     */
    public ChapterQuestionListAdapter(Bundle bundle, ArrayList<TestQuestionData> questionDataArrayList, Context context, String chapterName) {
        this.questionDataArrayList = questionDataArrayList;
        this.context = context;
    }

    /**
     * Stores the given list whatever isFilter is; the RecyclerView shows the new list only after
     * the caller notifies the adapter.
     */
    public void setQuestionDataList(boolean isFilter, ArrayList<TestQuestionData> questionList) {
        if(isFilter) {
            this.questionDataArrayList = questionList;
        } else {
            this.questionDataArrayList = questionList;
        }
    }

    /**
     * rowType is the value getItemViewType returned; HEADER gets the practice card layout and any
     * other type gets the question row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int rowType) {
        if (rowType == ChapterQuestionListActivity.Cards.HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.practice_question_card, parent, false);
            return new QuestionTopCardHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.chapter_question_list_adapter_layout, parent, false);
            return new QuestionCardHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The same type test as in onCreateViewHolder decides the cast, so each holder reaches the
        // method built for its class.
        int rowType = getItemViewType(position);
        if (rowType == ChapterQuestionListActivity.Cards.HEADER) {
            setTopHeaderCardData((QuestionTopCardHolder) holder, position);
        } else {
            onBindQuestionViewHolder((QuestionCardHolder) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own card type, so the header is whichever entry has the HEADER
        // type rather than a fixed position.
        return questionDataArrayList.get(position).getMnCardType();
    }

    /**
     * Because the first colour is listed twice, the three evenly spaced stops keep it solid over
     * the bottom-left half, then blend into the second colour toward the top-right.
     */
    private void setGradient(View view, int colorOne, int colorTwo) {
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.BL_TR, new int[]{
                colorOne,
                colorOne,
                colorTwo});
        view.setBackgroundDrawable(gradient);
    }

    /**
     * Fills the header card from the activity's full, attempted, unattempted and correct-answer
     * lists. It runs on every bind, so each text, colour and listener is set again here.
     */
    public void setTopHeaderCardData(final QuestionTopCardHolder holder, final int position) {
        holder.tvBtnTestStatus.setText("Start Test");
        holder.itemView.findViewById(R.id.llTopHeaderCard).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.rlBrowse).setVisibility(View.VISIBLE);
        // These counts come from the host activity's lists, not from this adapter's list, which is
        // only checked for being non-empty.
        int attemped = ((ChapterQuestionListActivity) context).getAllAttemptedQuestionsList().size();
        int corrTotal = ((ChapterQuestionListActivity) context).getCorrectQuestionsList().size();
        // Takes the full list's size less one, so a list of 11 entries shows a total of 10.
        int totalSize = ((ChapterQuestionListActivity) context).getAllQuestionDataArrayList().size() - 1;
        if (questionDataArrayList.size() > 0 && attemped > 0) {
            // Integer division runs before the float conversion: 2 correct of 3 attempted gives
            // 200 / 3 = 66, shown as 66% and passed to saveChapterProgress as 66.0.
            float accuracy = (corrTotal * 100) / attemped;
            holder.tvAttemptedHeader.setText("Attempted - " + attemped + "/" + totalSize);
            holder.progressMeter.setProgress((int) accuracy);
            holder.tvAccuracyHeader.setText("Accuracy - " + (int) accuracy + "%");
            ((ChapterQuestionListActivity) context).saveChapterProgress(accuracy);
        } else {
            // With nothing attempted, accuracy reads 0%, while the progress bar and the saved
            // progress are left untouched.
            holder.tvAttemptedHeader.setText("Attempted - " + attemped + "/" + totalSize);
            holder.tvAccuracyHeader.setText("Accuracy - 0%");
        }
        holder.tvBtnTestStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the unattempted questions, or from all questions once none are left,
                // so a finished chapter is practised again in full.
                ArrayList<TestQuestionData> dataList = ((ChapterQuestionListActivity) context).getAllUnAttemptedQuestionsList();
                if(dataList == null || dataList.isEmpty()) {
                    dataList = ((ChapterQuestionListActivity) context).getAllQuestionDataArrayList();
                }

                ArrayList<String> questionIdList = new ArrayList<>();
                for (TestQuestionData testQuestionData : dataList) {
                    // Entries with id 0 or the header card type are left out, so ids 12, 0 and 15
                    // become the string "12,15".
                    boolean isSkipped = testQuestionData.getQuestionId() == 0
                            | testQuestionData.getMnCardType() == ChapterQuestionListActivity.Cards.HEADER;

                    if (isSkipped) {
                        continue;
                    }

                    questionIdList.add(testQuestionData.getQuestionId() + "");
                }
                String questionIds = TextUtils.join(",", questionIdList);
                ((ChapterQuestionListActivity) context).openTestPracticeActivity(0, questionIds);
            }
        });
        holder.sw.setText("Not Attempted");
        // The checked state is restored before the change listener is attached, so only the
        // user's own change calls applyFilter.
        holder.sw.setOnCheckedChangeListener(null);
        if (isFilterStatus()) {
            holder.sw.setChecked(true);
        } else {
            holder.sw.setChecked(false);
        }
        holder.sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((ChapterQuestionListActivity) context).applyFilter(isChecked);
            }
        });

        // The unattempted list sets the card's look: while some remain, the button reads RESUME
        // after any attempt and START before, and the completion label is hidden; with none left,
        // it reads RE-ATTEMPT and the label shows.
        ArrayList<TestQuestionData> dataList = ((ChapterQuestionListActivity) context).getAllUnAttemptedQuestionsList();
        if (dataList != null && !dataList.isEmpty()) {
            setGradient(holder.itemView.findViewById(R.id.llTopHeaderCardbg), Color.parseColor("#1590CB"), Color.parseColor("#1BB7FF"));
            String strStatus = (attemped > 0) ? "RESUME" : "START";
            holder.tvBtnTestStatus.setText(strStatus);
            holder.itemView.findViewById(R.id.tvPqCompletionLabel).setVisibility(View.GONE);
        } else {
            setGradient(holder.itemView.findViewById(R.id.llTopHeaderCardbg), Color.parseColor("#FF008F63"), Color.parseColor("#00AE78"));
            holder.tvBtnTestStatus.setText("RE-ATTEMPT");
            holder.itemView.findViewById(R.id.tvPqCompletionLabel).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks one of four ways to show the question text by checking, in order, for an image tag,
     * the text mathml, a link to the learning site, and otherwise plain HTML; it then sets the
     * attempt and answer labels.
     */
    private void setDataToCard(TestQuestionData questionData, final QuestionCardHolder holder) {
        String questionText = questionData.getQuestion();
        if (questionText.contains("<img")) {
            holder.tvQuestion.setVisibility(View.VISIBLE);
            holder.ivQuestion.setVisibility(View.GONE);
            // Image tags are removed and the rest still goes through Html.fromHtml, so "A<img
            // src=x>B" shows as AB.
            questionText = questionText.replaceAll("<img .*?>", "");

            holder.tvQuestion.setText(Html.fromHtml(questionText.trim()));
        } else if (questionText.contains("mathml")) {
            holder.tvQuestion.setVisibility(View.VISIBLE);
            holder.ivQuestion.setVisibility(View.GONE);
            // Formulas are not rendered in the list; the card shows the word Formula in their
            // place.
            holder.tvQuestion.setText("Formula");
        } else if (questionText.contains("https://www.learnsite.example")) {
            if (questionText != null && !TextUtils.isEmpty(questionText)) {
                // A limit of -1 keeps the empty part after a trailing link, so there are always two.
                String arrString[] = questionText.split("https://www.learnsite.example", -1);
                String textAfterLink = arrString[1];
            }
            holder.tvQuestion.setVisibility(View.VISIBLE);
            // In this branch the text goes to Html.fromHtml without trimming or tag removal.
            holder.tvQuestion.setText(Html.fromHtml(questionText));
        } else {
            holder.tvQuestion.setVisibility(View.VISIBLE);
            holder.ivQuestion.setVisibility(View.GONE);
            // Every tag becomes a space, then each non-breaking-space entity does too, then runs
            // of whitespace collapse, so "<p>a&nbsp;&nbsp;b</p>" becomes " a b " and then "a b"
            // after the trim.
            questionText = questionText.replaceAll("\\<.*?\\>", " ");
            questionText = questionText.replaceAll("&nbsp;", " ");
            questionText = questionText.replaceAll("\\s+", " ");
            holder.tvQuestion.setText(Html.fromHtml(questionText.trim()));
        }
        // Runs after the text is set, because the line count it checks is only known after the
        // next layout pass.
        applyTruncationLogic(holder.tvQuestion, holder.ivQuestion, holder.imgvFadeBarText);
        // Unattempted questions clear both labels, which also wipes text left over from a recycled
        // row; the label colours keep whatever was set before.
        if (questionData.getAttemptStatus()) {
            holder.tvAttemptStatus.setText("Attempted");
            if (questionData.getAnswerStatus()) {
                holder.tvAnswerStatus.setText("You Got it Right");
                holder.tvAnswerStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
                holder.tvAttemptStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
            } else {
                holder.tvAnswerStatus.setText("You got it Wrong");
                holder.tvAnswerStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.tvAttemptStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
            }
        } else {
            holder.tvAttemptStatus.setText("");
            holder.tvAnswerStatus.setText("");
        }
    }

    /**
     * Waits for layout to learn the real line count: four or more lines cap the text at four and
     * show the fade bar, fewer lines hide it, and a visible question image shows the bar
     * regardless.
     */
    private void applyTruncationLogic(final TextView tvQuestion, final NetworkImageView ivQuestion, final ImageView imgvFadeBarText) {
        ViewTreeObserver vto = tvQuestion.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One check per bind: the listener removes itself, so rebinding adds no more.
                tvQuestion.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int lineCount = tvQuestion.getLineCount();
                if (lineCount < 4) {
                    // no need for truncation
                    imgvFadeBarText.setVisibility(View.GONE);
                } else {
                    imgvFadeBarText.setVisibility(View.VISIBLE);
                    tvQuestion.setMaxLines(4);
                }
                if (ivQuestion.getVisibility() == View.VISIBLE) {
                    imgvFadeBarText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void onBindQuestionViewHolder(final QuestionCardHolder holder, final int position) {
        setDataToCard(questionDataArrayList.get(position), holder);

        // Joins name, type and year with spaces; when all three are empty the result is two
        // spaces, which trims to empty and hides the year label.
        final String strYear = questionDataArrayList.get(position).getExamName() + " " + questionDataArrayList.get(position).getExamType() + " " + questionDataArrayList.get(position).getExamYear();
        if (!strYear.trim().equalsIgnoreCase("")) {
            holder.tvQuestionYear.setVisibility(View.VISIBLE);
            holder.tvQuestionYear.setText(strYear);
        } else {
            holder.tvQuestionYear.setVisibility(View.GONE);
        }

        // Tapping the card or the fade bar does the same thing: it opens the practice screen at
        // this position with only this question's id.
        holder.cvQuestionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quesID = questionDataArrayList.get(position).getQuestionId();
                String questionIds = quesID + "";
                ((ChapterQuestionListActivity) context).openTestPracticeActivity(position, questionIds);
            }
        });

        holder.imgvFadeBarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quesID = questionDataArrayList.get(position).getQuestionId();
                String questionIds = quesID + "";
                ((ChapterQuestionListActivity) context).openTestPracticeActivity(position, questionIds);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every entry in the list, including the header card when one is present.
        return questionDataArrayList.size();
    }

    /**
     * Caches the question row's views once per inflated layout, so binding does no view lookups.
     */
    class QuestionCardHolder extends RecyclerView.ViewHolder {
        private CardView cvQuestionCard;
        private TextView tvQuestionYear;
        private ImageView imgvFadeBarText;
        private TextView tvQuestion;
        private NetworkImageView ivQuestion;
        private TextView tvAttemptStatus;
        private TextView tvAnswerStatus;

        QuestionCardHolder(View itemView) {
            super(itemView);
            cvQuestionCard = (CardView) itemView.findViewById(R.id.cvQuestionCard);
            tvQuestionYear = (TextView) itemView.findViewById(R.id.tvQuestionYear);
            imgvFadeBarText = (ImageView) itemView.findViewById(R.id.imgvFadeBarText);
            tvQuestion = (TextView) itemView.findViewById(R.id.tvQuestion);
            ivQuestion = (NetworkImageView) itemView.findViewById(R.id.ivQuestion);
            tvAttemptStatus = (TextView) itemView.findViewById(R.id.tvAttemptStatus);
            tvAnswerStatus = (TextView) itemView.findViewById(R.id.tvAnswerStatus);
        }
    }

    /**
     * Caches the header card's views; the two header containers and the completion label are not
     * cached and are looked up again on each bind.
     */
    class QuestionTopCardHolder extends RecyclerView.ViewHolder {
        private TextView tvBtnTestStatus;
        private TextView tvAttemptedHeader;
        private ProgressBar progressMeter;
        private TextView tvAccuracyHeader;
        private Switch sw;

        QuestionTopCardHolder(View itemView) {
            super(itemView);
            tvBtnTestStatus = (TextView) itemView.findViewById(R.id.tvBtnTestStatus);
            tvAttemptedHeader = (TextView) itemView.findViewById(R.id.tvAttemptedHeader);
            progressMeter = (ProgressBar) itemView.findViewById(R.id.multiProgress);
            tvAccuracyHeader = (TextView) itemView.findViewById(R.id.tvAccuracyHeader);
            sw = (Switch) itemView.findViewById(R.id.switch1);
        }
    }
}
