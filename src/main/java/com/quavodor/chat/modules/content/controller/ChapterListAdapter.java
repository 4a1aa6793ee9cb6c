/*
 * Turns a flat list of AppData rows into a RecyclerView of textbook header rows and chapter rows,
 * picking each row's layout from the item's card type. Chapter rows show the name, a subtitle
 * summarising video, activity, test and revision-note counts, a progress bar with an accuracy
 * label, and an icon loaded over the network. Tapping a chapter calls back into the hosting
 * ChapterListActivity with the chapter, subject id and row position. setNotifyChange later writes
 * returned progress into that row and redraws it.
 */
package com.quavodor.chat.modules.content.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.modules.account.model.data.ChapterData;
import com.quavodor.chat.modules.content.ContentConstants;
import com.quavodor.chat.modules.live_class.model.data.Textbook;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AppData> chapterDataList;
    /**
     * Taken from the application instance and used for every chapter icon request.
     */
    private ImageLoader imageLoader = QuavodorApplication.getInstance().getImageLoader();
    private int passedSubjectId;

    public ChapterListAdapter(Context context, List<AppData> chapterDataList, int passedSubjectId) {
        this.chapterDataList = chapterDataList;
        this.context = context;
        this.passedSubjectId = passedSubjectId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // Only the textbook card type gets the textbook layout; every other value falls through to
        // the chapter layout.
        if (viewType == ContentConstants.ContentCards.TEXTBOOK) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_textbook_item, parent, false);
            return new TextBookViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chapter_list_item, parent, false);
            return new ChapterViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == ContentConstants.ContentCards.TEXTBOOK) {
            setTextBookData(holder, position);
        } else {
            setChapterData(holder, position);
        }

    }

    /**
     * The position must be a valid index into the list; a non-chapter row at that index is left
     * untouched, and an empty or null list does nothing.
     */
    public void setNotifyChange(float progress, int position) {
        if (chapterDataList != null && !chapterDataList.isEmpty()) {
            AppData appData = chapterDataList.get(position);
            if (appData instanceof ChapterData) {
                ((ChapterData) chapterDataList.get(position)).setProgress(progress);
                notifyItemChanged(position);
            }
        }
    }

    private void setTextBookData(RecyclerView.ViewHolder holder, int position) {
        TextBookViewHolder textBookViewHolder = (TextBookViewHolder) holder;
        {
            AppData data = getItem(position);
            Textbook textbookData = (Textbook) data;
            textBookViewHolder.tvTextBook.setText(textbookData.getTextbookName());
        }
    }

    private void setChapterData(RecyclerView.ViewHolder holder, int position) {
        ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
        {
            // The cast assumes any non-textbook card type holds a ChapterData.
            ChapterData chapterData = (ChapterData) getItem(position);
            chapterViewHolder.tvTitle.setText(chapterData.getChapterName());

            List<String> strings = new ArrayList();

            // Video counts from three sources are summed, e.g. 2 + 1 + 0 gives one plural entry
            // for 3.
            int videoCount = chapterData.getLpVideoCount() +
                    chapterData.getNcertVideoCount() +
                    chapterData.getSolvedPaperVideoCount();
            if (videoCount > 0) {
                strings.add(context.getResources().getQuantityString(R.plurals.video_txt, videoCount, videoCount));
            }
            // Only a value of exactly 1 adds the Activities entry.
            if (chapterData.getHasPuzzle() == 1) {
                strings.add("Activities");
            }
            int testSize = chapterData.getChapterTestCount();
            if (testSize > 0) {
                // This entry starts with a space, so it keeps that space whether it stands alone
                // or follows a " | " separator.
                strings.add(" " + context.getResources().getQuantityString(R.plurals.test_txt, testSize, testSize));
            }

            int revisionNotes = chapterData.getRevisionNotesCount();
            if (revisionNotes > 0) {
                strings.add(context.getResources().getQuantityString(R.plurals.rn_txt, revisionNotes, revisionNotes));
            }

            // Entries are joined with " | ", a single entry is used as is, and no entries leave
            // the subtitle empty; e.g. a video entry plus Activities gives "<video text> |
            // Activities".
            CharSequence subTitle = "";
            if (strings.size() > 1) {
                subTitle = TextUtils.join(" | ", strings);
            } else if (!strings.isEmpty()) {
                subTitle = strings.get(0);
            }
            chapterViewHolder.tvSubTitle.setText(subTitle);

            float progress = chapterData.getProgress();
            // Progress is truncated, not rounded, for both the bar and the label: 72.9 shows as 72
            // and "Accuracy - 72%".
            chapterViewHolder.progressMeter.setProgress((int) progress);
            chapterViewHolder.tvAccuracyHeader.setText("Accuracy - " + (int) progress + "%");

            setChapterIcon(chapterViewHolder, chapterData);

            // The listener captures this bind's chapter and position, and the context must be a
            // ChapterListActivity or the cast fails on tap.
            chapterViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ChapterListActivity) context).startChapterQuestionListActivity(chapterData, passedSubjectId, position);
                }
            });

        }
    }

    private void setChapterIcon(ChapterViewHolder chapterViewHolder, ChapterData chapterData) {
        // The fallback drawable is looked up by name; getIdentifier returns 0 if it is not found.
        int imageId = context.getResources().getIdentifier("fallback_chapter", "drawable", context.getPackageName());
        chapterViewHolder.imgvChapterIcon.setDefaultImageResId(imageId);

        String imageUrl = chapterData.getImageUrl();
        // A null or empty URL returns before setImageUrl, so no load is requested for this bind.
        if (TextUtils.isEmpty(imageUrl)) return;
        chapterViewHolder.imgvChapterIcon.setImageUrl(imageUrl, imageLoader);
    }

    /**
     * Returns null for a null or empty list; otherwise the index must be in range.
     */
    public AppData getItem(int position) {
        return chapterDataList != null && chapterDataList.size() > 0 ? chapterDataList.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the card type straight from the item; relies on getItemCount being 0 when the list
        // is null, so this is not called then.
        return chapterDataList.get(position).getMnCardType();
    }

    @Override
    public int getItemCount() {
        return chapterDataList == null ? 0 : chapterDataList.size();
    }

    public class TextBookViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTextBook;

        public TextBookViewHolder(View itemView) {
            super(itemView);
            tvTextBook = itemView.findViewById(R.id.tvTextBook);
        }
    }

    /**
     * Caches the chapter row's views; cardView is the whole item view, used as the click target.
     */
    public class ChapterViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvSubTitle;
        private ImageView imgvChapterIconOffline;
        private NetworkImageView imgvChapterIcon;
        private ImageView ivTickMark;
        private RelativeLayout rlChapterIcon;
        private RelativeLayout rlChapter;
        private View cardView;
        private ChapterData chapterData;
        private ProgressBar progressMeter;
        private TextView tvAccuracyHeader;

        public ChapterViewHolder(View v) {
            super(v);

            this.cardView = v;
            imgvChapterIcon = v.findViewById(R.id.ivChapterIcon);
            imgvChapterIconOffline = v.findViewById(R.id.imgvChapterIconOffline);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvSubTitle = v.findViewById(R.id.tvSubTitle);
            rlChapterIcon = v.findViewById(R.id.rlChapterIcon);
            rlChapter = v.findViewById(R.id.rlChapter);
            ivTickMark = v.findViewById(R.id.iv_tickmark);
            tvAccuracyHeader = v.findViewById(R.id.tvAccuracyHeader);
            progressMeter = v.findViewById(R.id.multiProgress);
        }
    }
}
