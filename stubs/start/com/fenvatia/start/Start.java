/*
 * The start: runs the app under Robolectric as Android's launcher would, and lets a person drive it
 * from standard input (see README.md). It starts the pay-sign stand-in, launches the manifest's
 * LAUNCHER activity, follows every activity the app starts, and prints the log as it goes.
 */
package com.fenvatia.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatia.game.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric in place of a device. main starts the pay-sign server and runs
 * run as a JUnit test, which launches the LAUNCHER activity and then applies one command per line
 * of standard input, each followed by settle. settle drains the main looper and keeps the
 * activities list current, with the front activity last. It also records any pending permission
 * request or request for a result, which the grant, deny and pick commands answer later.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private Application app;
    private Activity permissionActivity;
    private ShadowActivity.PermissionsRequest permissionRequest;
    private final Set<Object> requestsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private Activity resultActivity;
    private int resultRequestCode;
    private int toastsShown;
    private Dialog dialogShown;

    public static void main(String[] args) throws Exception {
        PayServer.start();
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        System.out.println("external files: " + app.getExternalFilesDir(null));
        launch();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                command(line);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
        }
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : null;
        switch (words[0]) {
            case "tap":
                tap(argument);
                break;
            case "grant":
            case "deny":
                answerPermissions(words[0].equals("grant"));
                break;
            case "pick":
                if (resultActivity == null) {
                    System.out.println("! no activity waits for a result");
                    return;
                }
                Intent picked = new Intent().setData(Uri.fromFile(new File(argument)));
                // The pick command always answers RESULT_OK with a file Uri. A real picker on
                // Android may instead return RESULT_CANCELED or a content Uri.
                shadowOf(resultActivity).callOnActivityResult(resultRequestCode, Activity.RESULT_OK, picked);
                resultActivity = null;
                break;
            case "battery":
                String[] battery = argument.split("\\s+");
                boolean charging = battery.length > 1 && battery[1].equals("charging");
                app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(battery[0]))
                        .putExtra(BatteryManager.EXTRA_SCALE, 100)
                        .putExtra(BatteryManager.EXTRA_PLUGGED, charging ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                        .putExtra(BatteryManager.EXTRA_STATUS, charging
                                ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
                break;
            case "launch":
                launch();
                break;
            default:
                callGame(words[0], argument);
        }
    }

    /** Starts the LAUNCHER activity, as the home screen does. */
    private void launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent);
    }

    private void tap(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (id != 0 && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        Activity front = front();
        if (id != 0 && view == null && front != null) {
            view = front.findViewById(id);
        }
        if (view == null) {
            System.out.println("! no view " + name);
            return;
        }
        // performClick only runs the view's click handling. A real tap on Android also sends touch
        // events through onTouchEvent and any touch listeners, and those are never called here.
        view.performClick();
    }

    private void answerPermissions(boolean granted) {
        if (permissionRequest == null) {
            System.out.println("! no permission request");
            return;
        }
        String[] permissions = permissionRequest.requestedPermissions;
        int[] results = new int[permissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
        }
        Activity activity = permissionActivity;
        int requestCode = permissionRequest.requestCode;
        permissionRequest = null;
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }

    /** Calls a public method of the running game activity, as Unity's C# does, and prints what it returns. */
    private void callGame(String name, String argument) throws Exception {
        Activity game = null;
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() instanceof UnityPlayerActivity) {
                game = controller.get();
            }
        }
        if (game == null) {
            System.out.println("! the game is not running");
            return;
        }
        for (Method method : UnityPlayerActivity.class.getMethods()) {
            int arity = method.getParameterCount();
            if (!method.getName().equals(name) || arity > 1 || (arity == 1 && method.getParameterTypes()[0] != String.class)
                    || (arity == 0 && argument != null)) {
                continue;
            }
            Object value = arity == 0 ? method.invoke(game) : method.invoke(game, argument == null ? "" : argument);
            if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                StringBuilder hex = new StringBuilder();
                for (int i = 0; i < Math.min(8, bytes.length); i++) {
                    hex.append(String.format("%02x", bytes[i]));
                }
                System.out.println("= byte[" + bytes.length + "] " + hex);
            } else if (method.getReturnType() != void.class) {
                System.out.println("= " + value);
            }
            return;
        }
        System.out.println("! no method " + name);
    }

    private Activity front() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Starts an activity of the app on top of the others; an intent that leaves the app is printed. */
    private void open(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the system's permission prompt: reported as a permission request
        }
        ComponentName component = intent.getComponent();
        // Only explicit intents for this package start an activity here. Android would instead
        // resolve an implicit intent through intent filters, possibly to one of this app's own
        // activities, or to another app.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("intent: action=" + intent.getAction() + " data=" + intent.getData() + " type=" + intent.getType());
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            if (front() != null && !front().isFinishing()) {
                activities.get(activities.size() - 1).pause();
            }
            System.out.println("start activity: " + component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            String shown = texts(controller.get().getWindow().getDecorView());
            if (!shown.isEmpty()) {
                System.out.println("screen: " + shown);
            }
        } catch (ClassNotFoundException e) {
            System.out.println("! no activity " + component.getClassName());
        }
    }

    /** Runs the main looper and its timers, follows what the app started or finished, and waits for the app's Timer tasks. */
    private void settle() throws InterruptedException {
        while (true) {
            boolean timerIdle = !timerPending();
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            for (int i = activities.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = activities.get(i);
                if (controller.get().isFinishing()) {
                    activities.remove(i);
                    controller.pause().stop().destroy();
                    if (i == activities.size() && i > 0) {
                        activities.get(i - 1).resume();
                    }
                }
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                open(intent);
            }
            for (ShadowActivity.IntentForResult started; (started = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                resultActivity = front();
                resultRequestCode = started.requestCode;
            }
            for (ActivityController<? extends Activity> controller : activities) {
                ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
                if (request != null && requestsSeen.add(request)) {
                    permissionActivity = controller.get();
                    permissionRequest = request;
                    System.out.println("permission request " + request.requestCode + ": "
                            + String.join(", ", request.requestedPermissions));
                }
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != dialogShown && dialog.isShowing()) {
                dialogShown = dialog;
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            }
            if (ShadowToast.shownToastCount() > toastsShown) {
                toastsShown = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (timerIdle && !timerPending()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /** The texts a view shows, its buttons' included, joined by " | ". */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    texts.append(texts.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return texts.toString();
    }

    /** An app's java.util.Timer (named Timer-N) with a task queued or running; java.util is opened to read its queue. */
    private static boolean timerPending() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!thread.getClass().getName().equals("java.util.TimerThread") || !thread.getName().startsWith("Timer-")) {
                continue;
            }
            int frame = 0;
            StackTraceElement[] stack = thread.getStackTrace();
            while (frame < stack.length && stack[frame].getMethodName().equals("wait")) {
                frame++;
            }
            boolean waiting = thread.getState() == Thread.State.WAITING && frame < stack.length
                    && stack[frame].getMethodName().equals("mainLoop");
            try {
                Field queue = thread.getClass().getDeclaredField("queue");
                queue.setAccessible(true);
                Object tasks = queue.get(thread);
                Field size = tasks.getClass().getDeclaredField("size");
                size.setAccessible(true);
                if (!waiting || size.getInt(tasks) > 0) {
                    return true;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }
}
