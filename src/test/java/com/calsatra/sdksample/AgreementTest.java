/*
 * Tests the terms screen that follows the logo, and the web pages it and MainActivity open.
 * Agreeing needs items 1 and 2 checked. Agreeing writes "1" to the "agreeterms" cache, which keeps
 * later launches from showing the screen, sets GPSupport's night push flag and reports it to the
 * server. The page tests check that terms and support URLs are built from the service mode
 * selected at that moment.
 */
package com.calsatra.sdksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ralvatix.R;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.layout.AgreementActivity;
import com.ralvatix.layout.CommonWebActivity;
import com.ralvatix.support.GPSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Locale;

public class AgreementTest extends SampleTest {

    /** Lets the logo close and opens the terms screen it starts, if any. */
    private AgreementActivity afterLogo() {
        // Two seconds of looper time is enough for the logo to close, as MainActivityTest shows,
        // and for whatever follows it to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = nextStarted(activity);
        // Null means nothing started after the logo, which happens once the terms are agreed.
        if (intent == null)
            return null;
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
    }

    /** Opens the web screen the activity started and checks that it loads the URL. */
    private String openedPage(Activity from) {
        Intent intent = nextStarted(from);
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // Runs the load the web screen posted, so the WebView's last loaded URL can be read.
        idle();
        String url = intent.getStringExtra("url");
        // The screen must load exactly the address passed in the "url" extra.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview_common)).getLastLoadedUrl());
        return url;
    }

    @Test
    public void agreeNeedsItemsOneAndTwoThenKeepsTheChoice() throws Exception {
        launch();
        AgreementActivity agreement = afterLogo();

        // With nothing checked, agreeing does not close the screen.
        agreement.findViewById(R.id.button_agreeall_v).performClick();
        assertFalse(agreement.isFinishing());
        agreement.findViewById(R.id.checkbox_agreement1_v).performClick();
        agreement.findViewById(R.id.button_agreeall_v).performClick();
        // Item 1 alone is still not enough.
        assertFalse(agreement.isFinishing());

        agreement.findViewById(R.id.checkbox_agreement2_v).performClick();
        agreement.findViewById(R.id.checkbox_agreement3_v).performClick();
        // Items 1 and 2 are now checked; item 3 is the night push choice checked by the flag
        // below.
        agreement.findViewById(R.id.button_agreeall_v).performClick();
        idle();
        assertTrue(agreement.isFinishing());
        // Once the terms screen finishes, the SDK's context is MainActivity again.
        assertEquals(activity, RALVATIX.getContext());
        assertEquals("1", GPUtil.getCacheDataString("agreeterms"));
        assertTrue(GPSupport.isAgreedNightPush);
        assertTrue(logged("didAgreedTerms"));
        assertEquals("야간 푸시 수신에 동의하셨습니다.", alertText());
        // The night push choice reaches the server on a background call and is stored under this
        // device's ID.
        waitFor(() -> Boolean.TRUE.equals(server.modes.get("alpha").terms.get(RALVATIX.getDevice().deviceID)));
        // The flag is static, so it is cleared here to keep later tests from seeing it set.
        GPSupport.isAgreedNightPush = false;

        // Agreed once: the logo no longer opens the terms.
        controller.pause().stop().destroy();
        launch();
        // The cached agreement keeps the terms screen from opening after the logo.
        assertNull(afterLogo());
    }

    @Test
    public void termsAndSupportOpenPagesOfCurrentMode() throws Exception {
        launch();
        // Choosing REAL before the logo ends makes the terms screen build its URLs from /real.
        click(R.id.radio_service_real);
        AgreementActivity agreement = afterLogo();
        // Game key 1000 and the device language, for example "...pGameIdx=1000&pLanguage=en".
        String terms = "http://localhost:8710/real/Service/CSCenter/Type5/View5.aspx?pGameIdx=1000&pLanguage=" + Locale.getDefault().getLanguage();

        agreement.findViewById(R.id.button_check1_v).performClick();
        assertEquals(terms + "&pTermsType=1&pIsWeb=0", openedPage(agreement));
        agreement.findViewById(R.id.text_check2_h).performClick();
        // Item 2's text opens pTermsType=3, not 2.
        assertEquals(terms + "&pTermsType=3&pIsWeb=0", openedPage(agreement));

        click(R.id.radio_service_beta);
        click(R.id.textview_support);
        String support = openedPage(activity);
        // The support page follows the mode chosen later, beta, so URLs are built when opened, not
        // at launch.
        assertTrue(support.startsWith("http://localhost:8710/beta/Service/CSCenter/Support.aspx?pGameIdx=1000&pLanguage="));
        // The server answers any GET under a known mode with an HTML page, so a real request to
        // the URL gets 200.
        assertEquals(200, ((HttpURLConnection) new URL(support).openConnection()).getResponseCode());

        // Started with no address, the web screen opens empty.
        CommonWebActivity empty = Robolectric.buildActivity(CommonWebActivity.class, new Intent()).setup().get();
        assertNull(shadowOf((WebView) empty.findViewById(R.id.webview_common)).getLastLoadedUrl());
    }
}
