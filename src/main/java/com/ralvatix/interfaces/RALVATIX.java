/*
 * Holds the SDK's shared static state (context, listener, device, signed-in user, store type) and
 * turns game calls into dialogs, activities and platform requests. initSDK must run before
 * anything that reads context or device. Each asynchronous result arrives on the main thread and
 * goes to the listener given to setMainListener, which must be set before those replies land. The
 * user is set only by a successful login and cleared only by a successful logout or by initSDK.
 * Purchases and the notification permission need the context to be an Activity that forwards
 * onActivityResult and onCRResume here.
 */
package com.ralvatix.interfaces;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ralvatix.R;
import com.ralvatix.core.GPDevice;
import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.layout.AgreementActivity;
import com.ralvatix.layout.CommonWebActivity;
import com.ralvatix.promotion.GPPromotion;
import com.ralvatix.support.GPSupport;

import org.json.JSONObject;

/**
 * The SDK's entry point: the game calls these static members and hears back through its
 * GPMainListener.
 */
public class RALVATIX {
    
    /**
     * Every callback is made on the main thread from dialog, handler or response code; none of the
     * call sites checks the listener for null.
     */
    public interface GPMainListener {
        void didFinishedShowLogo();
        void didFinishedLogin();
        void didFinishedLoginForLink();
        void didFailedLogin(int code);
        void didFinishedLogout();
        void didFailedLogout();
        void didAgreedTerms();
        void didAgreedTermsAndNightPush();
        void didReceivedResponseCode(int code);
        void didReceivePushUrl(String url);
        void didFinishedBilling(int code);
        void didAllowedPermissions();
        void didFinishedGetAccountLinkStatus();
        void didReceivedBannerLink(String link);
        void didFinishedBanner(String clickUrl);
        void didFinishedAgreedPush();
    }
    
    /**
     * Receives the raw body, or null when there was no 200 answer.
     */
    public interface GPCommonResopnseListener {
        void didReceivedResponse(String response);
    }
    
    // didFinishedBilling codes
    public static final int BILLING_SUCCESS = 0;
    public static final int BILLING_FAILED = 1;				// 스토어에서 취소 또는 미결제
    public static final int BILLING_NOT_LOGGED_IN = 2;
    public static final int BILLING_SERVER_FAILED = 3;
    
    // The store's purchase screen answers RESULT_OK with this extra once paid.
    public static final String ACTION_PURCHASE = "com.ralvatix.action.PURCHASE";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_PURCHASE_TOKEN = "purchaseToken";
    /**
     * onActivityResult claims only REQUEST_PURCHASE, so the host's own request codes must not
     * collide with it.
     */
    public static final int REQUEST_PURCHASE = 7001;
    private static final int REQUEST_PERMISSIONS = 7002;
    // store 0 Google Play, 1 Onestore
    private static final String[] STORE_PACKAGES = {"com.android.vending", "com.skt.skaf.A000Z00040"};
    
    /**
     * These are parallel arrays: the popup shows PROVIDER_NAMES and the clicked index picks the
     * PROVIDERS entry sent to the server, so both must keep the same order and length.
     */
    private static final String[] PROVIDERS = {"guest", "facebook", "googleplus", "googleplay"};
    private static final String[] PROVIDER_NAMES = {"Guest", "Facebook", "Google Plus", "Google Play"};
    
    // The banner kinds of the test popup and the banner types of each, as BannerActivity lays them out
    private static final String[] BANNER_KINDS = {"Slide Top", "Slide Bottom", "Big Basic", "Big Full", "Ending Vertical", "Ending Horizontal"};
    /**
     * Indexed by the position clicked in BANNER_KINDS, so the two arrays must keep the same
     * length; each entry is sent as the types field.
     */
    private static final String[] BANNER_TYPES = {"1,3", "2,4", "5,7,9,10", "6,8,11,12", "13", "14"};
    
    /**
     * In milliseconds, as passed to postDelayed.
     */
    private static final long LOGO_DURATION = 2000;
    private static final String PUSH_CHANNEL = "ralvatix_push";
    
    /**
     * When this is false, setStoreType ignores its argument and purchases use the store 0 that
     * initSDK set.
     */
    public static boolean isSupportAllStores = false;
    /**
     * Set to true by AccountInfoActivity's login button just before that screen finishes.
     */
    public static boolean isCallAccountInfoActivity = false;
    /**
     * Cleared by AccountInfoActivity.onDestroy when the closing screen is the current one.
     */
    public static boolean isShowAccountInfoActivity = false;
    public static String pushAlertMessage = "";
    
