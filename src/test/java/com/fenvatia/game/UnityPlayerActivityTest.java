/*
 * Robolectric tests of UnityPlayerActivity together with WfSdk. Calls from the game are made
 * directly on the activity or on its static entry points. What the Java side sent back to
 * SDKManager is read from log lines under the tag "Unity", which the messages helper parses as
 * JSON. Static SDK and application state is reset before every test. startGame grants the given
 * permissions, runs the activity through setup and drains the main looper before any assertion.
 */
package com.fenvatia.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.fenvatia.start.PayServer;
import com.fenvatia.wf.WfSdk;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UnityPlayerActivity as the app creates it, with WfSdk and the stand-ins behind it. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Granting both before start lets the ad SDK initialise during startup. With either one denied
     * it stays down.
     */
    private static final String[] AD_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive further lifecycle steps or reach the activity after startGame.
     */
    private ActivityController<UnityPlayerActivity> controller;

    /** WfSdk and MyApplication keep their state for the life of the process: each test starts from a new one. */
    @Before
    public void newProcess() throws Exception {
        // When isInit is true the channel SDK counts as already initialised; clearing it makes
        // each activity start run a fresh init.
        MyApplication.isInit = false;
        // These WfSdk flags are private statics that outlive a single test, so they are reset by
        // reflection.
        for (String flag : new String[]{"mIsInit", "mIsPlayAd", "mIsPlaying", "mIsAdInit"}) {
            setWfSdk(flag, false);
        }
        // mIsReqLogin is the one flag reset to true, and the reward-ad field is set back to null.
        setWfSdk("mIsReqLogin", true);
        setWfSdk("mNGRewardVideoAd", null);
    }

    /**
     * getDeclaredField throws if the field is renamed, which fails the test in setup rather than
     * silently skipping the reset.
     */
    private static void setWfSdk(String name, Object value) throws Exception {
        Field field = WfSdk.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void idle() {
        // Runs every task due now on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UnityPlayerActivity startGame(String... granted) {
        shadowOf(app).grantPermissions(granted);
        // setup runs create, start, postCreate, resume and visible in order, so startup permission
        // requests and SDK init happen here.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Drains what startup posted before the test looks at the activity.
        idle();
        return controller.get();
    }

    /** What the Java side sent the game's SDKManager, oldest first. */
    private static List<JSONObject> messages(String eventName) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Each matching line carries one JSON message after the prefix. The "{" check skips empty
        // payloads, which are counted separately in the photo test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("SDKManager.OnSDKMessage: {")) {
                JSONObject message = new JSONObject(item.msg.substring("SDKManager.OnSDKMessage: ".length()));
                // optString gives "" for a missing eventName, so such messages never match a
                // non-empty name.
                if (message.optString("eventName").equals(eventName)) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    /**
     * A substring match on any line under the tag, not an exact match.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 4x4 ARGB bitmap compressed to PNG, Base64-encoded without line breaks so it fits
        // inside a JSON string.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void gameStartInitsChannelSdkThenPlayerAndAdSdk() throws Exception {
        // Both ad permissions are granted up front, so the ad SDK can start during startup.
        UnityPlayerActivity game = startGame(AD_PERMISSIONS);
        assertNotNull(game.mUnityPlayer);
        // Startup sets UnityPlayer.currentActivity to this activity.
        assertEquals(game, UnityPlayer.currentActivity);
        assertTrue(logged("ceaponFire3D", "ad init success"));
        // Startup leaves the user-data file holding version code 92, in the exact text that
        // doSaveUserDataToFile writes.
        assertEquals("{\"versionCode\": 92}", CommonTools.doLoadUserDataFromFile(game));
    }

    @Test
    public void channelSdkInitIsRetriedAfterItFails() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the first channel-SDK init fails. The network is restored right
        // after setup so that the retry can succeed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Moves the looper clock on 3 s so the delayed retry runs. The toast shows the failed
        // first attempt, and the player exists only after the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("init failed", ShadowToast.getTextOfLatestToast());
        assertNotNull(controller.get().mUnityPlayer);
    }

    @Test
    public void xiuZhenCacheIsClearedOnFirstRunAndOnChangedVersionCodeOnly() throws Exception {
        // A nested file, so the test also sees that clearing reaches subfolders.
        File cache = new File(app.getExternalFilesDir("xiu_zhen"), "sub/cached.bin");
        // Three runs: no saved file, a saved version 91 and a saved 92. With the app at 92, only
        // the last run leaves the cache in place.
        String[] savedData = {null, "{\"versionCode\": 91}", "{\"versionCode\": 92}"};
        boolean[] cleared = {true, true, false};
        for (int i = 0; i < savedData.length; i++) {
            // Resets static state between runs inside one test, as if each run were a new process.
            newProcess();
            cache.getParentFile().mkdirs();
            cache.createNewFile();
            File userData = new File(app.getFilesDir(), "userData.json");
            // Removes the previous run's file, so that run 0 really starts with no saved data.
            userData.delete();
            if (savedData[i] != null) {
                java.nio.file.Files.write(userData.toPath(), savedData[i].getBytes());
            }
            startGame();
            assertEquals("run " + i, cleared[i], !cache.exists());
            // The cache folder itself survives; only its contents are removed.
            assertTrue(app.getExternalFilesDir("xiu_zhen").isDirectory());
            // Every run ends with the current version code saved, whatever the file held before.
            assertEquals("{\"versionCode\": 92}", CommonTools.doLoadUserDataFromFile(app));
        }
    }

    @Test
    public void adSdkStartsWhenTheAskedPermissionsAreGranted() throws Exception {
        // With nothing granted the ad SDK does not start, and a permission request stays open.
        UnityPlayerActivity game = startGame();
        // An ad asked for before the ad SDK has started fails, and the next request is taken.
        UnityPlayerActivity.loadAdEx("{\"key\":\"k1\",\"code\":\"c1\",\"count\":1,\"platid\":1}");
        assertEquals("fail", messages("playad").get(0).getString("code"));
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        // One of the two denied, so the ad SDK must still not start.
        game.onRequestPermissionsResult(1024, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(logged("ceaponFire3D", "ad init success"));
        // Answering again with both granted is what starts the ad SDK.
        game.onRequestPermissionsResult(1024, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(logged("ceaponFire3D", "ad init success"));
        UnityPlayerActivity.loadAdEx("{\"key\":\"k2\",\"code\":\"c1\",\"count\":1,\"platid\":1}");
        // The second ad is shown through posted work, so the looper must run before its playad
        // message exists.
        idle();
        // Index 1, because the failed k1 message stays in the log ahead of it.
        assertEquals("success", messages("playad").get(1).getString("code"));
    }

    @Test
    public void lifecycleAndInputReachThePlayerOnlyOnceItExists() {
        // The channel SDK was initialised earlier in this process, so no init event creates the player.
        MyApplication.isInit = true;
        // Without the init event no player is created, so mUnityPlayer stays null for the first
        // half of the test.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // With no player the key is not consumed, and the lifecycle, focus and configuration calls
        // reach nothing, so nothing is logged under "Unity".
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, key));
        controller.pause().resume();
        game.onWindowFocusChanged(false);
        game.onConfigurationChanged(app.getResources().getConfiguration());
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

        // Creates the player by hand; from here on each forwarded call shows in the Unity log.
        game.SetUnityPlayer();
        // The player consumes the key now, so onKeyDown returns true.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_A, key));
        controller.pause().resume();
        game.onWindowFocusChanged(false);
        assertTrue(logged("Unity", "player pause"));
        assertTrue(logged("Unity", "player resume"));
        assertTrue(logged("Unity", "player focus: false"));
    }

    @Test
    public void splashLiesOverThePlayerUntilClosed() {
        UnityPlayerActivity game = startGame();
        // Called twice: only one splash view may end up on the player.
        game.onShowSplash();
        game.onShowSplash();
        assertEquals(1, game.mUnityPlayer.getChildCount());
        ImageView splash = (ImageView) game.mUnityPlayer.getChildAt(0);
        assertNotNull(splash.getBackground());
        // Removal is posted, hence the idle before counting children again.
        game.CloseSplash();
        idle();
        assertEquals(0, game.mUnityPlayer.getChildCount());
    }

    @Test
    public void channelIdAndDeviceId() throws Exception {
        UnityPlayerActivity game = startGame();
        // Without READ_PHONE_STATE the device id is empty, and the channel message carries that
        // empty id too.
        assertEquals("", game.OnGetDeviceID());
        game.OnChannelId();
        JSONObject channel = messages("channel").get(0);
        // The channel values are fixed: id 8001, sign "android", and the app's package name as the
        // full channel id.
        assertEquals(8001, channel.getInt("channelId"));
        assertEquals("android", channel.getString("channelSign"));
        assertEquals("com.windforce.wjxt.aligames", channel.getString("fullChannelId"));
        assertEquals("", channel.getString("deviceId"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String deviceId = game.OnGetDeviceID();
        // After the grant a 36-character id comes back, and a second call returns the same one.
        assertEquals(36, deviceId.length());
        assertEquals(deviceId, game.OnGetDeviceID());
    }

    @Test
    public void batteryState() throws Exception {
        UnityPlayerActivity game = startGame();
        // Before any sticky battery broadcast there is no state, so the result is empty.
        assertEquals("", game.OnMonitorBatteryState());
        // Level 40 on scale 200 gives 40*100/200 = 20 percent, and the full status counts as
        // charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        JSONObject state = new JSONObject(game.OnMonitorBatteryState());
        assertEquals(20, state.getInt("level"));
        assertTrue(state.getBoolean("charging"));
    }

    @Test
    public void installApkThroughTheFileProvider() {
        UnityPlayerActivity game = startGame();
        // The file is never created; only the intent built for it is checked.
        File apk = new File(app.getExternalFilesDir(null), "update.apk");
        game.OnInstallApk(apk.getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The authority is the package name followed by ".fileprovider", the same form InstallApk
        // builds.
        assertEquals("com.windforce.wjxt.aligames.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/update.apk"));
        assertNotEquals(0, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void takePhotoAsksThenPicksAndSavesTheImage() throws Exception {
        UnityPlayerActivity game = startGame();
        // Asks for storage with request code 110 before opening the album.
        game.TakePhotoImage();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(110, request.requestCode);
        // A denial only toasts, and no picker is opened.
        game.onRequestPermissionsResult(110, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取不到相册读写权限，请修改设备权限", ShadowToast.getTextOfLatestToast());

        game.onRequestPermissionsResult(110, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant opens a GET_CONTENT picker with request code 101.
        ShadowActivity.IntentForResult album = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(101, album.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());

        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(Base64.decode(png(), Base64.NO_WRAP));
        }
        // Returning a file URI to the picked PNG makes the activity store it under
        // xiu_zhen/SugestBackTexture and report the saved name in a realimage message.
        shadowOf(game).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String fileName = messages("realimage").get(0).getString("fileName");
        File folder = new File(app.getExternalFilesDir("xiu_zhen"), "SugestBackTexture");
        assertTrue(new File(folder, fileName).length() > 0);

        // Unity gets "" for a download whose document id is not a number, and when the image can't be written.
        ProviderInfo downloads = new ProviderInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "DownloadStorageProvider";
        downloads.authority = "com.android.providers.downloads.documents";
        // Registers a provider for the downloads documents authority, so the URI built next is
        // recognised as a document URI.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        game.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(downloads.authority, "msf:42")));
        new File(folder, fileName).delete();
        folder.delete();
        // An ordinary file put in the folder's place makes the next write fail, which gives the
        // second empty message.
        folder.createNewFile();
        game.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Empty payloads log as the bare prefix, which messages() skips, so they are counted
        // directly here.
        assertEquals(2, ShadowLog.getLogsForTag("Unity").stream().filter(item -> item.msg.equals("SDKManager.OnSDKMessage: ")).count());
    }

    @Test
    public void galleryRefreshAndSave() throws Exception {
        UnityPlayerActivity game = startGame();
        File image = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(Base64.decode(png(), Base64.NO_WRAP));
        }
        // At the SDK level the test runs at, this broadcasts a media scan of the file's URI and
        // toasts success.
        game.RefreshPhoto(image.getPath());
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(image), scan.getData());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Below API 29 saving first asks for storage, and the grant does not open the album.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 28 and restored in finally, so other tests keep the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            game.RefreshPhoto(image.getPath());
            ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
            game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertFalse(logged("ceaponFire3D", "chooseFromAlbum"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        ShadowToast.reset();
        // A JSON object whose "byte" field holds Base64 PNG data is saved as one .jpg file in the
        // app's external files folder.
        game.SaveImageByBitMap("{\"byte\":\"" + png() + "\"}");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = app.getExternalFilesDir("").listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);

        ShadowToast.reset();
        // Neither a wrong key nor text that is not JSON shows a toast.
        game.SaveImageByBitMap("{\"bytes\":\"\"}");
        game.SaveImageByBitMap("not json");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void logoPermissionAndClipboard() {
        // Only CAMERA is granted, so the permission check can be seen answering both ways.
        UnityPlayerActivity game = startGame(Manifest.permission.CAMERA);
        byte[] logo = game.GetLogoByte();
        // The logo bytes start with the PNG signature, 0x89 followed by "PNG".
        assertEquals((byte) 0x89, logo[0]);
        assertEquals("PNG", new String(logo, 1, 3));

        assertTrue(game.CheckHasPermission(Manifest.permission.CAMERA));
        assertFalse(game.CheckHasPermission(Manifest.permission.READ_PHONE_STATE));

        game.CopyTextToClipboard("角色 1001");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the clip's first item, and a toast confirms the copy.
        assertEquals("角色 1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制角色信息成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginThenLogoutLogsInAgain() throws Exception {
        UnityPlayerActivity game = startGame();
        // The login result arrives through posted work, hence the idle.
        game.LoginRequest();
        idle();
        JSONObject login = messages("login").get(0);
        assertEquals("success", login.getString("code"));
        String sid = login.getString("uid");
        // userName is the uid repeated three times, joined by '|'.
        assertEquals(sid + "|" + sid + "|" + sid, login.getString("userName"));

        // Logout sends one logout message at once, then logs in again with a different uid.
        game.LogoutRequest();
        assertEquals(1, messages("logout").size());
        idle();
        List<JSONObject> logins = messages("login");
        assertEquals(2, logins.size());
        assertNotEquals(sid, logins.get(1).getString("uid"));

        // An empty LoadingComple call also leads to another login, the third in total.
        UnityPlayerActivity.LoadingComple("");
        idle();
        assertEquals(3, messages("login").size());
    }

    @Test
    public void accountSwitchLogsOutAndIn() throws Exception {
        startGame();
        // Reads WfSdk's private static receiver and calls its account-switch handler by
        // reflection.
        Field receiverField = WfSdk.class.getDeclaredField("receiver");
        receiverField.setAccessible(true);
        Object receiver = receiverField.get(null);
        Method onAccountSwitch = receiver.getClass().getDeclaredMethod("onAccountSwitchRequest", String.class);
        onAccountSwitch.setAccessible(true);
        onAccountSwitch.invoke(receiver, "switch");
        idle();
        // A switch yields exactly one logout and one login.
        assertEquals(1, messages("logout").size());
        assertEquals(1, messages("login").size());
    }

    @Test
    public void exitRequestAndExitDialogCancel() throws Exception {
        UnityPlayerActivity game = startGame();
        // ExitRequest answers at once with a success message.
        game.ExitRequest();
        assertEquals("success", messages("exitrequest").get(0).getString("code"));

        // GetExitFunc echoes the command name and posts the exit dialog, which shows after the
        // idle.
        assertEquals("GetExitFunc", game.GetCustomCommand("GetExitFunc"));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog with a toast instead of exiting.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("继续游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customCommands() {
        UnityPlayerActivity game = startGame(AD_PERMISSIONS);
        // Text after '|' does not change the answer, and an unknown command returns "".
        assertEquals("92", game.GetCustomCommand("GetVersionCode|extra"));
        assertEquals("", game.GetCustomCommand("GetNothing"));

        // A type 2 command with an id opens its url in a viewer. Without an id, or with type 1,
        // nothing is started.
        UnityPlayerActivity.CustomCommand("{\"type\":2,\"id\":7,\"url\":\"https://share.example/7\"}");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertEquals("https://share.example/7", share.getDataString());
        UnityPlayerActivity.CustomCommand("{\"type\":2,\"url\":\"https://share.example/8\"}");
        UnityPlayerActivity.CustomCommand("{\"type\":1,\"id\":7,\"url\":\"https://share.example/9\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void payOrderIsSignedByTheServerThenClosedUnpaid() throws Exception {
        // Starts PayServer before the game, so the order can be signed.
        PayServer.start();
        startGame();
        UnityPlayerActivity.HandRequest("{\"aid\":\"1001\",\"serverid\":\"s1\",\"pid\":\"p1\",\"productId\":\"g6\","
                + "\"productName\":\"元宝\",\"yuan\":6.9,\"playername\":\"hero\",\"playerlvl\":10}");
        // The callback info joins serverid, aid, pid and productId with '-'.
        assertTrue(logged("UCGameSdk", "callbackInfo=s1-1001-p1-g6"));
        // The second log line under that tag carries a sign of 32 hex digits.
        assertTrue(ShadowLog.getLogsForTag("UCGameSdk").get(1).msg.matches(".*sign=[0-9a-f]{32}.*"));
        idle();
        // A price of 6.9 is logged as an order amount of 6, so the fraction is dropped.
        assertTrue(logged("ceaponFire3D", "'orderAmount':'6'"));

        ShadowLog.clear();
        // The same order without playerlvl never reaches the pay call.
        UnityPlayerActivity.HandRequest("{\"aid\":\"1001\",\"serverid\":\"s1\",\"pid\":\"p1\",\"productId\":\"g6\","
                + "\"productName\":\"元宝\",\"yuan\":6,\"playername\":\"hero\"}");
        assertFalse(logged("UCGameSdk", "pay"));
    }

    @Test
    public void roleReportOpensUrlOrEntersGame() throws Exception {
        startGame();
        // A template whose serverName and reportType are filled in for each report.
        String report = "{\"aid\":\"1\",\"serverId\":\"2\",\"serverName\":\"%s\",\"roleId\":\"r\",\"roleName\":\"n\","
                + "\"roleLevel\":\"3\",\"remainCoin\":\"5\",\"roleCtiem\":\"0\",\"reportType\":\"%s\"}";
        UnityPlayerActivity game = controller.get();
        // reportType 7 with a URL as serverName opens that URL.
        game.ReportRoleInfo(String.format(report, "https://event.example/a", "7"));
        assertEquals("https://event.example/a", shadowOf(app).getNextStartedActivity().getDataString());
        // reportType 12 sends one enterGame message.
        game.ReportRoleInfo(String.format(report, "3", "12"));
        assertEquals(1, messages("enterGame").size());
        // A type 9 report lacking roleCtiem adds no enterGame message.
        game.ReportRoleInfo(String.format(report, "3", "9").replace("\"roleCtiem\":\"0\",", ""));
        assertEquals(1, messages("enterGame").size());
    }

    @Test
    public void rewardAdPlaysAndAPendingRequestOnlyToasts() throws Exception {
        startGame(AD_PERMISSIONS);
        // The first request is reported at once as clickad, and as playad after the idle, both
        // with its key.
        UnityPlayerActivity.loadAdEx("{\"key\":\"k1\",\"code\":\"c1\",\"count\":1,\"platid\":1}");
        assertEquals("k1", messages("clickad").get(0).getString("key"));
        idle();
        assertEquals("k1", messages("playad").get(0).getString("key"));

        // The shown ad is used up: the next request waits for a load, and one more meanwhile only toasts.
        UnityPlayerActivity.loadAdEx("{\"key\":\"k2\",\"code\":\"c1\",\"count\":1,\"platid\":1}");
        UnityPlayerActivity.loadAdEx("{\"key\":\"k3\",\"code\":\"c1\",\"count\":1,\"platid\":1}");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("广告若无法播放"));
        idle();
        List<JSONObject> played = messages("playad");
        assertEquals(2, played.size());
        assertEquals("k2", played.get(1).getString("key"));

        // A request without count is not even reported as a click.
        UnityPlayerActivity.loadAdEx("{\"key\":\"k4\",\"code\":\"c1\",\"platid\":1}");
        assertEquals(0, messages("clickad").stream().filter(m -> m.optString("key").equals("k4")).count());
    }

    @Test
    public void uploadChecksOnlyLog() {
        UnityPlayerActivity game = startGame();
        // A parameter with both eventName and pushData logs no error, while one without pushData
        // does.
        UnityPlayerActivity.setUpLoadParam("{\"eventName\":\"e\",\"pushData\":\"d\"}");
        assertFalse(logged("ceaponFire3D", "UpLoadParam=====errrrrr"));
        UnityPlayerActivity.setUpLoadParam("{\"eventName\":\"e\"}");
        assertTrue(logged("ceaponFire3D", "UpLoadParam=====errrrrr"));
        // These two calls need no earlier login; only the second one is checked in the log.
        game.setRegisterWithAccountID();
        game.setLoginSuccessBusiness();
        assertTrue(logged("ceaponFire3D", "=====setLoginSuccessBusiness==="));
    }
}
