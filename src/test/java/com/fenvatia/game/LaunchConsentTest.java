/*
 * Robolectric tests that start JiuYouMainActivity as the launcher and follow where it leads. It
 * goes to Dialog_tips while consent or any launch permission is missing, and to
 * UnityPlayerActivity otherwise. Agreeing stores consent, triggers a permission request with code
 * 0 and, once that is granted, opens the game with the launch extras. Disagreeing opens the game
 * without consent, so the dialog comes back on the next launch.
 */
package com.fenvatia.game;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenvatia.R;
import com.fenvatia.protocol.Dialog_tips;
import com.fenvatia.util.SharedInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch screen, the consent dialog and the way into the game. */
@RunWith(RobolectricTestRunner.class)
public class LaunchConsentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the LAUNCHER activity with an extra and returns what it starts once its 1.5 s timer has run. */
    private Intent launch() throws InterruptedException {
        // The "from" extra lets the tests see that the launch screen passes its intent extras on
        // to the game.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("from", "push");
        // Clears intents left by earlier launches in the same test, so the first one found belongs
        // to this launch.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(JiuYouMainActivity.class, launcher).setup();
        // Polls up to 100 times, idling the main looper and sleeping 50 ms between tries. That
        // gives the delayed start roughly 5 s of wall time to fire.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the launch screen started nothing");
    }

    private Activity openDialog() throws InterruptedException {
        Intent dialog = launch();
        // Holds only while consent or a permission is missing; otherwise the launch goes to the
        // game and this fails.
        assertEquals(Dialog_tips.class.getName(), dialog.getComponent().getClassName());
        return Robolectric.buildActivity(Dialog_tips.class, dialog).setup().get();
    }

    @Test
    public void agreeSavesConsentAsksPermissionsThenOpensGame() throws Exception {
        Activity dialog = openDialog();
        assertEquals("用户协议与隐私政策", ((android.widget.TextView) dialog.findViewById(R.id.dialog_tips_title)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();

        assertTrue(dialog.isFinishing());
        assertTrue(SharedInfoService.getInstance(app).getIsAgreeProtocol());
        // The launch screen registered itself as the dialog's callback, so the holder returns the
        // instance that must have asked for permissions.
        JiuYouMainActivity launchScreen = (JiuYouMainActivity) ((MyApplication) app).GetDialogTipsUtil().getCallBack();
        ShadowActivity.PermissionsRequest request = shadowOf(launchScreen).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);

        // Grants them in the shadow as well, so the next launch's own permission check passes, not
        // just this callback.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        launchScreen.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("push", game.getStringExtra("from"));
        assertTrue(launchScreen.isFinishing());

        // Consent and permissions both present: the next launch goes straight to the game.
        assertEquals(UnityPlayerActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void disagreeOpensGameWithoutConsentAndAsksAgainNextTime() throws Exception {
        openDialog().findViewById(R.id.cancel).performClick();
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        assertFalse(SharedInfoService.getInstance(app).getIsAgreeProtocol());

        assertEquals(Dialog_tips.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void consentWithoutEveryPermissionStillAsks() throws Exception {
        SharedInfoService.getInstance(app).setIsAgreeProtocol(true);
        // READ_PHONE_STATE is left ungranted, so this one missing permission sends the launch back
        // to the dialog despite the stored consent.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(Dialog_tips.class.getName(), launch().getComponent().getClassName());
    }
}
