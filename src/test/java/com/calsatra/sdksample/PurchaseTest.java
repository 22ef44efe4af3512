/*
 * Tests in-app purchase from the IAP Test dialog: the negative button buys on the Google Play
 * store and the positive button on a second store. The SDK starts a screen with
 * RALVATIX.ACTION_PURCHASE aimed at that store's package. The test answers it with receiveResult
 * and checks the billing alert and the server's purchase list. Without a user, or without a
 * purchase token, nothing reaches the server.
 */
package com.calsatra.sdksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.ralvatix.interfaces.RALVATIX;

import org.junit.Test;

import java.util.List;

public class PurchaseTest extends SampleTest {

    /** Presses a store in the IAP Test dialog and returns the purchase screen the SDK opened. */
    private Intent purchaseScreen(int store) {
        click(R.id.textview_iaptest);
        press(store);
        Intent intent = nextStarted(activity);
        assertEquals(RALVATIX.ACTION_PURCHASE, intent.getAction());
        return intent;
    }

    @Test
    public void googleStoreUnpaidGivesFailureCode() throws Exception {
        launch();
        // Item 0 of the sign-in list is the guest sign-in.
        login(0);
        Intent store = purchaseScreen(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("com.calsatra.iap.test", store.getStringExtra(RALVATIX.EXTRA_PRODUCT_ID));

        // An OK result with no purchase token is still a failed billing.
        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("didFinishedBilling : " + RALVATIX.BILLING_FAILED, alertText());
        // The sample logs true here because the request code is the SDK's purchase code.
        assertTrue(logged("[onActivityResult(true)] requestCode : " + RALVATIX.REQUEST_PURCHASE));
        // A failed billing records nothing at the server.
        assertTrue(server.modes.get("alpha").purchases.isEmpty());
    }

    @Test
    public void onestorePaidIsRecordedAtServer() throws Exception {
        launch();
        login(0);
        Intent store = purchaseScreen(AlertDialog.BUTTON_POSITIVE);
        assertEquals("com.skt.skaf.A000Z00040", store.getPackage());
        assertEquals("0910093940", store.getStringExtra(RALVATIX.EXTRA_PRODUCT_ID));

        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, new Intent().putExtra(RALVATIX.EXTRA_PURCHASE_TOKEN, "token-1"));
        waitFor(() -> alertText().equals("didFinishedBilling : " + RALVATIX.BILLING_SUCCESS));
        // The server records "UserKey/store/productId/token", with "1" for this store, for example
        // "U000001/1/0910093940/token-1" for the first new user.
        assertEquals(List.of(RALVATIX.getUser().platformUID + "/1/0910093940/token-1"), server.modes.get("alpha").purchases);
    }

    @Test
    public void purchaseNeedsLoginAndStoreSwitchNeedsAllStores() throws Exception {
        launch();
        // With all stores off, the store chosen in the dialog is not applied.
        RALVATIX.isSupportAllStores = false;
        click(R.id.textview_iaptest);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("didFinishedBilling : " + RALVATIX.BILLING_NOT_LOGGED_IN, alertText());
        // Without a user the SDK reports BILLING_NOT_LOGGED_IN and starts no screen.
        assertNull(nextStarted(activity));

        // Without all stores, the store set at init stays.
        login(0);
        // The positive button still opens the Google Play store, the store set at init.
        assertEquals("com.android.vending", purchaseScreen(AlertDialog.BUTTON_POSITIVE).getPackage());
    }

    @Test
    public void otherRequestCodesAreLeftToTheActivity() {
        launch();
        activity.onActivityResult(1234, Activity.RESULT_OK, null);
        // A request code other than the purchase one is logged as false.
        assertTrue(logged("[onActivityResult(false)] requestCode : 1234"));
    }
}
