/*
 * Launch screen that, 1.5 seconds after creation, either goes straight into UnityPlayerActivity or
 * first opens the Dialog_tips agreement screen. It goes straight in only when the stored agreement
 * flag is set and every permission in PermissionUtil.PERMISSIONS is granted. Otherwise it
 * registers itself on the application's shared DialogTipsUtil so Dialog_tips can call TipsAgree or
 * TipsDisagree; agreeing requests the denied permissions with code 0, and the game starts whatever
 * the answer. Every launch of the game goes through the private startActivity, which finishes this
 * screen and forwards its launch extras.
 */
package com.fenvatia.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.fenvatia.R;
import com.fenvatia.protocol.Dialog_tips;
import com.fenvatia.util.DialogTipsBack;
import com.fenvatia.util.PermissionUtil;
import com.fenvatia.util.SharedInfoService;

import java.util.Timer;
import java.util.TimerTask;

public class JiuYouMainActivity extends Activity implements DialogTipsBack {

    private SharedInfoService shareInfoService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiuyoumainactivity);
        Timer timer = new Timer();
        // ShowAgress runs on the Timer's background thread 1.5 seconds after creation, not on the
        // main thread. The Timer's thread then ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ShowAgress();
                timer.cancel();
            }
        }, 1500);
    }

    /**
     * Assigns shareInfoService, which onRequestPermissionsResult reads, so it must run before any
     * permission result arrives. Registering the callback before opening Dialog_tips lets that
     * screen's buttons reach this activity.
     */
    public void ShowAgress() {
        shareInfoService = SharedInfoService.getInstance(this);
        if (shareInfoService.getIsAgreeProtocol() && PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS)) {
            startActivity();
        } else {
            Log.i("ceaponFire3D",shareInfoService.getIsAgreeProtocol()+"___;"+PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS));
            ((MyApplication) getApplication()).GetDialogTipsUtil().setCallBack(this);
            startActivity(new Intent(this, Dialog_tips.class));
        }
    }

    @Override
    public void TipsAgree() {
        Log.i("ceaponFire3D", "TipsAgree: ");
        // 验证是否许可权限
        if (PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS)) {
            startActivity();
        } else {
            // 获取被拒绝的权限
            String[] deniedPermissions =
                    PermissionUtil.getDenyPermissions(this
                            , PermissionUtil.PERMISSIONS);
            // If the check failed yet no denied permission is found, nothing happens and this
            // screen stays open.
            if (deniedPermissions == null || deniedPermissions.length == 0) {
                return;
            }
            // 没有许可,申请一下
            PermissionUtil.requestPermissions(this, deniedPermissions, 0);
        }
    }

    @Override
    public void TipsDisagree() {
        finish();
        startActivity();
    }

    /**
     * No-argument helper, distinct from Activity.startActivity(Intent), which it calls; finishing
     * first still allows the new activity to launch.
     */
    private void startActivity() {
        finish();
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        //把当前的intent中的extra传递到UnityPlayerActivity
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Runs for code 0 whether or not the permission was granted; both branches then
                // start the game, and the extra finish calls change nothing.
                shareInfoService.SetFirstPhoneInfo();

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity();
                    finish();
                    return;
                }
                // 无论是否授权都进入游戏
                startActivity();
                break;
            default:
                startActivity();
                break;
        }
        finish();
    }
}
