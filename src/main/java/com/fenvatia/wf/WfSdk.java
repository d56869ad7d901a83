/*
 * Connects a game activity to a game-platform SDK (UCGameSdk) for init, login, logout, payment and
 * exit, and to an ad SDK (NGAdSdk) for rewarded video. Results go back to the game as small JSON
 * strings carrying an eventName and a code, sent through CommonTools.onSendMsgToUnity. All state
 * is static, and InitSDK must run first because it stores the activity that most other methods
 * use. Game SDK results arrive through the annotated methods of receiver, which is registered once
 * per process. Rewarded ads pass through playAd, showRewardVideoAd, loadRewardVideoAd and the
 * listeners built in initListeners, with mIsPlayAd and mIsPlaying blocking overlapping requests.
 */
package com.fenvatia.wf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.config.AdPlacement;
import cn.sirius.nga.config.NGAdConfig;
import cn.uc.gamesdk.UCGameSdk;

import com.fenvatia.game.CommonTools;
import com.fenvatia.game.DataCleanManager;
import com.fenvatia.game.HttpUtils;
import com.fenvatia.game.MyApplication;
import com.fenvatia.game.UnityPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WfSdk {

    /**
     * Set by InitSDK. LoginRequest, PayRequest, LogoutRequest and GetDeviceId return early while
     * it is null, but the other methods dereference it directly, so InitSDK must come first.
     */
    private static Activity cpGame;

//--------------- UC SDK ----------------//

    private static boolean mIsInit = false;
    /**
     * Set true by every doLogin and false once exit is confirmed. onLogoutSucc starts a new login
     * only while it is true.
     */
    private static boolean mIsReqLogin = true;
    /**
     * Created on the main looper in ucNetworkAndInitUCGameSDK, before the receiver is registered,
     * so it already exists when the init-success event posts through it.
     */
    private static Handler handler;

    /**
     * Starts SDK init, then compares the saved versionCode with the installed one and wipes the
     * "xiu_zhen" external files directory when they differ or when nothing is saved yet. The
     * current version is then written back. Example: saved 41, installed 42, so the directory is
     * cleaned and 42 is stored.
     */
    public static final void InitSDK(Activity act) {
        Log.d("ceaponFire3D", "==========initSDK=======BuildConfig.APP_ID ====000000");
        cpGame = act;
        ucNetworkAndInitUCGameSDK();
        long versionCode = getAppVersionCode(cpGame);
        String internalCacheDir = cpGame.getExternalFilesDir("xiu_zhen").getAbsolutePath();
        String userDataStr = CommonTools.doLoadUserDataFromFile(cpGame);
        // An empty saved string counts as a first run: the cache is cleared and the version is
        // recorded before returning.
        if (userDataStr.isEmpty()) {
            DataCleanManager.cleanCustomCache(internalCacheDir);
            CommonTools.doSaveUserDataToFile(cpGame, versionCode);
            return;
        }
        try {
            JSONObject userDataJson = new JSONObject(userDataStr);
            // Saved JSON without a versionCode key returns here, with no cleaning and no save.
            if (!userDataJson.has("versionCode")) {
                return;
            }
            if (userDataJson.getLong("versionCode") != versionCode) {
                DataCleanManager.cleanCustomCache(internalCacheDir);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached after a JSONException, so unparseable saved data is overwritten without the
        // cache being cleaned.
        CommonTools.doSaveUserDataToFile(cpGame, versionCode);
    }

    public static final void LoginRequest() {
        if (cpGame == null) {
            return;
        }
        WfSdk.doLogin();
    }

    /**
     * Builds an order, asks the payment server for its signature and account id, then hands the
     * signed parameters to the SDK's pay call. The orderId argument only goes into callbackInfo;
     * cpOrderId is a fresh value from getOrderNo. Example: channel "c1", server "s2", order "o3",
     * good "g4" give callbackInfo "c1-s2-o3-g4". amount is money written in decimal.
     */
    public static final void PayRequest(String serverId, String channelId, String orderId, String cpCallBackInfo, int payway, String goodId, int money, String name) {
        if (cpGame == null) {
            return;
        }
        String desc = "购买" + name;
        Log.d("ceaponFire3D", "===========PayRequest========succ!!!");
        String callbackInfo = String.format("%s-%s-%s-%s", channelId, serverId, orderId, goodId);

        Map<String, String> order = new HashMap<>();
        order.put("callbackInfo", callbackInfo);
        order.put("notifyUrl", "https://pay.example:843/xzhf-ams/payment/callback/jiuyou");
        order.put("amount", String.valueOf(money));
        order.put("cpOrderId", getOrderNo("CP"));
        order.put("accountId", serverId);
        order.put("signType", "MD5");

        // params is copied from order before the POST, so the request body and the SDK parameters
        // start with the same fields. Only sign and accountId change afterwards.
        SDKParams params = new SDKParams();
        params.putAll(order);

        System.out.println(order);

        // 从服务端获取签名和账号id
        String responseJSON = HttpUtils.sendPost("https://pay.example:843/xzhf-ams/payment/callback/get9uorder?", new JSONObject(order).toString());
        // Declared outside the try so the null check below can tell whether parsing and both
        // getString calls succeeded.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseJSON);
            params.put("sign", jsonObject.getString("sign"));
            // The server receives serverId as accountId, while the SDK receives the accountId the
            // server returns.
            params.remove("accountId");
            params.put("accountId", jsonObject.getString("accountId"));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        // A response that is not JSON, or lacks the sign or the accountId, leaves jsonObject null,
        // and the payment stops here.
        if (jsonObject == null) {
            Log.i("ceaponFire3D", "支付失败，参数错误！！！");
            return;
        }

        // Any exception from pay is only printed. Order events 7 and 8 on receiver only log, so
        // the game hears nothing about this payment from here.
        try {
            UCGameSdk.defaultSdk().pay(cpGame, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The logout success message goes to the game at once, without waiting for the SDK's logout
     * events. A later SDK logout success then starts a new login through onLogoutSucc.
     */
    public static final void LogoutRequest() {
        if (cpGame == null) {
            return;
        }
        doLogout();
        JSONObject returnValue = new JSONObject();
        try {
            returnValue.put("eventName", "logout");
            returnValue.put("code", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonTools.onSendMsgToUnity(returnValue.toString());
    }

    /**
     * Both SDK exceptions are only printed, so a logout before init or without an activity fails
     * quietly.
     */
    private static void doLogout() {
        try {
            UCGameSdk.defaultSdk().logout(cpGame, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes no SDK call and only reports "exitrequest" to the game. The SDK exit dialog is opened
     * by ConfirmExit.
     */
    public static void SdkExitRequest() {
        Log.d("ceaponFire3D", "===SdkExitRequest====");

        JSONObject returnValue = new JSONObject();
        try {
            returnValue.put("eventName", "exitrequest");
            returnValue.put("code", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonTools.onSendMsgToUnity(returnValue.toString());
    }

    /**
     * Returns null only when cpGame is null. Otherwise it returns "" when READ_PHONE_STATE is not
     * granted. With the permission, Android 8.0 and later use getUniqueID, and older versions use
     * TelephonyManager.getDeviceId. A null result is turned into "".
     */
    public static String GetDeviceId() {
        if (cpGame == null) {
            return null;
        }
        String deviceId = null;
        if (ActivityCompat.checkSelfPermission(cpGame, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = getUniqueID(cpGame);
            } else {
                final TelephonyManager tm = (TelephonyManager) cpGame.getSystemService(Activity.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }
        }
        if (deviceId == null) {
            deviceId = "";
        }
        Log.i("ceaponFire3D", "=========GetDeviceId==mDeviceId=====" + deviceId);
        return deviceId;
    }

    /**
     * Result is prefix + yyyyMMddHHmm (12 digits) + 3 millisecond digits + 3 random digits.
     * Example: prefix "CP", millisecond 457 and random 203 give "CP", the 12-digit minute stamp,
     * then "457203", 20 characters in all.
     */
    private static String getOrderNo(String prefix) {
        DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        synchronized (sdf) {
            Date currentDate = new Date();
            String millis = "" + Calendar.getInstance().get(Calendar.MILLISECOND);
            String millisPart = "";
            // Milliseconds 0–99 give only one or two digits. A random 100–999 replaces them so
            // this part always has 3 digits.
            if (millis.length() < 3) {
                Random rand = new Random();
                int digits = rand.nextInt(900) + 100;
                millisPart = millisPart + digits;
            } else {
                millisPart = millis;
            }
            Random rand = new Random();
            // nextInt(900) + 100 always falls in 100–999, so the tail is always 3 digits.
            int digits = rand.nextInt(900) + 100;
            String randomPart = digits + "";
            return prefix + sdf.format(currentDate) + millisPart + randomPart;
        }
    }

    /**
     * Only eventType is acted on: 6 or 7 opens roleId as a link, 8 asks for a rewarded ad using
     * level as its code, 12 reports enterGame, and any other value is ignored. A non-numeric
     * eventType makes parseInt throw NumberFormatException to the caller.
     */
    public static void ReportRoleInfo(String serverId, String serverName, String roleId, String roleName,
                                      String level, String unionName, String vipLevel, String battleScore, String eventType) {
        int event = Integer.parseInt(eventType);
        if (event == 6 || event == 7) {
            // roleId 中传入的是要打开的链接
            String adUrl = String.valueOf(roleId);
            Intent intent = new Intent();
            intent.setData(Uri.parse(adUrl));
            // Any failure to start the activity is swallowed, so an unusable link does nothing
            // visible.
            try {
                cpGame.startActivity(intent);
            } catch (Exception ignored) {
            }
        } else if (event == 8) {
            mCanShowAd = false;
            // The value is discarded, but a non-numeric roleId throws NumberFormatException here,
            // before the ad request.
            Integer.valueOf(roleId);
            mAdCode = level;
            // showRewardVideoAd returns at once unless playAd has set mIsPlayAd.
            showRewardVideoAd("", level);
        } else if (event == 12) {
            JSONObject returnValue = new JSONObject();
            try {
                returnValue.put("eventName", "enterGame");
                returnValue.put("code", "success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CommonTools.onSendMsgToUnity(returnValue.toString());
        }
    }

    /**
     * Same as LoginRequest but without the cpGame null check.
     */
    public static void LoadingComple() {
        doLogin();
    }

    /**
     * Until the init-success event sets mIsInit, this only sets mIsReqLogin and returns. The login
     * result comes back as event 4 or 5.
     */
    private static void doLogin() {
        mIsReqLogin = true;

        if (!mIsInit) {
            return;
        }

        try {
            UCGameSdk.defaultSdk().login(cpGame, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null context, and also when any Throwable is thrown while reading the
     * label. The Throwable is logged.
     */
    public static String getAppName(Context context) {
        if (context == null)
            return null;

        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            appName = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (Throwable e) {
            Log.i("sdk", "getAppName >> e:" + e.toString());
        }

        return appName;
    }

    /**
     * Hashes ANDROID_ID into a name-based UUID, so the same id always gives the same result. An
     * empty id or the one listed value falls back to getUUID, and an empty result from that falls
     * back to a random UUID.
     */
    public static String getUniqueID(Context context) {
        String str = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(str) || "9774d56d682e549c".equals(str)) {
            str = null;
        } else {
            try {
                str = UUID.nameUUIDFromBytes(str.getBytes("utf8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                str = null;
            }
        }
        if (TextUtils.isEmpty(str)) {
            str = getUUID();
        }
        if (TextUtils.isEmpty(str)) {
            str = UUID.randomUUID().toString();
        }
        return str;
    }

    /**
     * Starts from the int versionCode. On Android 9 and later it is replaced by
     * getLongVersionCode, which has the major version in the high 32 bits. Example: major 0 and
     * versionCode 42 give 42 either way. An unknown package name gives 0.
     */
    public static long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }

    /**
     * Builds "35" followed by 13 digits, each the length of one Build string mod 10. Example: a
     * BOARD of 12 characters adds the digit 2. The hash of this string forms the high half of the
     * UUID and the hash of the serial forms the low half.
     */
    private static String getUUID() {
        String device = "35"
                + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;

        String serial = null;
        try {
            // On Android 8.0 and later, the serial is read only with READ_PHONE_STATE granted,
            // otherwise "" is used. Older versions read Build.SERIAL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ActivityCompat.checkSelfPermission(cpGame, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    serial = Build.getSerial();
                } else {
                    serial = "";
                }
            } else {
                serial = Build.SERIAL;
            }
            // Each int hashCode is sign-extended into 64 bits, so the result depends only on the
            // Build fields and the serial and is the same on every call.
            return new UUID(device.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Any exception, such as a SecurityException from getSerial, keeps the device half and
            // uses a fixed low half.
            return new UUID(device.hashCode(), -905839116).toString();
        }
    }

    /**
     * The ad SDK is initialized, then started. mIsAdInit is set and the first load begins only
     * after both succeed. Failures are only logged, and a requested ad then fails to load.
     */
    public static void initAdSdk(Activity activity) {
        NGAdSdk.init(activity, new NGAdConfig.Builder()
                .setAppId("YOUR_NGA_APP_ID")
                .setDebug(true)
                .build(), new NGAdSdk.Callback() {

            @Override
            public void success() {
                NGAdSdk.start(new NGAdSdk.Callback() {

                    @Override
                    public void success() {
                        Log.i("ceaponFire3D", "ad init success: ");
                        mIsAdInit = true;
                        // This first load usually runs with mIsPlayAd false. Its load callback
                        // stores the ad and calls showRewardVideoAd, which returns at its first
                        // guard, so the ad waits in mNGRewardVideoAd until playAd.
                        loadRewardVideoAd();
                    }

                    @Override
                    public void fail(int code, String message) {
                        Log.i("ceaponFire3D", "code1: " + code + "; ad init fail: " + message);
                    }
                });
            }

            @Override
            public void fail(int code, String message) {
                Log.i("ceaponFire3D", "code2:" + code + "; ad init fail: " + message);
            }
        });

    }

    /**
     * The message carries the current mAdKey and mPlatId fields.
     */
    static void loadAdFailed(String key, int platId) {
        JSONObject returnValue = new JSONObject();
        try {
            returnValue.put("eventName", "playad");
            returnValue.put("code", "fail");
            returnValue.put("key", mAdKey);
            returnValue.put("platid", mPlatId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonTools.onSendMsgToUnity(returnValue.toString());
    }

    /**
     * The most recent ad from a load or cache callback, replaced on each one. It is shown only
     * when its mediation manager reports ready, and it is destroyed in onDestroy.
     */
    private static NGRewardVideoAd mNGRewardVideoAd;
    /**
     * Set only after NGAdSdk.start succeeds and never cleared.
     */
    private static boolean mIsAdInit = false;
    private static NGAdBase.RewardVideoAdListener mRewardVideoListener = null;
    private static NGRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;

    /**
     * Until the ad SDK has started, a pending request fails at once, as a failed load does. The
     * loaded ad arrives through mRewardVideoListener.
     */
    private static void loadRewardVideoAd() {
        Log.i("ceaponFire3D", "loadRewardVideoAd:mIsAdInit  " + mIsAdInit);
        if (!mIsAdInit) {
            loadAdFailed(mAdKey, mPlatId);
            // Clearing mIsPlayAd lets the next playAd start a fresh request instead of showing its
            // toast.
            mIsPlayAd = false;
            return;
        }


        Log.i("ceaponFire3D", "loadRewardVideoAd:mIsAdInit  ");
        AdPlacement adSlot = new AdPlacement.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                .build();

        // Each load gets a new loader built from the current cpGame.
        NGAdBase adNative = NGAdSdk.getAdManager().createAdNative(cpGame);
        // Listeners are rebuilt before each load. They read the static fields when the callback
        // fires, so they use the key and code current at that time.
        initListeners();
        adNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }

    /**
     * True from playAd until an ad starts showing or a load fails. While it is true, another
     * playAd only shows a toast, and showRewardVideoAd does nothing while it is false.
     */
    private static boolean mIsPlayAd = false;
    /**
     * True from the show call until any interaction callback fires. showRewardVideoAd ignores
     * requests while it is set.
     */
    private static boolean mIsPlaying = false;
    private static int mPlatId = 1;
    private static String mAdKey = "";
    /**
     * Set by ReportRoleInfo event 8 and passed back into showRewardVideoAd by the load callbacks.
     */
    private static String mAdCode = "";
    private static boolean mCanShowAd;

    /**
     * Every pass that gets past both guards sends another "clickad" message. Example: playAd with
     * no ready ad sends one from playAd and one here, starts a load, and the load callback sends a
     * third before showing.
     */
    public static void showRewardVideoAd(String key, String code) {
        Log.i("ceaponFire3D", "showRewardVideoAd: 1111");
        if (!mIsPlayAd) {
            return;
        }
        Log.i("ceaponFire3D", "showRewardVideoAd: 2222");


        if (mIsPlaying) {
            return;
        }
        Log.i("ceaponFire3D", "showRewardVideoAd: 333");

        mPlatId = 1;
        mCanShowAd = true;
        mAdKey = key;
        JSONObject returnValue = new JSONObject();
        try {
            returnValue.put("eventName", "clickad");
            returnValue.put("code", "success");
            returnValue.put("key", mAdKey);
            returnValue.put("platid", mPlatId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonTools.onSendMsgToUnity(returnValue.toString());

        // When no ad is ready this starts a load, and the load callbacks come back here. The cycle
        // ends once an ad is shown or a failed load clears mIsPlayAd.
        if (mNGRewardVideoAd != null && mNGRewardVideoAd.getMediationManager().isReady()) {
            mNGRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);

            if (mNGRewardVideoAd.getMediationManager() != null && mNGRewardVideoAd.getMediationManager().isReady()) {
                mIsPlaying = true;
                // mIsPlayAd is cleared as the show begins, while mIsPlaying stays set until the
                // first interaction callback.
                mIsPlayAd = false;
                mNGRewardVideoAd.showRewardVideoAd(cpGame);
            }

        } else {
            Log.i("ceaponFire3D", "请先加载广告或等待广告加载完毕后再调用show方法");
            //重新加载广告
            loadRewardVideoAd();
        }
    }

    private static void initListeners() {
        mRewardVideoListener = new NGAdBase.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("ceaponFire3D", "onError code: " + code + "; mess:" + message);
                loadAdFailed(mAdKey, mPlatId);
                mIsPlayAd = false;
            }

            @Override
            public void onRewardVideoAdLoad(NGRewardVideoAd ad) {
                mNGRewardVideoAd = ad;
                Log.i("ceaponFire3D", "onRewardVideoAdLoad:1111 ");
                showRewardVideoAd(mAdKey, mAdCode);
            }

            @Override
            public void onRewardVideoCached(NGRewardVideoAd ad) {
                Log.i("ceaponFire3D", "onRewardVideoAdLoad:2222 ");
                mNGRewardVideoAd = ad;
                showRewardVideoAd(mAdKey, mAdCode);
            }
        };

        // Every callback clears mIsPlaying so a later show can start. Only onRewardArrived reports
        // "playad" success, so closing or skipping without a reward sends the game nothing.
        mRewardVideoAdInteractionListener = new NGRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.i("ceaponFire3D", "reward show");
                mIsPlaying = false;
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i("ceaponFire3D", "reward click");
                mIsPlaying = false;
            }

            @Override
            public void onAdClose() {
                Log.i("ceaponFire3D", "reward close");
                mIsPlaying = false;
            }

            @Override
            public void onVideoComplete() {
                Log.i("ceaponFire3D", "reward onVideoComplete");
                mIsPlaying = false;
            }

            @Override
            public void onVideoError() {
                Log.i("ceaponFire3D", "reward onVideoError");
                mIsPlaying = false;
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.i("ceaponFire3D", "reward onRewardArrived");
                mIsPlaying = false;
                JSONObject returnValue = new JSONObject();
                try {
                    returnValue.put("eventName", "playad");
                    returnValue.put("code", "success");
                    returnValue.put("key", mAdKey);
                    returnValue.put("platid", mPlatId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonTools.onSendMsgToUnity(returnValue.toString());
            }

            @Override
            public void onSkippedVideo() {
                Log.i("ceaponFire3D", "reward onSkippedVideo");
                mIsPlaying = false;
            }
        };
    }

//---------------------------------------//

    static SDKEventReceiver receiver = new SDKEventReceiver() {
        // 初始化成功
        @Subscribe(event = 1)
        private void onInitSucc() {
            // Posted to the main-looper handler so that mIsInit is set and SetUnityPlayer runs on
            // the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mIsInit = true;
                    Log.i("ceaponFire3D", "run: ");
                    if (cpGame != null && cpGame instanceof UnityPlayerActivity) {
                        ((UnityPlayerActivity) cpGame).SetUnityPlayer();
                    }
                }
            });
        }

        // 初始化失败
        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            // Each failure event shows a toast and starts init again at once.
            Toast.makeText(cpGame, "init failed", Toast.LENGTH_SHORT).show();
            WfSdk.ucSdkInit();
        }

        // 登录成功
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The sid fills all three fields. Example: sid "abc" gives userName "abc|abc|abc", and
            // uid and token are both "abc".
            final String userName = String.format("%s|%s|%s", sid, sid, sid);// 用户登录后的sid
            Log.d("ceaponFire3D", "=========LoginRequest========onSuccess=======");
            JSONObject returnValue = new JSONObject();
            try {
                returnValue.put("eventName", "login");
                returnValue.put("code", "success");
                returnValue.put("uid", sid);
                returnValue.put("userName", userName);
                returnValue.put("token", sid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CommonTools.onSendMsgToUnity(returnValue.toString());

        }

        // 登录失败
        @Subscribe(event = 5)
        private void onLoginFailed(String data) {
            // The failure message sent to the game carries no detail from data.
            Log.d("ceaponFire3D", "=========LoginRequest========onError===========" + data);

            JSONObject returnValue = new JSONObject();
            try {
                returnValue.put("eventName", "login");
                returnValue.put("code", "error");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CommonTools.onSendMsgToUnity(returnValue.toString());
        }

        // 订单生成
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo info) {
            if (info != null) {
                Log.i("ceaponFire3D", "\u6b64\u5904\u4e3a\u8ba2\u5355\u2f63\u6210\u56de\u8c03\uff0c\u5ba2\u6237\u7aef\u2f46\u2f40\u4ed8\u6210\u529f\u56de\u8c03\uff0c\u8ba2\u5355\u662f\u5426\u6210\u529f\u4ee5\u670d\u52a1\u7aef\u56de\u8c03\u4e3a\u51c6: callback orderInfo = "
                        + String.format("'orderId':'%s'", info.getOrderId())
                        + String.format("'orderAmount':'%s'", info.getOrderAmount())
                        + String.format("'payWay':'%s'", info.getPayWay())
                        + String.format("'payWayName':'%s'", info.getPayWayName()));
            }
        }

        // 支付界面关闭
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo info) {
            if (info != null) {
                Log.i("ceaponFire3D", "\u2f40\u4ed8\u754c\u2faf\u5173\u95ed: callback orderInfo = "
                        + String.format("'orderId':'%s'", info.getOrderId())
                        + String.format("'orderAmount':'%s'", info.getOrderAmount())
                        + String.format("'payWay':'%s'", info.getPayWay())
                        + String.format("'payWayName':'%s'", info.getPayWayName()));
            }
        }

        // 登出成功
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // A logout requested by the player leads straight to a new login unless exit has been
            // confirmed or init has not finished.
            if (mIsInit && mIsReqLogin) {
                doLogin();
            }
        }

        // 登出失败
        @Subscribe(event = 14)
        private void onLogoutFailed() {
        }

        // 确认退出
        @Subscribe(event = 15)
        private void onExit(String data) {
            // mIsReqLogin is cleared before the process ends, so a logout event arriving now would
            // not start a login.
            Toast.makeText(cpGame, data, Toast.LENGTH_SHORT).show();
            mIsReqLogin = false;
            JSONObject returnValue = new JSONObject();
            try {
                returnValue.put("eventName", "exit");
                returnValue.put("code", "success");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Ends the process without sending anything to the game.
            System.exit(0);
        }

        // 取消退出
        @Subscribe(event = 16)
        private void onExitCanceled(String data) {
            // A cancelled exit only shows the SDK's text, and the game keeps running.
            Toast.makeText(cpGame, data, Toast.LENGTH_SHORT).show();
        }

        // 切换账号请求
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String data) {
            // An account switch is handled as a logout. LogoutRequest reports logout to the game
            // and asks the SDK to log out, and the SDK's logout success then starts a new login.
            Log.i("ceaponFire3D", "onAccountSwitchRequest");
            LogoutRequest();
        }
    };

    /**
     * Runs its body once per process because of MyApplication.isInit. Later InitSDK calls still
     * replace cpGame but do not register or init again.
     */
    public static void ucNetworkAndInitUCGameSDK() {
        Log.i("ceaponFire3D", "ucNetworkAndInitUCGameSDK: ");
        if (MyApplication.isInit) {
            return;
        }
        MyApplication.isInit = true;
        handler = new Handler(Looper.getMainLooper());
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        ucSdkInit();
    }

    /**
     * Runs on the UI thread because the SDK's initSdk must be called there. It is called again
     * from onInitFailed.
     */
    public static void ucSdkInit() {
        cpGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ParamInfo gameParams = new ParamInfo();
                gameParams.setGameId(Integer.valueOf("000000"));
                gameParams.setOrientation(UCOrientation.PORTRAIT); // 竖屏
                SDKParams sdkParams = new SDKParams();
                sdkParams.put("gameParams", gameParams);
                // 必须在主线程调用该接⼝
                try {
                    UCGameSdk.defaultSdk().initSdk(cpGame, sdkParams);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects JSON with an int "type". Only type 2 is handled, and the whole command goes to
     * ShareLink. Parse errors and a missing type are logged and ignored.
     */
    public static void CustomCommand(String command) {
        try {
            JSONObject jsonObject = new JSONObject(command);
            int type = jsonObject.getInt("type");
            if (type == 2) {
                ShareLink(command);
            }
        } catch (Exception e) {
            Log.d("ceaponFire3D", "loadAd=====errrrrr===" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void ShareLink(String param) {
        // 用浏览器打开链接
        try {
            JSONObject jsonObject = new JSONObject(param);
            // The value is discarded, but a missing or non-int "id" throws JSONException here, so
            // the link is not opened.
            jsonObject.getInt("id");
            String url = jsonObject.getString("url");

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            // With no app to handle the link, the resulting exception is caught and logged.
            cpGame.startActivity(intent);
        } catch (Exception e) {
            Log.d("ceaponFire3D", "ShareLink=====errrrrr===" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a rewarded ad. While a previous request is still pending it only shows a
     * toast about ad-tracking settings. Otherwise it records the key, marks the request pending,
     * sends "clickad" and tries to show or load.
     */
    public static void playAd(String key, String code) {
        if (mIsPlayAd) {
            Toast.makeText(cpGame, "广告若无法播放，请在手机设置—隐私—广告与隐私中关闭\"限制广告跟踪\"，完成后重启手机即可", Toast.LENGTH_LONG).show();
            return;
        }

        mPlatId = 1;
        mCanShowAd = true;
        mAdKey = key;
        mIsPlayAd = true;
        JSONObject returnValue = new JSONObject();
        try {
            returnValue.put("eventName", "clickad");
            returnValue.put("code", "success");
            returnValue.put("key", mAdKey);
            returnValue.put("platid", mPlatId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonTools.onSendMsgToUnity(returnValue.toString());

        WfSdk.showRewardVideoAd(key, code);
    }

    /**
     * Opens the SDK exit dialog on the UI thread. The answer returns as event 15, which ends the
     * process, or event 16, which only shows a toast.
     */
    public static void ConfirmExit() {
        cpGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(cpGame, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unregisters and drops receiver and destroys the loaded ad's mediation manager.
     * MyApplication.isInit stays set, so a later InitSDK in the same process does not register a
     * receiver again.
     */
    public static void onDestroy(Activity act) {
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        receiver = null;
        if (mNGRewardVideoAd != null && mNGRewardVideoAd.getMediationManager() != null) {
            mNGRewardVideoAd.getMediationManager().destroy();
        }
    }

    /**
     * No work is done here or in the other lifecycle hooks below, so neither SDK gets stop, pause,
     * resume, restart, start, activity-result or new-intent notices from this class.
     */
    public static void onStop(Activity act) {
    }

    public static void onPause(Activity act) {
    }

    public static void onResume(Activity act) {
    }

    public static void onRestart(Activity act) {
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onStart(Activity act) {
    }
}
