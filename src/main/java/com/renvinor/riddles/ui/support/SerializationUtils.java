/*
 * Stores and loads single Serializable objects with Java serialization in the app's private files
 * directory. Failures are logged, never thrown: save gives no result to check, and restore returns
 * null when the file is unreadable, absent or cannot be deserialized.
 */
package com.renvinor.riddles.ui.support;

import android.content.Context;
import android.util.Log;

import com.renvinor.utils.UiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtils {

    private static final String LOG_TAG = SerializationUtils.class.getName();

    private Context context;

    public SerializationUtils(Context context) {
        this.context = context;
    }

    public void saveObjectToFile(String fileName, Serializable object) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(object);
            // Closing the object stream flushes its buffer into the file; the finally block still
            // closes fos when writing fails.
            out.close();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error saving object to file " + fileName, e);
        } finally {
            UiUtils.closeQuietly(fos);
        }
    }

    public Object restoreObjectFromFile(String fileName) {
        Object result = null;
        if (isDataFileExist(fileName)) {
            FileInputStream fis = null;
            try {
                fis = context.openFileInput(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                // Callers must cast the result, and the stored class must still be deserializable
                // by the running code.
                result = in.readObject();
                in.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error restoring object from file " + fileName, e);
            } finally {
                UiUtils.closeQuietly(fis);
            }
        }
        return result;
    }

    public boolean isDataFileExist(String fileName) {
        // This is the directory openFileOutput writes to; canRead is false when the file does not
        // exist.
        String fullPath = context.getFilesDir() + File.separator + fileName;
        File file = new File(fullPath);
        return file.canRead();
    }
}
