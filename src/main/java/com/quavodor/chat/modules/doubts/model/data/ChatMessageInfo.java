package com.quavodor.chat.modules.doubts.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;

/**
 * A chat message saved while it could not be sent; SendMessageIntentService sends it later and
 * deletes the row by id.
 */
@DatabaseTable(tableName = "chat_message_info")
public class ChatMessageInfo extends AppData {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String questionId;

    @DatabaseField
    private String chatMsg;

    /**
     * When true, imgFilePath names the picture file sent with the message.
     */
    @DatabaseField
    private boolean hasImage;

    @DatabaseField
    private String imgFilePath;

    public ChatMessageInfo() {
    }

    public int getId() {
        return id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(String chatMsg) {
        this.chatMsg = chatMsg;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public String getImgFilePath() {
        return imgFilePath;
    }

    public void setImgFilePath(String imgFilePath) {
        this.imgFilePath = imgFilePath;
    }
}
