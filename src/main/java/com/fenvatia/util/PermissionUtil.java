/*
 * Checks a list of runtime permissions against what the app holds, and asks for the missing ones.
 * verifyPermissions is just an emptiness test on getDenyPermissions.
 */
package com.fenvatia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the game asks for at launch.
 */
public class PermissionUtil {
    /**
     * The three permissions checked at launch; the launch test expects a request of exactly this
     * length.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /** True when every permission is granted. */
    public static boolean verifyPermissions(Context context, String[] permissions) {
        return getDenyPermissions(context, permissions).length == 0;
    }

    /** The permissions that are not granted. */
    public static String[] getDenyPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Each entry is checked on its own, so the result keeps input order and repeats
            // duplicates. An empty input yields an empty array, for which verifyPermissions
            // returns true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
