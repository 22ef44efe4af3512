/*
 * Plain holder of the signed-in account, filled by RALVATIX from a successful login answer; the
 * linked IDs stay empty until a link-status answer fills them.
 */
package com.ralvatix.core;

/**
 * The logged-in user, as the platform server answered the login.
 */
public class GPUser {
    public String provider = "";		// 로그인 타입 (guest, facebook, googleplus, googleplay)
    public String uid = "";				// IDP ID
    public String platformUID = "";		// UserKey
    public boolean isAgreedPush = false;
    public boolean isAgreedNightPush = false;
    
    // 연동된 계정의 IDP ID (연동 상태 조회 후 채워진다)
    public String facebookID = "";
    public String googlePlusID = "";
    public String googlePlayID = "";
}
