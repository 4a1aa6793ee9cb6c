/*
 * Re-sends locally saved chat messages as background work, queued through JobIntentService under
 * one fixed job id. Work runs only when the intent carries AL_SYNC_ON_CONNECTIVITY set to true.
 * Each saved chat is then sent with its id as the request tag, and onAPIResponse reads that tag
 * back to drop the local entry once the server reports success.
 */
package com.quavodor.chat.modules.doubts.controller;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.doubts.model.data.ChatMessageInfo;
import com.quavodor.chat.modules.doubts.model.manager.AnAManager;
import com.quavodor.chat.modules.doubts.model.parser.AnAParser;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SendMessageIntentService extends JobIntentService implements OnAPIResponseListener {

    /**
     * Boolean extra key that callers must set to true, otherwise onHandleWork does nothing.
     */
    public static final String AL_SYNC_ON_CONNECTIVITY = "AL_SYNC_ON_CONNECTIVITY";
    /**
     * Unique job ID for this service.
     */
    static final int JOB_ID = 101;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        // Work enqueued under this job id is handed to onHandleWork on a background thread, one
        // intent at a time.
        enqueueWork(context, SendMessageIntentService.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    protected void onHandleWork(Intent intent) {
        // Defaults to false, so an intent without the extra is ignored.
        boolean syncOnConnectivity = intent.getBooleanExtra(AL_SYNC_ON_CONNECTIVITY, false);
        if (syncOnConnectivity) {
            List<ChatMessageInfo> savedChatList = new AnAManager().getSavedChats();
            // A null or empty list means nothing is pending; otherwise every saved chat is sent in
            // list order.
            if (savedChatList != null && savedChatList.size() > 0) {
                for (int i = 0; i < savedChatList.size(); i++) {
                    putChatMessage(savedChatList.get(i));
                }
            }
        }
    }

    private void putChatMessage(ChatMessageInfo chatMessageInfo) {
        // The request tag is the saved chat's id, so an accepted send deletes that entry and a
        // failed one keeps it for the next time.
        AnAManager anAManager = new AnAManager(new AnAParser(), this);
        // Image chats upload the file at the stored path under the "image" part key, while
        // text-only chats pass null for the file map.
        if (chatMessageInfo.isHasImage()) {
            HashMap<String, File> filesToUpload = new HashMap<String, File>();
            filesToUpload.put("image", new File(chatMessageInfo.getImgFilePath()));
            anAManager.putChat(String.valueOf(chatMessageInfo.getId()),
                    chatMessageInfo.getQuestionId(), chatMessageInfo.getChatMsg(), filesToUpload);

        } else {
            anAManager.putChat(String.valueOf(chatMessageInfo.getId()),
                    chatMessageInfo.getQuestionId(), chatMessageInfo.getChatMsg(), null);
        }
    }

    @Override
    public void onAPIResponse(AppData response, String tag) {
        // Only a non-null, succeeded response removes the entry; parseInt turns the tag back into
        // the id made by String.valueOf, e.g. id 42 gives tag "42" and then deleteChatEntry(42).
        if (response != null && response.isSucceeded()) {
            new AnAManager().deleteChatEntry(Integer.parseInt(tag));
        }
    }

    /**
     * Server errors and parsing errors leave the saved chat in place, so a later sync sends it
     * again.
     */
    @Override
    public void onInternalServerError(String message, String tag) {
    }

    @Override
    public void onAPIParsingException(JSONException e, String tag) {
    }
}
