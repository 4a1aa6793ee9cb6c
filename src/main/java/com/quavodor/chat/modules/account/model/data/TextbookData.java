package com.quavodor.chat.modules.account.model.data;

import com.quavodor.chat.application.model.data.AppData;

import java.util.List;

/**
 * A textbook with its chapters, as the ask-and-answer chapter list returns it. The chapter list
 * stays null when the textbook has none.
 */
public class TextbookData extends AppData {

    private int textbookId;
    private String name;
    private List<ChapterData> chapterDataList;

    public int getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(int textbookId) {
        this.textbookId = textbookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ChapterData> getChapterDataList() {
        return chapterDataList;
    }

    public void setChapterDataList(List<ChapterData> chapterDataList) {
        this.chapterDataList = chapterDataList;
    }
}
