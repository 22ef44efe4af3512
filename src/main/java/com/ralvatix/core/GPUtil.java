/*
 * Static helpers: a private SharedPreferences store of strings, a yyyyMMdd date stamp, and a
 * centered alert dialog with one confirm button. The store and the context-free showAlert both go
 * through RALVATIX.getContext(), so initSDK or setContext must have run first. Writes use apply,
 * so they return before the data reaches disk.
 */
package com.ralvatix.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.TextView;

import com.ralvatix.R;
import com.ralvatix.interfaces.RALVATIX;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GPUtil {
    
    private static SharedPreferences getCache() {
        return RALVATIX.getContext().getSharedPreferences("ralvatix_cache", Context.MODE_PRIVATE);
    }
    
    public static void setCacheDataString(String key, String value) {
        getCache().edit().putString(key, value).apply();
    }
    
    /**
     * Returns "" for a key that was never set.
     */
    public static String getCacheDataString(String key) {
        return getCache().getString(key, "");
    }
    
    public static void clearAllCache() {
        getCache().edit().clear().apply();
    }
    
    public static int getLines(String message) {
        // The limit of -1 keeps trailing empty pieces, so "a\n" counts as 2 lines rather than 1.
        return message.split("\n", -1).length;
    }
    
    // yyyyMMdd
    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII whatever the default locale is, so stamps stored
        // earlier compare equal to a new stamp taken on the same day.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
    
    public static void showAlert(String message) {
        showAlert(RALVATIX.getContext(), message);
    }
    
    public static void showAlert(Context context, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        TextView text = new TextView(context);
        // One spare line beyond the message's count gives the text room; "a\nb" gets 3 lines.
        text.setLines(getLines(message) + 1);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        alert.setView(text);
        alert.setPositiveButton(R.string.string_confirm, null);
        alert.show();
    }
}
