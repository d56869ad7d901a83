package com.fenvatia.game;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Messages to the game's scripts, and the small user-data file kept in the app's files folder.
 */
public class CommonTools {
    private static final String USER_DATA_FILE = "userData.json";

    /** Every message goes to the game's SDKManager object. */
    public static void onSendMsgToUnity(String msg) {
        UnityPlayer.UnitySendMessage("SDKManager", "OnSDKMessage", msg);
    }

    /** The user-data file's text, or "" when there is none. */
    public static String doLoadUserDataFromFile(Context context) {
        File file = new File(context.getFilesDir(), USER_DATA_FILE);
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e("ceaponFire3D", "doLoadUserDataFromFile: " + e.getMessage());
            return "";
        }
    }

    public static void doSaveUserDataToFile(Context context, long versionCode) {
        File file = new File(context.getFilesDir(), USER_DATA_FILE);
        try {
            Files.write(file.toPath(), ("{\"versionCode\": " + versionCode + "}").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("ceaponFire3D", "doSaveUserDataToFile: " + e.getMessage());
        }
    }

    /** The time as yyyyMMddHHmmss, for file names. */
    public static String getTimeMap() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
