package com.quavodor.chat.application.model.manager;

import android.content.Context;

import com.quavodor.chat.application.model.data.AppData;

import java.io.IOException;

/**
 * A small file cache of AppData objects, one file per name in the app's private files.
 */
public interface SerializeAndDeserializePOJORules {
    /** Returns null when nothing was saved under filePath. */
    AppData getDeSerializedBeanObject(Context context, String filePath) throws IOException;

    void saveSerializedBeanObject(Context context, String filePath, AppData appData) throws IOException;

    /** Returns true when a saved file was removed. */
    boolean cleanSerializedFile(Context context, String filePath);
}