    /**
     * Used for dialogs, base URLs and starting activities; the purchase and permission requests
     * cast it to Activity.
     */
    private static Context context = null;
    private static GPMainListener mainListener = null;
    private static String gameKey = "";
    private static int serviceMode = -1;
    private static GPDevice device = null;
    private static GPUser user = null;
    private static int storeType = 0;
    private static String purchaseProductID = "";
    /**
     * Stays true while a permission request is outstanding, so onCRResume knows to check again.
     */
    private static boolean isPermissionPending = false;
    
    public static void initSDK(String key, int mode, boolean isDebug, Context ctx) {
        GPLog.pushLog("[initSDK] gameKey : " + key + " mode : " + mode + " isDebug : " + isDebug);
        
        gameKey = key;
        serviceMode = mode;
        context = ctx;
        device = new GPDevice(ctx);
        // A repeated init drops any signed-in user and resets the store to index 0, Google Play.
        user = null;
        storeType = 0;
        pushAlertMessage = ctx.getString(R.string.push_alert_message);
    }
    
    public static void setContext(Context ctx) { context = ctx; }
    public static Context getContext() { return context; }
    public static void setMainListener(GPMainListener listener) { mainListener = listener; }
    public static GPMainListener getMainListener() { return mainListener; }
    public static void setServiceMode(int mode) { serviceMode = mode; }
    public static int getServiceMode() { return serviceMode; }
    public static GPUser getUser() { return user; }
    public static GPDevice getDevice() { return device; }
    public static String getGameKey() { return gameKey; }
    
    // -1 ALPHA, 0 BETA, 1 REAL
    public static String getPlatformBaseUrl() {
        // Any mode other than -1 and 0 falls through to the real server; for example, 2 selects
        // real.
        if (serviceMode == -1)
            return context.getString(R.string.platform_url_alpha);
        if (serviceMode == 0)
            return context.getString(R.string.platform_url_beta);
        return context.getString(R.string.platform_url_real);
    }
    
