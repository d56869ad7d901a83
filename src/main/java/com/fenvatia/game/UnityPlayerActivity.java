/*
 * Hosts a Unity game view inside an Android Activity and bridges it to the WfSdk platform SDK and
 * a few local helpers. onCreate builds the image, battery and APK helpers and initialises WfSdk.
 * It then checks permissions, and the ad SDK starts only once every listed permission is granted.
 * The UnityPlayer itself is created only when SetUnityPlayer is called, and the bolInit flag gates
 * each lifecycle forward to it. Activity lifecycle callbacks are passed to WfSdk, and input events
 * are injected into the player. Most public methods take a JSON string, pull out named fields and
 * hand them to WfSdk or a helper.
 */
package com.fenvatia.game;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.fenvatia.BuildConfig;
import com.fenvatia.wf.WfSdk;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the permission-result callback lets the answer to the request made in
 * checkAndRequestPermission arrive in onRequestPermissionsResult.
 */
public class UnityPlayerActivity  extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Stays null until SetUnityPlayer runs; each input override returns false while it is null.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Set to this in onCreate and used for the toasts and the image-saving helpers.
     */
    Context mContext = null;
    ImageManage mImgManage = null;
    PhonePower mPower = null;
    /**
     * Static, and replaced by a new instance on each onCreate; OnInstallApk delegates to whatever
     * instance was created last.
     */
    private static InstallApk mApk;
    /**
     * String form of the package versionCode; it stays "0" until onCreate fills it, and
     * GetVersionCode returns it as is.
     */
    private String versionCode = "0";
    /**
     * Becomes true only in SetUnityPlayer; each lifecycle forward to Unity checks it together with
     * the null check.
     */
    boolean bolInit = false;
    // create ImageView
    private ImageView bgView = null;
    private String packageName = "";

    /**
     * Called in onCreate immediately before the permission check, so an override runs before the
     * ad SDK can start.
     */
    protected void onBeforeRequestPermission(Bundle savedInstanceState) {
        //You can custom something before request permission
    }

    /**
     * Reached from two places: directly from checkAndRequestPermission when nothing is lacking, or
     * from onRequestPermissionsResult after a fully granted request.
     */
    protected void onRequestPermissionSuccess() {
        WfSdk.initAdSdk(this);
    }

    /**
     * 此方法供实现类重写，返回该Activity中所需要进行申请的权限
     *
     * @return List<String> 包含权限名称的列表
     */
    protected List<String> getNecessaryPermissions() {
        // Above API 28 (P), READ_PHONE_STATE is left out, so for example an API 29 device checks
        // two permissions while an API 28 device checks three.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return Arrays.asList(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            );
        }
        return Arrays.asList(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        );
    }

    /**
     * 检查并申请当前界面的权限，如果权限均已授予，直接调用onRequestPermissionSuccess
     */
    private void checkAndRequestPermission() {
        // Only the permissions not yet granted are collected, so the system dialog asks just for
        // those.
        List<String> lackedPermission = new ArrayList<String>();
        for (String permission : getNecessaryPermissions()) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(permission);
            }
        }
        // When everything is already granted, initAdSdk runs synchronously inside onCreate.
        // Otherwise it runs from onRequestPermissionsResult once the request is all granted.
        if (lackedPermission.size() == 0) {
            // 初始化
            onRequestPermissionSuccess();
        } else {
            // Request permission.
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code matched in onRequestPermissionsResult; the two values must
            // stay equal or the ad SDK never starts after a prompt.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * permission授予结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to checkAndRequestPermission: the ad SDK starts once everything is granted.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            onRequestPermissionSuccess();
        }
        // Every result, whatever its request code, is also handed to mImgManage; onCreate creates
        // it before any request is made.
        mImgManage.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 检查权限申请的返回值列表
     *
     * @param grantResults 权限申请的返回结果列表
     * @return 是否全部允许
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty results array falls through the loop and yields true.
        for (int grantResult : grantResults) {
            // Only PERMISSION_DENIED counts as a refusal; any other value is treated as granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        packageName = getApplicationInfo().packageName;
        Log.i("ceaponFire3D", "sPackageName: " +  packageName);
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and before SetUnityPlayer calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        mContext = this;
        // 获取版本号信息
        versionCode = Integer.toString(getVersionCode(this));
        Log.i("ceaponFire3D", "VersionCode: " + versionCode);
        // The helpers are built before the permission check, so onRequestPermissionsResult can
        // always reach mImgManage.
        mImgManage = new ImageManage(this);
        mPower = new PhonePower(this);
        mApk = new InstallApk(this);
        // WfSdk.InitSDK runs before checkAndRequestPermission, so it always precedes initAdSdk.
        WfSdk.InitSDK(this);

        onBeforeRequestPermission(savedInstanceState);
        // No UnityPlayer exists yet at this point; it is created later by SetUnityPlayer.
        checkAndRequestPermission();

    }

    /**
     * Creates the player, makes it the whole content view and gives it focus; only after this do
     * the lifecycle and focus forwards reach Unity.
     */
    public void SetUnityPlayer() {
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        bolInit = true;
    }

    public void onShowSplash() {
        // The guard keeps a single splash view; a second call while one is shown does nothing.
        if (bgView != null) {

            return;
        }

        try {

            Resources res = UnityPlayer.currentActivity.getResources();

            bgView = new ImageView(UnityPlayer.currentActivity);

            // getIdentifier looks the drawable up by name at runtime and returns 0 when no such
            // drawable exists.
            int bgId = res.getIdentifier("fzl", "drawable",
                    UnityPlayer.currentActivity.getPackageName());

            bgView.setBackgroundResource(bgId);
            // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
            bgView.setScaleType(ImageView.ScaleType.FIT_XY);

            // add image to unity player

            mUnityPlayer.addView(bgView);

        } catch (Exception e) {
            // Any exception is caught here, including the NullPointerException raised when
            // mUnityPlayer has not been created yet.
            e.printStackTrace();
            Log.i("ceaponFire3D", "onShowSplash Err : " + "e=" + e.getMessage());
        }
    }

    public void CloseSplash() {

        try {

            if (bgView == null) {
                return;
            }

            // The null check happens on the calling thread, while the removal is posted to the UI
            // thread.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // remove splash image after the game is loaded.

                    mUnityPlayer.removeView(bgView);

                    // Clearing the field lets a later onShowSplash pass its guard and add a fresh
                    // splash.
                    bgView = null;
                }

            });

        } catch (Exception e) {

            e.printStackTrace();

            Log.i("ceaponFire3D", "CloseSplash Err " + "e=" + e.getMessage());

        }

    }

    // intent 重写
    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent makes later getIntent calls return it instead of the launch
        // intent.
        setIntent(intent);
        WfSdk.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // WfSdk is told first, then the Activity is torn down, and only then is the Unity player
        // quit.
        WfSdk.onDestroy(this);
        super.onDestroy();
        if (bolInit && mUnityPlayer != null)
            mUnityPlayer.quit();
        // setUserUniqueID has an empty body, so this call does nothing.
        setUserUniqueID(null);

    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        // Unity is paused after super.onPause and before WfSdk is notified.
        if (bolInit && mUnityPlayer != null)
            mUnityPlayer.pause();
        WfSdk.onPause(this);
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();

        // On resume the order is the same: the framework first, then Unity, then WfSdk.
        if (bolInit && mUnityPlayer != null)
            mUnityPlayer.resume();
        WfSdk.onResume(this);
    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Nothing is forwarded to the player here; the call is only logged.
        if (bolInit && mUnityPlayer != null) {
            Log.i("ceaponFire3D", "mUnityPlayer to onLowMemory: ");
        }
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        if (bolInit && mUnityPlayer != null) {
            // Only the TRIM_MEMORY_RUNNING_CRITICAL level is logged; other levels pass silently.
            if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
                Log.i("ceaponFire3D", "mUnityPlayer to onTrimMemory: ");
            }
        }
    }

    // This ensures the layout will be correct.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bolInit && mUnityPlayer != null)
            mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (bolInit && mUnityPlayer != null)
            mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events are injected here; all other key events take the normal path
        // and end up in onKeyDown or onKeyUp.
        if (bolInit && mUnityPlayer != null
                && event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false while there is no player lets the framework apply its default key
        // handling.
        if (mUnityPlayer == null)
            return false;
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mUnityPlayer == null)
            return false;
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mUnityPlayer == null)
            return false;
        return mUnityPlayer.injectEvent(event);
    }

    /* API12 */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mUnityPlayer == null)
            return false;
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WfSdk.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WfSdk.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WfSdk.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片分享与路径 获取
        ImageManage.getRealPathFromUri(mContext, requestCode, resultCode, data);
        WfSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    // ==========id 绑定验证 ====//
    public void OnChannelId() {
        Log.i("ceaponFire3D", "u3d use java func OnOperate channelId ");

        // 新建JSONOBJECT,传递给U3d
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("eventName", "channel");
            // The channel id from BuildConfig is parsed into a number, so the JSON carries it as
            // an integer rather than a string.
            dataJson.put("channelId", Integer.parseInt(BuildConfig.channelId));
            dataJson.put("channelSign", BuildConfig.channelSign);
            dataJson.put("fullChannelId",
                    getApplication().getPackageName());
            dataJson.put("deviceId", WfSdk.GetDeviceId());
        } catch (JSONException e) {
            // If a put fails, the fields added so far remain, and the partial object is still sent
            // below.
            e.printStackTrace();
        }
        // The reply goes to Unity as a JSON string through CommonTools rather than as a return
        // value.
        CommonTools.onSendMsgToUnity(dataJson.toString());

    }


    // 安装APK程序方法
    public void OnInstallApk(String path) {
        mApk.OnInstallApk(path);
    }

    // 电池状态 获取
    public String OnMonitorBatteryState() {
        return mPower.MonitorBatteryState();

    }

    public String OnGetDeviceID() {
        String deviceid = WfSdk.GetDeviceId();
        Log.d("ceaponFire3D", "=========mDeviceId========mDeviceId ="
                + deviceid);
        return deviceid;
    }

    /*
     * 拍照功能
     */
    public void TakePhotoImage() {
        mImgManage.TakePhotoImage();
    }

    /**
     * 登录注册方法
     */
    public final void LoginRequest() {
        WfSdk.LoginRequest();
    }

    /**
     * 登出方法
     */
    public final void LogoutRequest() {
        WfSdk.LogoutRequest();
    }

    /**
     * 退出游戏请求
     */
    public void ExitRequest() {

        Log.d("ceaponFire3D", "===ExitRequset====");
        WfSdk.SdkExitRequest();
    }

    /**
     * 调用平台充值， 计费的动作调用
     */
    public static final void HandRequest(String payParam) {
        // All eight keys are required, and a missing key aborts the payment. yuan and playerlvl go
        // through getInt, which accepts a numeric string such as "6" and throws for "six".
        try {
            JSONObject json = new JSONObject(payParam);
            String aid = json.getString("aid");
            String serverid = json.getString("serverid");
            String pid = json.getString("pid");
            String productId = json.getString("productId");
            String productName = json.getString("productName");
            int yuan = json.getInt("yuan");
            String playername = json.getString("playername");
            int playerlvl = json.getInt("playerlvl");
            Log.d("ceaponFire3D", "PayRequest========aid" + aid + ";serverid"
                    + serverid + ";pid" + pid + ":" + "yuan" + yuan);
            // The argument order differs from the parse order: playername and playerlvl come
            // before productId, yuan and productName.
            WfSdk.PayRequest(aid, serverid,pid,
                    playername, playerlvl,productId,yuan,productName);
        } catch (Exception e) {
            Log.d("ceaponFire3D", "PayRequest=====errrrrr===" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 注册成功方法
     */
    public void setRegisterWithAccountID() {

        Log.d("ceaponFire3D", "=====setRegisterWithAccountID===");

    }

    /**
     * 登录成功方法
     */
    public void setLoginSuccessBusiness() {

        Log.d("ceaponFire3D", "=====setLoginSuccessBusiness===");

    }

    /**
     * 参数上报，仅校验 eventName 与 pushData 字段
     */
    public static final void setUpLoadParam(String uploadParam) {
        try {
            // Only checks that both keys exist; the values are discarded and nothing is sent
            // anywhere.
            JSONObject json = new JSONObject(uploadParam);
            json.getString("eventName");
            json.getString("pushData");

        } catch (Exception e) {
            Log.d("ceaponFire3D",
                    "UpLoadParam=====errrrrr===" + e.getMessage());
            e.printStackTrace();
        }
    }

    // 获取本地资源文件中的图片
    public byte[] GetLogoByte() {
        return mImgManage.getFromRawLogo();
    }

    /**
     * 判断是否有权限
     *
     * @param permission
     * @return
     */
    public boolean CheckHasPermission(String permission) {
        // Delegates to PermissionsRequest with this Activity as the context.
        return PermissionsRequest.hasPermission(this, permission);
    }

    /**
     * 角色信息上报
     */
    public final void ReportRoleInfo(String roleInfo) {
        Log.d("ceaponFire3D", "ReportRoleInfo===start!!!");
        try {
            // All nine keys must be present; any missing key means WfSdk.ReportRoleInfo is not
            // called.
            JSONObject json = new JSONObject(roleInfo);
            String aid = json.getString("aid");
            String serverId = json.getString("serverId");
            String serverName = json.getString("serverName");
            String roleId = json.getString("roleId");
            String roleName = json.getString("roleName");
            String roleLevel = json.getString("roleLevel");
            // The JSON key remainCoin feeds the argument named wallet.
            String wallet = json.getString("remainCoin");
            // The sender must spell the key exactly roleCtiem for the creation time to be read.
            String createTime = json.getString("roleCtiem");
            String reportType = json.getString("reportType");
            WfSdk.ReportRoleInfo(aid, serverId, serverName, roleId, roleName,
                    roleLevel, wallet,createTime,reportType);

        } catch (Exception e) {
            Log.d("ceaponFire3D",
                    "ReportRoleInfo=====errrrrr===" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * The data argument is ignored; only the completion signal is passed on.
     */
    public final static void LoadingComple(String data) {
        WfSdk.LoadingComple();
    }


    // 直接加载广告
    public static final  void loadAdEx(String jsonParams) {
        try {
            JSONObject obj = new JSONObject(jsonParams);
            String reqid = obj.getString("key");
            String token = obj.getString("code");
            // count and platid must exist as integers even though their values are unused; if
            // either is missing, no ad plays.
            obj.getInt("count");
            obj.getInt("platid");
            // The key field becomes the request id and the code field becomes the token.
            WfSdk.playAd(reqid,token);
        } catch (Exception e) {
            Log.d("ceaponFire3D", "loadAd=====errrrrr===" + e.getMessage());
            e.printStackTrace();
        }

    }

    // 刷新相册
    public final void RefreshPhoto(String text) {
        mImgManage.refreshPhotos(text);
    }

    // 复制文本到剪切板
    public final void CopyTextToClipboard(String value) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip label is fixed as "Label", and a confirmation toast is shown after every copy.
        ClipData clipData = ClipData.newPlainText("Label", value);
        cm.setPrimaryClip(clipData);
        Toast.makeText(mContext, "复制角色信息成功", Toast.LENGTH_SHORT).show();
    }

    // 保存图片至相册
    public final void SaveImageByBitMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // The byte field must hold Base64 without line wraps; invalid Base64 throws
            // IllegalArgumentException, which the catch below handles.
            byte[] bytes = Base64.decode(object.getString("byte").getBytes(), Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            String path = ImageManage.saveImageToGallery(mContext, bitmap);
            // The toast appears only for a non-empty path; a null path throws inside the try and
            // lands in the catch.
            if (!path.isEmpty()) {
                Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            // Every failure, from bad JSON to bad image data, logs this same message.
            Log.i("wb", "数据缺失");
        }
    }

    // 自定义命令，以 "|" 分隔，首段为命令名
    public String GetCustomCommand(String command) {
        Log.d("ceaponFire3D", "---------->GetCustomCommand:" + command);
        // The pipe is escaped because split takes a regex, so "GetVersionCode|x" gives
        // ["GetVersionCode","x"] and only the first part is used. A lone "|" gives an empty array,
        // which the length check handles.
        String[] commands = command.split("\\|");
        if (commands.length > 0) {
            String funcName = commands[0];
            if (funcName.equals("GetVersionCode")) {
                return GetVersionCode();
            } else if (funcName.equals("GetExitFunc")) {
                // Asks WfSdk to confirm exiting and echoes the command name back to the caller.
                WfSdk.ConfirmExit();
                return "GetExitFunc";
            }
        }
        // Unknown command names, and input with no parts, return the empty string.
        return "";
    }

    /**
     * 获取Application中的版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup throws NameNotFoundException, because the catch is empty.
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 获取apk版本号
     *
     * @return
     */
    public final String GetVersionCode() {
        // Returns the value cached in onCreate, not a fresh lookup.
        Log.d("ceaponFire3D", "GetVersionCode:" + versionCode);
        return versionCode;
    }

    public static final void CustomCommand(String jsonParams) {
        Log.d("ceaponFire3D", "CustomCommand:  " + jsonParams);
        // The JSON string is passed to WfSdk unparsed.
        WfSdk.CustomCommand(jsonParams);

    }

    /**
     * Empty body; calls have no effect.
     */
    public static final void setTouTiaoPurchase(String jsonParams) {

    }

    /**
     * Empty body; calls have no effect.
     */
    public static final void setTouTiaoUseRegister(String jsonParams) {

    }

    /**
     * Empty body; the call in onDestroy has no effect.
     */
    public void setUserUniqueID(String jsonParams) {

    }

    /**
     * Empty body; the real SDK setup happens in onCreate via WfSdk.InitSDK.
     */
    public final void InitSDK() {

    }


    /**
     * super is not called, so the back key neither finishes the Activity nor triggers any other
     * action.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Empty body; the server info argument is ignored.
     */
    public final void SetAmsRoot(String serverInfo) {

    }

    /**
     * Empty body; share requests are ignored.
     */
    public final void WBShare(String jsonParams) {

    }

}
