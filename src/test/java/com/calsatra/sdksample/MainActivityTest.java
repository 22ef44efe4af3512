/*
 * Tests what MainActivity does at launch and what its plain buttons do, apart from account, banner
 * and purchase flows. A launch sets the version text and game key, starts in the alpha mode, logs
 * one key hash per app signature, asks for the notification permission, then shows the logo and,
 * with no terms agreed, the terms screen. The service mode radio buttons write the mode to the
 * "servicemode" cache, and the next launch restores it from there. Further tests cover clearing
 * the cache, the log viewer, the five-second local push and the forwarding of lifecycle calls to
 * the SDK.
 */
package com.calsatra.sdksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.layout.AgreementActivity;
import com.ralvatix.layout.LogViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends SampleTest {

    /**
     * True if the radio button with this ID in MainActivity is checked.
     */
    private boolean isChecked(int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void launchShowsVersionLogoAndAsksForNotifications() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.calsatra.sdksample");
        // Two signatures on the app's package info make the key hash step log two lines.
        info.signatures = new Signature[]{new Signature("0102"), new Signature("0304")};

        launch();

        assertEquals("Ver. 1.0.0(101)", ((TextView) activity.findViewById(R.id.textview_info)).getText().toString());
        assertEquals("1000", RALVATIX.getGameKey());
        // -1 is the alpha mode; the next test shows beta as 0 and real as 1.
        assertEquals(-1, RALVATIX.getServiceMode());
        assertTrue(isChecked(R.id.radio_service_alpha));
        assertEquals(2, logs().stream().filter(line -> line.startsWith("[getAppKeyHash] Hash key : ")).count());
        // The notification permission is asked for at launch and stays ungranted, so nothing logs
        // it as allowed.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(logged("[checkPermissions] allowed"));

        Dialog logo = ShadowDialog.getLatestDialog();
        assertTrue(logo.isShowing());
        // Two seconds of looper time close the logo, which then logs that it finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(logo.isShowing());
        assertTrue(logged("didFinishedShowLogo"));
        // No terms agreed yet: the terms screen follows the logo.
        assertEquals(AgreementActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void serviceModeIsCachedAndRestoredOnNextLaunch() {
        launch();
        click(R.id.radio_service_beta);
        // The mode's name is cached in upper case, for example "BETA", and the base URL moves to
        // /beta.
        assertEquals("BETA", GPUtil.getCacheDataString("servicemode"));
        assertEquals(0, RALVATIX.getServiceMode());
        assertEquals("http://localhost:8710/beta", RALVATIX.getPlatformBaseUrl());
        click(R.id.radio_service_real);
        assertEquals(1, RALVATIX.getServiceMode());
        assertEquals("http://localhost:8710/real", RALVATIX.getPlatformBaseUrl());
        click(R.id.radio_service_alpha);
        assertEquals(-1, RALVATIX.getServiceMode());
        click(R.id.radio_service_beta);
        // Destroying and relaunching reads the cached mode back, so BETA is checked again.
        controller.pause().stop().destroy();

        launch();
        assertTrue(isChecked(R.id.radio_service_beta));
        assertEquals(0, RALVATIX.getServiceMode());
        // The key hash is logged in ALPHA only.
        assertFalse(logs().subList(logs().lastIndexOf("[MainActivity] onCreate"), logs().size()).stream().anyMatch(line -> line.startsWith("[getAppKeyHash]")));
    }

    @Test
    public void unknownCachedModeKeepsInitModeAndChecksNothing() {
        launch();
        // A name no radio button stands for is written straight into the cache.
        GPUtil.setCacheDataString("servicemode", "GAMMA");
        controller.pause().stop().destroy();

        launch();
        // The unknown name keeps the alpha mode, checks no radio button and stays in the cache as
        // written.
        assertEquals(-1, RALVATIX.getServiceMode());
        assertFalse(isChecked(R.id.radio_service_alpha) || isChecked(R.id.radio_service_beta) || isChecked(R.id.radio_service_real));
        assertEquals("GAMMA", GPUtil.getCacheDataString("servicemode"));
    }

    @Test
    public void clearCacheAsksFirst() {
        launch();
        click(R.id.radio_service_real);

        click(R.id.textview_clearCache);
        // Declining the confirmation leaves the cache as it was.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("REAL", GPUtil.getCacheDataString("servicemode"));

        click(R.id.textview_clearCache);
        press(AlertDialog.BUTTON_POSITIVE);
        // After confirming, the cached mode reads back empty.
        assertEquals("", GPUtil.getCacheDataString("servicemode"));
    }

    @Test
    public void logViewerListsLogsOldestFirst() {
        launch();
        GPLog.pushLog("first mark");
        GPLog.pushLog("second mark");
        click(R.id.textview_logviewer);

        Intent intent = nextStarted(activity);
        assertEquals(LogViewerActivity.class.getName(), intent.getComponent().getClassName());
        LogViewerActivity viewer = Robolectric.buildActivity(LogViewerActivity.class, intent).setup().get();
        String text = ((TextView) viewer.findViewById(com.ralvatix.R.id.textview_log)).getText().toString();
        // The viewer shows logs in the order they were pushed: onCreate from the launch comes
        // first, then the two marks, each on its own line.
        assertTrue(text.indexOf("[MainActivity] onCreate") < text.indexOf("first mark\nsecond mark"));
    }

    @Test
    public void localPushNotifiesAfterFiveSeconds() {
        launch();
        click(R.id.textview_localpush);
        // A toast announces the push right away, and the notification comes five seconds later.
        assertEquals("5초 후 로컬 푸시 메시지가 전송됩니다.", ShadowToast.getTextOfLatestToast());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        // At 4.9 s of looper time nothing is posted; the next 100 ms, reaching 5 s, posts it.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Local Push Test", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void lifecycleReachesSdkAndResumeRechecksPermission() {
        launch();
        // Each lifecycle step of MainActivity is logged under the SDK's onCR... name.
        assertTrue(logged("[onCRStart] MainActivity"));
        assertTrue(logged("[onCRResume] MainActivity"));
        controller.pause();
        assertTrue(logged("[onCRPause] MainActivity"));
        controller.resume();
        // Resuming without the permission logs no "allowed" line.
        assertFalse(logged("[checkPermissions] allowed"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        controller.pause().resume();
        // Once granted, the next resume logs it, so each resume checks the permission again.
        assertTrue(logged("[checkPermissions] allowed"));

        controller.pause().stop().destroy();
        assertTrue(logged("[onCRDestroy] MainActivity"));
    }
}
