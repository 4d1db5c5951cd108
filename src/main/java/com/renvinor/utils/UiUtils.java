package com.renvinor.utils;

import java.io.Closeable;
import java.io.IOException;

public class UiUtils {

    /**
     * Closes the stream, ignoring null and any error on close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
