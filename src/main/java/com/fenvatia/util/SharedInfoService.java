/*
 * A process-wide singleton over one private SharedPreferences file that holds the consent flag and
 * a first-run marker. Writes use apply, so they reach memory at once and disk in the background.
 */
package com.fenvatia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's consent and first-run answers, kept in the app's SharedPreferences.
 */
public class SharedInfoService {
    private static final String PREFS = "shared_info";
    private static final String KEY_AGREE_PROTOCOL = "isAgreeProtocol";
    private static final String KEY_FIRST_PHONE_INFO = "firstPhoneInfo";

    private static SharedInfoService instance;
    private SharedPreferences preferences;

    public static synchronized SharedInfoService getInstance(Context context) {
        if (instance == null) {
            instance = new SharedInfoService();
        }
        // Rebound on every call, always from the application context, so the singleton never holds
        // on to an Activity.
        instance.preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return instance;
    }

    public boolean getIsAgreeProtocol() {
        // Consent reads false until setIsAgreeProtocol has stored it.
        return preferences.getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    public void setIsAgreeProtocol(boolean agree) {
        preferences.edit().putBoolean(KEY_AGREE_PROTOCOL, agree).apply();
    }

    /** Records that the first permission request has been answered. */
    public void SetFirstPhoneInfo() {
        preferences.edit().putBoolean(KEY_FIRST_PHONE_INFO, true).apply();
    }
}
