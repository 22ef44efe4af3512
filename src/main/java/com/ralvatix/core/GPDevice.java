/*
 * Reads the device's default language code and its Android ID once, when constructed; the platform
 * calls and support page read these fields.
 */
package com.ralvatix.core;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

public class GPDevice {
    public String locale;
    public String deviceID;
    
    public GPDevice(Context context) {
        locale = Locale.getDefault().getLanguage();
        deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
