/*
 * Holds one static, process-wide flag that starts false and stays set until reset.
 */
package com.ralvatix.support;

public class GPSupport {
    /**
     * The night-push choice of the terms screen; the login sends it to the platform server.
     */
    public static boolean isAgreedNightPush = false;
}
