/*
 * Two checks, each comparing Build.MANUFACTURER with one fixed maker name, ignoring case.
 */
package com.fenvatia.game;

import android.os.Build;

/**
 * Tells the phone makers' systems apart.
 */
public class OSUtils {

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
