/*
 * Base class for the sample's tests: each test gets a new PlatformServer on port 8710, stopped
 * afterwards. launch() builds MainActivity from the launcher intent, and click(), pick() and
 * press() act on its views and alerts, each followed by idling the main looper so posted UI work
 * runs. waitFor() sleeps for real between idles because the SDK's server calls answer on other
 * threads. logs() and logged() see only GPLog lines written since the test began.
 */
package com.calsatra.sdksample;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.ralvatix.core.GPUser;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.PlatformServer;

/**
 * Runs the sample as a user would: MainActivity from the launcher intent, its buttons pressed,
 * against the platform server stub started for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SampleTest {
    protected PlatformServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * GPLog's list size when the test began; logs() starts from here, so lines logged before this
     * test are skipped.
     */
    private int logMark;

    @Before
    public void startServer() throws Exception {
        // A new server per test starts with empty users, terms, banner counts and purchases;
        // stopServer() frees the port for the next test.
        server = PlatformServer.start(PlatformServer.PORT);
        logMark = GPLog.getLogs().size();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity launch() {
        // The phone's own ID, which the SDK sends as the device
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e2b3c4d");
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The launcher intent gives MainActivity the same intent a home screen would.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper; delayed work still needs idleFor.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the SDK's background calls to answer on the main thread. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is tested before each wait; 250 rounds of 20 ms give the 5 s limit.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("no answer in 5 s", i < 250);
            // A real sleep, because the answer comes from another thread and only then posts to
            // the main looper, which idle() runs.
            Thread.sleep(20);
            idle();
        }
    }

    /** The next screen the app started, past the host's permission screen. */
    protected static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action, so
        // those are skipped. Null means nothing else was started.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
            intent = shadowOf(from).getNextStartedActivity();
        return intent;
    }

    /** Picks an item of the latest list popup. */
    protected static void pick(int item) {
        // The latest alert must be a list popup; clicking an item runs its listener.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** Presses a button of the latest alert. */
    protected static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** The message of the latest alert. */
    protected static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Gives "" when there is no alert or its view is not a TextView, such as a list popup, so
        // callers can use equals or startsWith without a null check.
        return alert != null && shadowOf(alert).getView() instanceof TextView ? ((TextView) shadowOf(alert).getView()).getText().toString() : "";
    }

    protected void login(int provider) throws InterruptedException {
        // Logging in again with the same type may give the same key, so the test waits for a new
        // GPUser object rather than a new key.
        GPUser before = RALVATIX.getUser();
        click(R.id.textview_login);
        pick(provider);
        waitFor(() -> RALVATIX.getUser() != null && RALVATIX.getUser() != before);
    }

    /** What GPLog recorded since the test began. */
    protected List<String> logs() {
        List<String> logs = GPLog.getLogs();
        return logs.subList(logMark, logs.size());
    }

    protected boolean logged(String prefix) {
        // Matches by prefix, so a call may leave out the variable tail of a line.
        return logs().stream().anyMatch(line -> line.startsWith(prefix));
    }
}
