/*
 * Tests sign-in, sign-out, the account settings screen, account linking and the push switch, all
 * driven through MainActivity's buttons and list popups. Each test launches the app, then uses the
 * base class's login() helper, which waits until RALVATIX.getUser() returns a new object. The
 * tests check the SDK's GPUser against the records PlatformServer keeps for the "alpha" mode, the
 * mode a fresh launch starts in. A UserKey is the user's platformUID, and a uid is the ID the
 * sign-in service issued for one type.
 */
package com.calsatra.sdksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralvatix.core.GPUser;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.layout.AccountInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class AccountTest extends SampleTest {
    /**
     * Item positions in the sign-in type list popup, passed to pick() and login().
     */
    private static final int GUEST = 0, FACEBOOK = 1, GOOGLE_PLAY = 3;

    /**
     * Takes the next screen the app started, skipping permission screens, and asserts it is the
     * settings screen. It then builds that screen from the same intent, so whatever extras
     * MainActivity put in reach it.
     */
    private ActivityController<AccountInfoActivity> openedSettings() {
        Intent intent = nextStarted(activity);
        assertEquals(AccountInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AccountInfoActivity.class, intent).setup();
    }

    @Test
    public void loginSignsInAtServerAndShowsUser() throws Exception {
        launch();
        login(FACEBOOK);
        GPUser user = RALVATIX.getUser();
        assertEquals("facebook", user.provider);
        // The server stores users by UserKey and keeps the IDP ID it issued in idpIDs, so the
        // client's uid must be one of that user's IDs, not the key.
        assertTrue(server.modes.get("alpha").users.get(user.platformUID).idpIDs.containsValue(user.uid));
        // Push reads ON because a user new to the server starts with push set to true.
        assertTrue(alertText().startsWith("로그인 성공 - type : facebook IDP ID : " + user.uid + " UserKey : " + user.platformUID + " 푸시 수신 : ON"));

        // The same type on the same device is the same user; another type is another.
        login(FACEBOOK);
        // login() waits for a new GPUser, so this compares the key of a fresh sign-in, not the
        // same object read twice.
        assertEquals(user.platformUID, RALVATIX.getUser().platformUID);
        login(GUEST);
        assertNotEquals(user.platformUID, RALVATIX.getUser().platformUID);
    }

    @Test
    public void loginFailsWhenServerIsUnreachable() throws Exception {
        launch();
        // With the server down the SDK's call cannot connect, so the alert carries code -1 and no
        // user is kept.
        server.stop();
        click(R.id.textview_login);
        pick(GUEST);
        waitFor(() -> alertText().equals("로그인 실패 - code : -1"));
        assertNull(RALVATIX.getUser());
    }

    @Test
    public void logoutClearsUserOnlyWhenLoggedIn() throws Exception {
        launch();
        // Before any login, the failure alert is already up once the main looper idles after the
        // click, with no wait for the server.
        click(R.id.textview_logout);
        assertEquals("로그아웃 실패", alertText());

        login(GUEST);
        click(R.id.textview_logout);
        // Success is reported only after the server answers, so the test waits for the user to be
        // cleared before reading the alert.
        waitFor(() -> RALVATIX.getUser() == null);
        assertEquals("로그아웃 성공", alertText());
    }

    @Test
    public void settingsLogsInLinksAndShowsLinkStatus() throws Exception {
        launch();
        click(R.id.textview_settings);
        ActivityController<AccountInfoActivity> settings = openedSettings();
        assertTrue(RALVATIX.isShowAccountInfoActivity);
        TextView info = settings.get().findViewById(com.ralvatix.R.id.textview_account);
        // With no user, the settings screen shows this text and keeps the link button disabled.
        assertEquals("로그인된 유저가 없습니다.", info.getText().toString());
        assertFalse(settings.get().findViewById(com.ralvatix.R.id.button_account_link).isEnabled());

        // Login closes the screen; MainActivity brings it back with the result.
        settings.get().findViewById(com.ralvatix.R.id.button_account_login).performClick();
        assertTrue(RALVATIX.isCallAccountInfoActivity);
        // Robolectric does not run the rest of the lifecycle when a screen finishes, so the test
        // tears the screen down itself; destroying it clears isShowAccountInfoActivity.
        settings.pause().stop().destroy();
        assertFalse(RALVATIX.isShowAccountInfoActivity);
        // The sign-in popup is now the latest alert on MainActivity, and item 3 is Google Play.
        pick(GOOGLE_PLAY);
        waitFor(() -> RALVATIX.getUser() != null);
        settings = openedSettings();
        // Advances the main looper clock 100 ms, so delayed work posted after the settings screen
        // reopens runs before the alert is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(alertText().startsWith("로그인 성공 - type : googleplay"));
        String userKey = RALVATIX.getUser().platformUID;
        info = settings.get().findViewById(com.ralvatix.R.id.textview_account);
        assertTrue(info.getText().toString().startsWith("UserKey : " + userKey));

        settings.get().findViewById(com.ralvatix.R.id.button_account_link).performClick();
        pick(FACEBOOK);
        // Linking keeps the UserKey: the alert must name the key of the Google Play sign-in.
        waitFor(() -> alertText().equals("계정 연동 성공 - UserKey : " + userKey));

        settings.get().findViewById(com.ralvatix.R.id.button_account_linkstatus).performClick();
        // The server issued this Facebook ID while linking and stored it in the user's idpIDs; the
        // link status the client reads must match it.
        String facebookID = server.modes.get("alpha").users.get(userKey).idpIDs.get("facebook");
        waitFor(() -> alertText().startsWith("[연동 상태]"));
        assertEquals(facebookID, RALVATIX.getUser().facebookID);
        // Google Plus was never linked, and the server answers "" for an unlinked type.
        assertEquals("", RALVATIX.getUser().googlePlusID);
        // The trailing newline makes the check match the whole ID, not just a prefix of a longer
        // one.
        assertTrue(alertText().contains("Facebook ID : " + facebookID + "\n"));

        // A linked type signs in to the same UserKey.
        login(FACEBOOK);
        // The link added the Facebook account to the server's accounts under this user, so signing
        // in with it finds the existing user instead of making a new key.
        assertEquals(userKey, RALVATIX.getUser().platformUID);
    }

    @Test
    public void pushOnOffFollowsServer() throws Exception {
        launch();
        login(GUEST);
        String userKey = RALVATIX.getUser().platformUID;

        click(R.id.textview_pushonoff);
        // The negative button turns push off; the server's flag and the client's isAgreedPush must
        // both be false.
        press(AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> alertText().contains("OFF로 설정하였습니다"));
        assertFalse(server.modes.get("alpha").users.get(userKey).push);
        assertFalse(RALVATIX.getUser().isAgreedPush);

        click(R.id.textview_pushonoff);
        press(AlertDialog.BUTTON_POSITIVE);
        // The client flag changes only after the server answers, so waiting on it ensures the
        // server already holds push = true.
        waitFor(() -> RALVATIX.getUser().isAgreedPush);
        assertTrue(server.modes.get("alpha").users.get(userKey).push);
    }
}
