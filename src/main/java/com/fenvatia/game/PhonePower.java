/*
 * Reads the sticky battery intent when asked, keeping no receiver registered, and reports the
 * level and a charging flag as JSON. A full battery also counts as charging.
 */
package com.fenvatia.game;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The battery's state, read from the device's sticky battery broadcast.
 */
public class PhonePower {
    private final Context mContext;

    public PhonePower(Context context) {
        mContext = context;
    }

    /** {"level": percent, "charging": true|false}, or "" when the device gives no battery state. */
    public String MonitorBatteryState() {
        // With a null receiver this only fetches the last sticky battery intent, or null if none
        // has been sent.
        Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        JSONObject state = new JSONObject();
        try {
            // Scales to a percent: for example, level 3 of scale 4 gives 3*100/4 = 75. A scale of
            // 0 or less keeps the raw level, and a missing level stays -1.
            state.put("level", scale > 0 ? level * 100 / scale : level);
            state.put("charging", status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return state.toString();
    }
}
