/*
 * Tells whether the app holds each named permission by combining the app-op mode, the runtime
 * permission check and, on MIUI, a reflective AppOpsManager.checkOp call. It returns false at the
 * first failing permission. A permission with no matching app-op is skipped entirely, so an empty
 * list, or one holding only such permissions, returns true.
 */
package com.fenvatia.game;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.lang.reflect.Method;

public class PermissionsRequest {
    public static boolean hasPermission(Activity activity, String... permissions) {
        for (String permission : permissions) {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (!TextUtils.isEmpty(op)) {
                // noteProxyOp records the access; MODE_IGNORED means the op is blocked even when
                // the permission itself is granted.
                if (AppOpsManagerCompat.noteProxyOp(activity, op, activity.getPackageName()) == AppOpsManagerCompat.MODE_IGNORED) {
                    return false;
                }

                // Apps targeting below Android 6.0 (M) go through PermissionChecker, newer targets
                // through ContextCompat.
                int ret = activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M ? PermissionChecker.checkSelfPermission(activity, permission) : ContextCompat.checkSelfPermission(activity, permission);

                if (ret != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }

                Log.i("ceaponFire3D", "111   hasPermission:OSUtils.isMIUI()==》 "+OSUtils.isMiui());
                // MIUI 上还需通过隐藏的 AppOpsManager.checkOp 再校验一次
                if (OSUtils.isMiui()) {
                    AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                    int opCode = 26;

                    try {
                        Method method = appOpsManager.getClass().getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);

                        // Outside a binder call, Binder.getCallingUid returns this process's own
                        // uid.
                        int result = (Integer) method.invoke(appOpsManager, opCode, Binder.getCallingUid(), activity.getPackageName());
                        return result == AppOpsManager.MODE_ALLOWED;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }
        }
        return true;
    }
}
