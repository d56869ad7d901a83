/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which can't be had
 * here. It renders nothing: it is a plain FrameLayout that keeps the activity the game runs in and
 * writes what the Java side sends to the game's scripts to the log under the tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        Log.i("Unity", "player created in " + activity.getClass().getSimpleName());
    }

    /** Delivers a message to a method of a game object, as Unity's C# scripts receive it. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        Log.i("Unity", "player view added: " + child.getClass().getSimpleName());
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        Log.i("Unity", "player view removed: " + child.getClass().getSimpleName());
    }

    public void quit() {
        Log.i("Unity", "player quit");
    }

    public void pause() {
        Log.i("Unity", "player pause");
    }

    public void resume() {
        Log.i("Unity", "player resume");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i("Unity", "player configuration: " + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("Unity", "player focus: " + hasFocus);
    }

    /** The game takes every key and touch it is given. */
    public boolean injectEvent(InputEvent event) {
        Log.i("Unity", "player input: " + event.getClass().getSimpleName());
        return true;
    }
}
