/*
 * Activity for the consent prompt. Each button finishes it and then calls the DialogTipsBack held
 * by the application's DialogTipsUtil. Only the agree button first stores consent through
 * SharedInfoService.
 */
package com.fenvatia.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.fenvatia.R;
import com.fenvatia.game.MyApplication;
import com.fenvatia.util.DialogTipsBack;
import com.fenvatia.util.SharedInfoService;

/**
 * The consent dialog: agree saves consent, and both answers go to the screen that opened it.
 */
public class Dialog_tips extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        // The dialog can close only through its two buttons, and those are the only paths that
        // notify the waiting screen.
        setFinishOnTouchOutside(false);
        findViewById(R.id.ok).setOnClickListener(v -> {
            Log.i("ceaponFire3D", "Dialog_tips: agree");
            SharedInfoService.getInstance(this).setIsAgreeProtocol(true);
            finish();
            callBack().TipsAgree();
        });
        findViewById(R.id.cancel).setOnClickListener(v -> {
            Log.i("ceaponFire3D", "Dialog_tips: disagree");
            finish();
            callBack().TipsDisagree();
        });
    }

    /**
     * Fetched at click time from the application-wide holder, not cached in the activity.
     */
    private DialogTipsBack callBack() {
        return ((MyApplication) getApplication()).GetDialogTipsUtil().getCallBack();
    }
}
