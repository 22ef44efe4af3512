/*
 * A settings screen that shows the signed-in user and routes its buttons to the RALVATIX account
 * calls. A static reference to the open screen lets static callers refresh it or show an alert on
 * it after an asynchronous answer; while no screen is open those static methods do nothing. The
 * link and link-status buttons are enabled only when a user is signed in, and this is checked
 * again on every resume.
 */
package com.ralvatix.layout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvatix.R;
import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.RALVATIX;

// 계정 정보 (설정)
public class AccountInfoActivity extends Activity {
    
    // The open screen, which the static members act on
    private static AccountInfoActivity instance = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountinfo);
        // The most recently created screen wins; the check in onDestroy stops an older screen from
        // clearing it later.
        instance = this;
        
        // The login result comes back to MainActivity, which brings this screen back to show it.
        findViewById(R.id.button_account_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RALVATIX.isCallAccountInfoActivity = true;
                // Uses the SDK context rather than this screen, because this screen finishes right
                // after.
                RALVATIX.ShowLoginPopup(RALVATIX.getContext());
                finish();
            }
        });
        
        findViewById(R.id.button_account_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout's result arrives through the main listener; this handler does not refresh
                // the screen.
                RALVATIX.Logout();
            }
        });
        
        findViewById(R.id.button_account_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RALVATIX.ShowLinkAccountPopup(AccountInfoActivity.this);
            }
        });
        
        findViewById(R.id.button_account_linkstatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RALVATIX.GetAccountLinkStatus();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        showUser();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the current instance clears the reference and the shown flag.
        if (instance == this) {
            instance = null;
            RALVATIX.isShowAccountInfoActivity = false;
        }
    }
    
    // Link account and link status need a logged-in user.
    private void showUser() {
        GPUser user = RALVATIX.getUser();
        TextView text = (TextView)findViewById(R.id.textview_account);
        if (user == null) {
            text.setText("로그인된 유저가 없습니다.");
        } else {
            text.setText("UserKey : " + user.platformUID + "\ntype : " + user.provider + "\nIDP ID : " + user.uid + "\n푸시 수신 : " + (user.isAgreedPush ? "ON" : "OFF"));
        }
        findViewById(R.id.button_account_link).setEnabled(user != null);
        findViewById(R.id.button_account_linkstatus).setEnabled(user != null);
    }
    
    public static void updateControls() {
        if (instance != null)
            instance.showUser();
    }
    
    /**
     * Refreshes the user text first, so the alert appears over up-to-date details.
     */
    public static void showAlert(String message) {
        if (instance == null)
            return;
        
        instance.showUser();
        GPUtil.showAlert(instance, message);
    }
    
    public static void showAlertLinkAccount() {
        GPUser user = RALVATIX.getUser();
        // Shows no alert when no user is signed in.
        if (user != null)
            showAlert("계정 연동 성공 - UserKey : " + user.platformUID);
    }
}
