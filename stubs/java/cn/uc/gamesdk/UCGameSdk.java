/*
 * Stand-in for the channel's sign-in and billing SDK (cn.uc.gamesdk.UCGameSdk), which can't be had
 * here. No account or payment service is behind it: init fails while the device has no network,
 * login always succeeds, a login opens a new session, and the pay screen is closed unpaid. As the
 * real SDK does, it answers later on the main thread, by calling the registered receiver's methods
 * marked with @Subscribe(event = N).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.UUID;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final int INIT_SUCC = 1;
    private static final int INIT_FAILED = 2;
    private static final int LOGIN_SUCC = 4;
    private static final int PAY_USER_EXIT = 8;
    private static final int LOGOUT_SUCC = 13;
    private static final int EXIT_SUCC = 15;
    private static final int EXIT_CANCELED = 16;

    private static final UCGameSdk sdk = new UCGameSdk();

    private SDKEventReceiver receiver;
    private boolean initialized;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (this.receiver == receiver) {
            this.receiver = null;
        }
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        Log.i(TAG, "initSdk: " + params.get("gameParams"));
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network.getActiveNetworkInfo() == null) {
            // Answered once the connection has timed out.
            new Handler(Looper.getMainLooper()).postDelayed(() -> post(INIT_FAILED, "no network"), 3000);
            return;
        }
        initialized = true;
        post(INIT_SUCC, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        post(LOGIN_SUCC, UUID.randomUUID().toString().replace("-", ""));
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        post(LOGOUT_SUCC, null);
    }

    /** Opens the pay screen for the order; nobody pays, so the screen closes unpaid. */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        Log.i(TAG, "pay: " + params);
        post(PAY_USER_EXIT, new OrderInfo(String.valueOf(params.get("cpOrderId")), String.valueOf(params.get("amount"))));
    }

    /** Asks the player to confirm leaving the game. */
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> post(EXIT_SUCC, "退出游戏"))
                .setNegativeButton("取消", (dialog, which) -> post(EXIT_CANCELED, "继续游戏"))
                .show();
    }

    private void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void requireReady(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (!initialized) {
            throw new AliNotInitException();
        }
        requireActivity(activity);
    }

    /** Hands the event to the receiver's @Subscribe methods for it, later, on the main thread. */
    private void post(int event, Object data) {
        final SDKEventReceiver target = receiver;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) {
                return;
            }
            for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        if (method.getParameterCount() == 0) {
                            method.invoke(target);
                        } else {
                            method.invoke(target, data);
                        }
                    } catch (ReflectiveOperationException e) {
                        Log.e(TAG, "event " + event + " failed", e);
                    }
                }
            }
        });
    }
}
