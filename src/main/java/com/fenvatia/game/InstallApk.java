/*
 * Turns a file path into a content URI through the app's FileProvider and starts the system's
 * package-archive viewer on it. The provider's authority is the package name plus ".fileprovider".
 */
package com.fenvatia.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class InstallApk {
    private final Activity mActivity;

    public InstallApk(Activity activity) {
        mActivity = activity;
    }

    public void OnInstallApk(String path) {
        Log.i("ceaponFire3D", "OnInstallApk: " + path);
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK starts it in a task
        // of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }
}
