/*
 * Static, synchronized log: each line goes to logcat under the RALVATIX tag and into an in-memory
 * list that no code here trims. getLogs returns a copy.
 */
package com.ralvatix.interfaces;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's log: every line goes to logcat and is kept, oldest first, for LogViewerActivity.
 */
public class GPLog {
    private static final List<String> logs = new ArrayList<String>();

    public static synchronized void pushLog(String message) {
        Log.d("RALVATIX", message);
        logs.add(message);
    }

    public static synchronized List<String> getLogs() {
        return new ArrayList<String>(logs);
    }
}
