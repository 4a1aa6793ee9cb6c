/*
 * Each name passed in resolves to a file of the same relative path under the application's files
 * directory. Loading returns null for a missing file and turns a class or type mismatch into
 * IOException. Saving replaces the whole file, and cleaning deletes it.
 */
package com.quavodor.chat.application.model.manager;

import android.content.Context;

import com.quavodor.chat.application.model.data.AppData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps AppData objects with Java serialization in files under the app's private files folder.
 * The whole object graph of the data must be Serializable.
 */
public class SerializeAndDeserializePOJO implements SerializeAndDeserializePOJORules {

    @Override
    public AppData getDeSerializedBeanObject(Context context, String filePath) throws IOException {
        File file = getFile(context, filePath);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (AppData) in.readObject();
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException("Cached object in " + filePath + " can not be read", e);
        }
    }

    @Override
    public void saveSerializedBeanObject(Context context, String filePath, AppData appData) throws IOException {
        // FileOutputStream truncates an existing file, so a save replaces the earlier object
        // rather than appending to it.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(context, filePath)))) {
            out.writeObject(appData);
        }
    }

    @Override
    public boolean cleanSerializedFile(Context context, String filePath) {
        return getFile(context, filePath).delete();
    }

    private File getFile(Context context, String filePath) {
        // filePath is relative to the files directory; a name with subfolders needs those folders
        // to exist before saving.
        return new File(context.getApplicationContext().getFilesDir(), filePath);
    }
}
