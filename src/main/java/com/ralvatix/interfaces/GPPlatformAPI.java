/*
 * Each public wrapper maps one SDK action to an endpoint name and a flat name/value list. request
 * builds the form body, posts it on a new thread, and hands the raw text back through a
 * main-looper Handler. toJSON and getCode let callers treat a missing answer and an unparsable
 * answer alike as ERROR_NETWORK. The login, link and terms calls read RALVATIX.getDevice(), so
 * initSDK must have run before them.
 */
package com.ralvatix.interfaces;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The SDK's calls to the platform server of the current service mode. Each call is a POST of form
 * fields to <base URL>/api/<name>, sent off the main thread; the listener gets the JSON answer on
 * the main thread, or null when the server could not be reached or answered with an error status.
 * An answer's "code" is 0 on success.
 */
public class GPPlatformAPI {
    
    // The code of a request that got no answer
    public static final int ERROR_NETWORK = -1;
    
    public static void login(String provider, boolean isAgreedNightPush, RALVATIX.GPCommonResopnseListener listener) {
        // Booleans and ints are turned into text by String.valueOf in request, so nightPush is
        // sent as true or false.
        request("login", listener, "device", RALVATIX.getDevice().deviceID, "provider", provider, "nightPush", isAgreedNightPush);
    }
    
    public static void logout(String userKey, RALVATIX.GPCommonResopnseListener listener) {
        request("logout", listener, "userKey", userKey);
    }
    
    public static void linkAccount(String userKey, String provider, RALVATIX.GPCommonResopnseListener listener) {
        request("link", listener, "userKey", userKey, "device", RALVATIX.getDevice().deviceID, "provider", provider);
    }
    
    public static void getLinkStatus(String userKey, RALVATIX.GPCommonResopnseListener listener) {
        request("linkStatus", listener, "userKey", userKey);
    }
    
    public static void agreePush(String userKey, boolean isAgreed, RALVATIX.GPCommonResopnseListener listener) {
        request("push", listener, "userKey", userKey, "agree", isAgreed);
    }
    
    public static void agreeTerms(boolean isAgreedNightPush, RALVATIX.GPCommonResopnseListener listener) {
        request("terms", listener, "device", RALVATIX.getDevice().deviceID, "nightPush", isAgreedNightPush);
    }
    
    // types : the banner types of one kind, comma separated
    public static void getBanners(String types, RALVATIX.GPCommonResopnseListener listener) {
        request("banners", listener, "types", types);
    }
    
    public static void sendBannerAction(int action, String bannerID, RALVATIX.GPCommonResopnseListener listener) {
        request("bannerAction", listener, "bannerID", bannerID, "action", action);
    }
    
    public static void purchase(String userKey, int storeType, String productID, String purchaseToken, RALVATIX.GPCommonResopnseListener listener) {
        request("purchase", listener, "userKey", userKey, "store", storeType, "productId", productID, "token", purchaseToken);
    }
    
    /**
     * The answer as JSON; an empty object when there is none, so its code reads as ERROR_NETWORK.
     */
    public static JSONObject toJSON(String response) {
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            // Catching Exception covers any failure to parse, so callers never get a throw from
            // here.
            return new JSONObject();
        }
    }
    
    public static int getCode(JSONObject json) {
        // Example: {"code":3} gives 3, while {} or an answer without a code gives -1.
        return json.optInt("code", ERROR_NETWORK);
    }
    
    // fields : name, value, name, value, ...
    private static void request(final String api, final RALVATIX.GPCommonResopnseListener listener, final Object... fields) {
        // The base URL is read when the call is made, so a later setServiceMode affects only later
        // calls.
        final String url = RALVATIX.getPlatformBaseUrl() + "/api/" + api;
        // The Handler is created on the calling thread but bound to the main looper, so the
        // listener runs on the UI thread even when request is called from another thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    StringBuilder body = new StringBuilder();
                    // Fields must come in pairs; an odd count makes fields[i + 1] throw, which is
                    // caught below, so the listener gets null. Example: ("userKey", "k 1",
                    // "agree", true) becomes userKey=k+1&agree=true, with the names left
                    // unencoded.
                    for (int i = 0; i < fields.length; i += 2) {
                        body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
                    }
                    GPLog.pushLog("[GPPlatformAPI] " + url + " " + body);
                    
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // setDoOutput switches HttpURLConnection's default method to POST.
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
                    
                    // Any status but 200 leaves response null, the same result as an unreachable
                    // server.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // Reads until read returns -1; the > 0 test also ends the loop on a
                        // zero-length read.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        response = out.toString("UTF-8");
                    }
                    GPLog.pushLog("[GPPlatformAPI] " + api + " : " + connection.getResponseCode() + " " + response);
                } catch (Exception e) {
                    GPLog.pushLog("[GPPlatformAPI] " + api + " failed : " + e);
                }
                
                // Copied into a final local so the posted Runnable can capture it.
                final String result = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on success and on failure alike, so every listener must handle
                        // null.
                        listener.didReceivedResponse(result);
                    }
                });
            }
        }).start();
    }
}