    /**
     * Shows the logo for LOGO_DURATION; once it closes, the terms screen follows until the user
     * has agreed to the terms.
     */
    public static void ShowLogoPopup(Context ctx) {
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView logo = new ImageView(ctx);
        logo.setImageResource(R.drawable.ralvatix_logo);
        dialog.setContentView(logo);
        // The dialog cannot be cancelled, so only the delayed dismiss below closes it.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The dismiss listener runs once, whenever the dialog closes, so
                // didFinishedShowLogo fires once per popup.
                mainListener.didFinishedShowLogo();
                
                // Any cached value other than "1", including a key that was never set, counts as
                // not agreed.
                if (!GPUtil.getCacheDataString("agreeterms").equals("1"))
                    ShowAgreementView();
            }
        });
        dialog.show();
        
        // Posted on the main looper to run LOGO_DURATION after show.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, LOGO_DURATION);
    }
    
    public static void ShowLoginPopup(Context ctx) {
        showProviderPopup(ctx, false);
    }
    
    // Links the picked sign-in type to the current user's UserKey
    public static void ShowLinkAccountPopup(Context ctx) {
        showProviderPopup(ctx, true);
    }
    
    /**
     * isLink picks both the title and whether the chosen provider is logged in or linked; the
     * index into PROVIDERS comes straight from the clicked item.
     */
    private static void showProviderPopup(Context ctx, final boolean isLink) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle(isLink ? "계정 연동" : "로그인");
        alert.setItems(PROVIDER_NAMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isLink)
                    linkAccount(PROVIDERS[which]);
                else
                    login(PROVIDERS[which]);
            }
        });
        alert.show();
    }
    
    private static void login(final String provider) {
        GPLog.pushLog("[login] provider : " + provider);
        
        // The night-push choice is read from GPSupport at the moment of the call.
        GPPlatformAPI.login(provider, GPSupport.isAgreedNightPush, new GPCommonResopnseListener() {
            @Override
            public void didReceivedResponse(String response) {
                JSONObject json = GPPlatformAPI.toJSON(response);
                int code = GPPlatformAPI.getCode(json);
                // This also covers a missing answer: toJSON(null) yields {}, whose code reads as
                // ERROR_NETWORK, so the listener gets -1.
                if (code != 0) {
                    mainListener.didFailedLogin(code);
                    return;
                }
                
                // A new object replaces the old user only on success, so a failed login keeps the
                // previous user. The linked IDs start empty.
                GPUser newUser = new GPUser();
                newUser.provider = provider;
                newUser.uid = json.optString("uid");
                newUser.platformUID = json.optString("userKey");
                newUser.isAgreedPush = json.optBoolean("push");
                newUser.isAgreedNightPush = json.optBoolean("nightPush");
                user = newUser;
                mainListener.didFinishedLogin();
            }
        });
    }
    
    private static void linkAccount(String provider) {
        GPLog.pushLog("[linkAccount] provider : " + provider);
        
        // user.platformUID is read without a null check, so this may only be reached with a
        // signed-in user; AccountInfoActivity disables its link button when there is none.
        GPPlatformAPI.linkAccount(user.platformUID, provider, new GPCommonResopnseListener() {
            @Override
            public void didReceivedResponse(String response) {
                int code = GPPlatformAPI.getCode(GPPlatformAPI.toJSON(response));
                // Link failures are reported through didFailedLogin, with the server's code.
                if (code != 0)
                    mainListener.didFailedLogin(code);
                else
                    mainListener.didFinishedLoginForLink();
            }
        });
    }
    
    public static void GetAccountLinkStatus() {
        // Captures the user now, so the answer fills in the IDs of this user even if a logout or
        // another login replaces user in the meantime.
        final GPUser linkedUser = user;
        if (linkedUser == null)
            return;
        
        GPPlatformAPI.getLinkStatus(linkedUser.platformUID, new GPCommonResopnseListener() {
            @Override
            public void didReceivedResponse(String response) {
                JSONObject json = GPPlatformAPI.toJSON(response);
                // On any failure the listener is not called.
                if (GPPlatformAPI.getCode(json) != 0)
                    return;
                
                // optString gives "" for a missing key, so a provider that is not linked reads as
                // empty.
                linkedUser.facebookID = json.optString("facebook");
                linkedUser.googlePlusID = json.optString("googleplus");
                linkedUser.googlePlayID = json.optString("googleplay");
                mainListener.didFinishedGetAccountLinkStatus();
            }
        });
    }
    
    public static void Logout() {
        // Without a signed-in user the failure is reported at once, and no request is sent.
        if (user == null) {
            mainListener.didFailedLogout();
            return;
        }
        
        GPPlatformAPI.logout(user.platformUID, new GPCommonResopnseListener() {
            @Override
            public void didReceivedResponse(String response) {
                if (GPPlatformAPI.getCode(GPPlatformAPI.toJSON(response)) != 0) {
                    mainListener.didFailedLogout();
                    return;
                }
                
                // Only a code-0 answer clears the user; a network failure keeps the session.
                user = null;
                mainListener.didFinishedLogout();
            }
        });
    }
    
    public static void AgreePushNotification(boolean isAgreed) {
        // Captured for the same reason as in GetAccountLinkStatus, so the answer updates the user
        // who made the request.
        final GPUser pushUser = user;
        if (pushUser == null) {
            GPLog.pushLog("[AgreePushNotification] not logged in");
            return;
        }
        
        GPPlatformAPI.agreePush(pushUser.platformUID, isAgreed, new GPCommonResopnseListener() {
            @Override
            public void didReceivedResponse(String response) {
                JSONObject json = GPPlatformAPI.toJSON(response);
                if (GPPlatformAPI.getCode(json) != 0)
                    return;
                
                // Stores the server's value rather than isAgreed, so the flag shows what the
                // server recorded.
                pushUser.isAgreedPush = json.optBoolean("push");
                mainListener.didFinishedAgreedPush();
            }
        });
    }
    
    /**
     * After the given seconds, a notification with the message that opens the app.
     */
    public static void SendLocalPushNotification(int seconds, final String message) {
        // The application context is used for the work done after the delay.
        final Context app = context.getApplicationContext();
        
        // seconds * 1000L is widened to long before the multiplication, so large values do not
        // overflow an int; 90 gives 90000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel again with the same ID does not duplicate it, so this runs on
                // every send.
                manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
                
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                // Tapping the notification opens the app's launch activity; FLAG_IMMUTABLE stops
                // the receiver from filling in that intent.
                Notification notification = new Notification.Builder(app, PUSH_CHANNEL)
                        .setSmallIcon(R.drawable.ralvatix_logo)
                        .setContentTitle(app.getApplicationInfo().loadLabel(app.getPackageManager()))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(app, 0, launch, PendingIntent.FLAG_IMMUTABLE))
                        .build();
                // The fixed ID 1 means a later notification replaces one that is still showing.
                manager.notify(1, notification);
                GPLog.pushLog("[SendLocalPushNotification] " + message);
            }
        }, seconds * 1000L);
    }
    
    public static void ShowBannerTestPopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("배너 테스트");
        alert.setItems(BANNER_KINDS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: picking "Big Basic" (index 2) requests types "5,7,9,10".
                GPPromotion.loadBanners(BANNER_TYPES[which]);
            }
        });
        alert.show();
    }
    
    public static void ShowAlertForBannerTestPopup(String message) {
        GPUtil.showAlert(message);
    }
    
    public static void ShowSupportView() {
        Intent intent = new Intent(context, CommonWebActivity.class);
        // The query carries the game key and the device's language code from initSDK, for example
        // pLanguage=ko.
        intent.putExtra("url", String.format("%s/Service/CSCenter/Support.aspx?pGameIdx=%s&pLanguage=%s", getPlatformBaseUrl(), gameKey, device.locale));
        context.startActivity(intent);
    }
    
    public static void ShowAgreementView() {
        context.startActivity(new Intent(context, AgreementActivity.class));
    }
    
    /**
     * Asks for the notification permission while it is not granted; didAllowedPermissions fires
     * once it is, here or on a later resume.
     */
    public static void checkPermissions() {
        // Below Android 13 (TIRAMISU), or once the permission is granted, execution falls through
        // and reports success at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // The permission result is not read here; onCRResume checks the grant again when the
            // activity resumes.
            isPermissionPending = true;
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_PERMISSIONS);
            return;
        }
        
        isPermissionPending = false;
        GPLog.pushLog("[checkPermissions] allowed");
        mainListener.didAllowedPermissions();
    }
    
    // The store set at init stays unless all stores are supported.
    public static void setStoreType(int type) {
        // Example: with isSupportAllStores false, setStoreType(1) leaves storeType at 0, and the
        // log shows "1 storeType : 0".
        if (isSupportAllStores)
            storeType = type;
        GPLog.pushLog("[setStoreType] " + type + " storeType : " + storeType);
    }
    
    /**
     * Opens the store's purchase screen; its answer comes back through onActivityResult.
     */
    public static void PurchaseItem(String productID) {
        if (user == null) {
            mainListener.didFinishedBilling(BILLING_NOT_LOGGED_IN);
            return;
        }
        
        // Kept for onActivityResult, which sends it with the token; a second purchase started
        // before the first returns overwrites it.
        purchaseProductID = productID;
        Intent intent = new Intent(ACTION_PURCHASE);
        // storeType indexes STORE_PACKAGES, so it must be 0 or 1.
        intent.setPackage(STORE_PACKAGES[storeType]);
        intent.putExtra(EXTRA_PRODUCT_ID, productID);
        try {
            ((Activity) context).startActivityForResult(intent, REQUEST_PURCHASE);
        } catch (ActivityNotFoundException e) {
            // No installed store handles the action; this is reported as a plain failure.
            mainListener.didFinishedBilling(BILLING_FAILED);
        }
    }
    
    /**
     * True for the SDK's own requests, which it handles here; false for any other.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PURCHASE)
            return false;
        
        String token = (data == null) ? null : data.getStringExtra(EXTRA_PURCHASE_TOKEN);
        // A cancel, a missing token or a user who logged out in the meantime all report
        // BILLING_FAILED without contacting the server.
        if (resultCode != Activity.RESULT_OK || token == null || user == null) {
            mainListener.didFinishedBilling(BILLING_FAILED);
            return true;
        }
        
        GPPlatformAPI.purchase(user.platformUID, storeType, purchaseProductID, token, new GPCommonResopnseListener() {
            @Override
            public void didReceivedResponse(String response) {
                boolean isRecorded = GPPlatformAPI.getCode(GPPlatformAPI.toJSON(response)) == 0;
                // A network failure also maps to BILLING_SERVER_FAILED, because its code reads as
                // -1.
                mainListener.didFinishedBilling(isRecorded ? BILLING_SUCCESS : BILLING_SERVER_FAILED);
            }
        });
        return true;
    }
    
    /**
     * The start, pause and destroy hooks only write to the log.
     */
    public static void onCRStart(Activity activity) {
        GPLog.pushLog("[onCRStart] " + activity.getLocalClassName());
    }
    
    public static void onCRResume(Activity activity) {
        GPLog.pushLog("[onCRResume] " + activity.getLocalClassName());
        
        // Checks again only while a request is pending and the grant is now present;
        // checkPermissions then clears the flag and fires didAllowedPermissions.
        if (isPermissionPending && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
            checkPermissions();
    }
    
    public static void onCRPause(Activity activity) {
        GPLog.pushLog("[onCRPause] " + activity.getLocalClassName());
    }
    
    public static void onCRDestroy(Activity activity) {
        GPLog.pushLog("[onCRDestroy] " + activity.getLocalClassName());
    }
}
