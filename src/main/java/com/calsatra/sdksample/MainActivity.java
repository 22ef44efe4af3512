/*
 * A sample screen that drives the RALVATIX SDK: onCreate shows the version, wires the buttons,
 * initializes the SDK with a listener, restores the saved service mode, logs the signing-key hash
 * and then shows the logo popup. The service mode is kept as the string ALPHA, BETA or REAL under
 * the cache key "servicemode" and passed to RALVATIX.setServiceMode as -1, 0 or 1. Both the radio
 * buttons and initServiceMode write this pair. Lifecycle and activity-result events are forwarded
 * to the SDK. Login, logout and link results come back through the listener and are shown either
 * in this activity's dialog or in AccountInfoActivity, depending on the SDK's static flags.
 */
package com.calsatra.sdksample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.layout.AccountInfoActivity;
import com.ralvatix.layout.LogViewerActivity;

import java.security.MessageDigest;

public class MainActivity extends Activity{

	private static String TAG = "MainActivity";
	
	/**
	 * Set to this in onCreate before anything else runs; setVersion returns early while it is
	 * still null.
	 */
	private Context mContext = null;
	
	/**
	 * Passed as the first argument to RALVATIX.initSDK.
	 */
	private final String GAME_KEY = "1000"; // 발급받은 GAME KEY
	
	/**
	 * Filled by setVersion from the installed package info, not from BuildConfig, and shown in the
	 * info text view.
	 */
	private String versionName;
	private int versionCode;
	
	private static boolean isCreated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		GPLog.pushLog("[MainActivity] onCreate");
		
		super.onCreate(savedInstanceState);
        
        // Must come before setVersion, initSDK and the click handlers, which all use mContext.
        mContext = this;
        
        // The layout has to be set before setVersion, initControls and initServiceMode look up
        // views with findViewById.
        setContentView(R.layout.activity_main);
        
        setVersion();
    	
    	// The order below matters. initSDK starts the SDK with mode -1, then initServiceMode
    	// replaces that with the cached mode, and only then does getAppKeyHash read getServiceMode
    	// to decide whether to log the hash.
    	initControls();
    	
    	// Initialize the SDK
    	initSDK();
    	
    	// Set Developing, Test, Licensing mode
    	initServiceMode();
    	
    	// Print out KEY HASH
    	getAppKeyHash();
    	
    	// Runs after setMainListener in initSDK, so the listener is in place for
    	// didFinishedShowLogo.
    	RALVATIX.ShowLogoPopup(mContext);
    }
	
    @Override
	public void onStart() {
		super.onStart();
		// Each lifecycle hook calls super first and then passes the activity to the matching
		// RALVATIX hook.
		RALVATIX.onCRStart(this);
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		RALVATIX.onCRDestroy(this);
	}
    
    @Override
	protected void onResume() {
	    super.onResume();
	    RALVATIX.onCRResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		RALVATIX.onCRPause(this);
	}
	
	@Override
	public void onBackPressed() {
		GPLog.pushLog("onBackPressed");
		// finish alone would leave the process alive. System.exit(0) ends it, so static SDK fields
		// such as isShowAccountInfoActivity start over on the next launch.
		finish();
		System.exit(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK gets the result first. Only when it returns false, meaning it did not handle the
		// result, does the base Activity handle it. Both branches log the request code, result
		// code and intent.
		if( !RALVATIX.onActivityResult(requestCode, resultCode, data) ) {
			GPLog.pushLog("[onActivityResult(false)] requestCode : " + requestCode + " resultCode : " + resultCode + " data : " + data);
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			GPLog.pushLog("[onActivityResult(true)] requestCode : " + requestCode + " resultCode : " + resultCode + " data : " + data);
		}
	} 
	
	/**
	 * Shows the message in a centered three-line TextView, with one button that only dismisses the
	 * dialog. The listener callbacks use it when AccountInfoActivity is not the screen that should
	 * show the result.
	 */
	private void showAlert(String message) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	TextView view = new TextView(this);
        view.setLines(3);
        view.setText(message);
        view.setGravity(Gravity.CENTER);
		alert.setView(view);
	    alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id) {
	    		dialog.dismiss();
	    	}
	    });
	    
	    alert.show();
	}
	
	private void getAppKeyHash() {
		
        // Only mode -1 (ALPHA) logs the hash. Because initServiceMode runs first, this reflects
        // the cached mode rather than the mode passed to initSDK.
        if( RALVATIX.getServiceMode() != -1 ) {
        	return;
        }
	    
	    PackageInfo packageInfo;
		try {
			// GET_SIGNATURES makes packageInfo.signatures hold the app's signing certificates, and
			// each one is hashed below.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			
			for (Signature signature : packageInfo.signatures) {
				// Each signature is hashed on its own. A SHA-1 digest is 20 bytes, which encodes
				// to 28 Base64 characters. Base64.DEFAULT also appends a line break.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				final String signatureBase64 = new String(Base64.encode(md.digest(), Base64.DEFAULT));
				// The hash goes only to GPLog. It is not shown on screen.
				GPLog.pushLog("[getAppKeyHash] Hash key : " + signatureBase64);
			}
			
		} catch (Exception e) {
		}
	}
	
	private void setVersion() {
    	
		if (mContext == null) return;
		
		PackageInfo pinfo = null;
    	
		try {
			// Flag 0 asks for no extra data. If the package is not found, pinfo stays null and the
			// method returns at the next check.
			pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			
		}
		
		if (pinfo == null) return;
    	  
    	versionName = pinfo.versionName;
		versionCode = pinfo.versionCode;
		
		TextView textviewInfo = (TextView)findViewById(R.id.textview_info);
	    
	    // The null check lets a layout without textview_info pass. For example, versionName 1.0.0
	    // and versionCode 101 give "Ver. 1.0.0(101)".
	    if( textviewInfo != null)
	    	textviewInfo.setText(String.format("Ver. %s(%d)", versionName, versionCode) );
    	   
    }
	
	
	/**
	 * Attaches click handlers only; nothing runs until a view is tapped. The radio buttons are
	 * null-checked, but the other views are used directly, so the layout must contain every one of
	 * those ids.
	 */
	private void initControls()
	{
		// setting
		TextView btnSettings = (TextView)findViewById(R.id.textview_settings);
		// Opens the account screen through showAccountInfoActivity, which also sets the SDK's
		// account-screen flags.
		btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showAccountInfoActivity();
            	GPLog.pushLog("[setOnClickListener] push settings button.");
            }
        });
		
		// Alpha
		RadioButton btnAlpha = (RadioButton)findViewById(R.id.radio_service_alpha);
		if( btnAlpha != null ) {
			btnAlpha.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each radio button writes the cached string and the SDK mode together, so a
					// later initServiceMode restores the same pair. The mapping is ALPHA to -1,
					// BETA to 0 and REAL to 1, and the read-back log confirms what was stored.
					GPUtil.setCacheDataString("servicemode", "ALPHA");
					RALVATIX.setServiceMode(-1);
					GPLog.pushLog("serviceMode : " + GPUtil.getCacheDataString("servicemode"));
				}
			});
		}
		
		// Beta
		RadioButton btnBeta = (RadioButton)findViewById(R.id.radio_service_beta);
		if( btnBeta != null ) {
			btnBeta.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GPUtil.setCacheDataString("servicemode", "BETA");
					RALVATIX.setServiceMode(0);
					GPLog.pushLog("serviceMode : " + GPUtil.getCacheDataString("servicemode"));
				}
			});
		}
		
		// Real
		RadioButton btnReal = (RadioButton)findViewById(R.id.radio_service_real);
		if( btnReal != null ) {
			btnReal.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GPUtil.setCacheDataString("servicemode", "REAL");
					RALVATIX.setServiceMode(1);
					GPLog.pushLog("serviceMode : " + GPUtil.getCacheDataString("servicemode"));
				}
			});
		}
		
		// Clear Cache
		TextView btnClearCache = (TextView)findViewById(R.id.textview_clearCache);
		btnClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Asks for confirmation before anything is cleared; see showAlertClearCache.
            	showAlertClearCache();
            	GPLog.pushLog("[setOnClickListener] clear cache");
            }
        });
		
		// Log Viewer
		TextView btnLogViewer = (TextView)findViewById(R.id.textview_logviewer);
		btnLogViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(mContext, LogViewerActivity.class);
        		mContext.startActivity(intent);
            	GPLog.pushLog("[setOnClickListener] show log viewer");
            }
        });
		
		// Login
		TextView btnLogin = (TextView)findViewById(R.id.textview_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// The outcome arrives later through didFinishedLogin or didFailedLogin on the
            	// listener set in initSDK.
            	RALVATIX.ShowLoginPopup(mContext);
            	GPLog.pushLog("[setOnClickListener] login");
            }
        });
		
		// Logout
		TextView btnLogout = (TextView)findViewById(R.id.textview_logout);
		btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The outcome arrives through didFinishedLogout or didFailedLogout.
            	RALVATIX.Logout();
            	GPLog.pushLog("[setOnClickListener] logout");
            }
        });
		
		// Local Push
		TextView btnLocalPush = (TextView)findViewById(R.id.textview_localpush);
		btnLocalPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
    			// The toast uses the context given to RALVATIX.setContext in initSDK. The
    			// notification is scheduled with 5 as its first argument and the text "Local Push
    			// Test".
    			Toast.makeText(RALVATIX.getContext(), "5초 후 로컬 푸시 메시지가 전송됩니다.", Toast.LENGTH_LONG).show();
    			RALVATIX.SendLocalPushNotification(5, "Local Push Test");
            	GPLog.pushLog("[setOnClickListener] local push");
            }
        });
		
		// IAP Test
		TextView btnIAPTest = (TextView)findViewById(R.id.textview_iaptest);
		btnIAPTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	GPLog.pushLog("[setOnClickListener] IAP Test");
            	showAlertIAPTest();
            }
        });
		
		// Promotion
		TextView btnPromotion = (TextView)findViewById(R.id.textview_promotion);
		btnPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	GPLog.pushLog("[setOnClickListener] Promotion");
            	RALVATIX.ShowBannerTestPopup();
            }
        });
		
		// Support
		TextView btnSupport = (TextView)findViewById(R.id.textview_support);
		btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	GPLog.pushLog("[setOnClickListener] Support");
            	RALVATIX.ShowSupportView();
            }
        });
		
		// Agreement
		TextView btnAgreement = (TextView)findViewById(R.id.textview_agreement);
		btnAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	GPLog.pushLog("[setOnClickListener] Agreement");
            	RALVATIX.ShowAgreementView();
            }
        });
		
		// Push On/OFF
		TextView btnPushOnOff = (TextView)findViewById(R.id.textview_pushonoff);
		btnPushOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	GPLog.pushLog("[setOnClickListener] Push On/Off");
                
                
            	// Inside the anonymous listener, this is the listener, so the dialog and its view
            	// are built from MainActivity.this.
            	AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            	String message = "푸시 On/Off 설정을 진행합니다. ON 또는 OFF로 설정하십시요.";
            	TextView view = new TextView(MainActivity.this);
                view.setLines(3);
                view.setText(message);
                view.setGravity(Gravity.CENTER);
    			alert.setView(view);
    		    // ON and OFF pass true and false to AgreePushNotification. The SDK then reports
    		    // through didFinishedAgreedPush, which shows the user's resulting setting.
    		    alert.setPositiveButton("ON", new DialogInterface.OnClickListener() {
    		    	public void onClick(DialogInterface dialog, int id) {
    		    		RALVATIX.AgreePushNotification(true);
    		    		dialog.dismiss();
    		    	}
    		    });
    		    
    		    alert.setNegativeButton("OFF", new DialogInterface.OnClickListener() {
    		    	public void onClick(DialogInterface dialog, int id) {
    		    		RALVATIX.AgreePushNotification(false);
    		    		dialog.dismiss();
    		    	}
    		    });
    		    
    		    alert.show();
            }
        });
		

	}
	
	/**
	 * Restores the cached service mode at startup and checks the matching radio button. Children
	 * 0, 1 and 2 of the group must be the ALPHA, BETA and REAL buttons, in that order. If the
	 * cached string is none of the three, no branch runs: setServiceMode is not called and no
	 * button is checked.
	 */
	private void initServiceMode() {
		
		GPLog.pushLog("initServiceMode");
		
		RadioGroup radioServiceMode = (RadioGroup)findViewById(R.id.radiogroup_servicemode);
		
		if( radioServiceMode == null ) return;
        
		String serviceMode = GPUtil.getCacheDataString("servicemode");
		GPLog.pushLog("[Cached] Service Mode : " + serviceMode);
		
        // Calling length() here requires the cache to return a non-null string. An empty value is
        // treated as no saved mode and defaults to ALPHA (-1), which is also written back.
        if (serviceMode.length() <= 0) {
			GPUtil.setCacheDataString("servicemode", "ALPHA");
		    RALVATIX.setServiceMode(-1);
		    
		    ((RadioButton)radioServiceMode.getChildAt(0)).setChecked(true);
            
        }
        else {
	        if (serviceMode.equals("ALPHA")) {
	        	GPUtil.setCacheDataString("servicemode", "ALPHA"); 
		        RALVATIX.setServiceMode(-1);
		        
		        ((RadioButton)radioServiceMode.getChildAt(0)).setChecked(true);
	        }
	        else if (serviceMode.equals("BETA")) {
	        	GPUtil.setCacheDataString("servicemode", "BETA");
		        RALVATIX.setServiceMode(0);
		        
		        ((RadioButton)radioServiceMode.getChildAt(1)).setChecked(true);
	        }
	        else if (serviceMode.equals("REAL")) {
	        	GPUtil.setCacheDataString("servicemode", "REAL");
		        RALVATIX.setServiceMode(1);
		        
		        ((RadioButton)radioServiceMode.getChildAt(2)).setChecked(true);
	        }
        }
	}
		
	/*
	 * Initialize the SDK
	 */
	private void initSDK(){
		
		// The context is set before initSDK. RALVATIX.getContext, used by the local-push toast,
		// reads it back.
		RALVATIX.setContext(mContext);
		// Only a starting value, because initServiceMode runs next in onCreate and applies the
		// cached mode.
		int mode = -1;
		GPLog.pushLog("[initSDK] mode : " + mode);
		
		// Set before initSDK is called, so the flag is already in place while the SDK starts.
		RALVATIX.isSupportAllStores = true;
		RALVATIX.initSDK(GAME_KEY, mode, true, mContext);
		
		
		// All later SDK results arrive through this listener, so it is registered before any popup
		// or login can run.
		RALVATIX.setMainListener(new RALVATIX.GPMainListener() {
		
			@Override
			public void didFinishedShowLogo() {
			
				GPLog.pushLog("didFinishedShowLogo");
				
			}
		
			@Override
			public void didFinishedLogin() {
			
				GPLog.pushLog("didFinishedLogin");
				
				// final so the delayed Runnable below can capture it. A null user ends the
				// callback without an alert.
				final GPUser user = RALVATIX.getUser();
				
				if (user == null) {
					return;
				}
				
				// When the SDK flag asks for the account screen, showAccountInfoActivity opens it
				// and clears the flag. The alert is posted 100 ms later on this thread's Handler,
				// while updateControls runs at once.
				if( RALVATIX.isCallAccountInfoActivity ) {
					GPLog.pushLog("RALVATIX.isCallAccountInfoActivity is true.");
					showAccountInfoActivity();
					(new Handler()).postDelayed(new Runnable() {
						@Override
						public void run() {
							
							AccountInfoActivity.showAlert("로그인 성공 - type : " + user.provider + " IDP ID : " + user.uid + " UserKey : " + user.platformUID + " 푸시 수신 : " + ((user.isAgreedPush) ? "ON" : "OFF") + " 야간 푸시 수신 : " + ((user.isAgreedNightPush) ? "ON" : "OFF"));
							
						}
					}, 100);
					AccountInfoActivity.updateControls();
				}
				else {
					showAlert("로그인 성공 - type : " + user.provider + " IDP ID : " + user.uid + " UserKey : " + user.platformUID + " 푸시 수신 : " + ((user.isAgreedPush) ? "ON" : "OFF") + " 야간 푸시 수신 : " + ((user.isAgreedNightPush) ? "ON" : "OFF"));
				}
				
			}
		
			@Override
			public void didFinishedLoginForLink() {

				GPLog.pushLog("didFinishedLoginForLink");
            	// The result of a link login always goes to AccountInfoActivity, whatever the
            	// flags say.
            	AccountInfoActivity.showAlertLinkAccount();
			
			}
		
			@Override
			public void didFailedLogin(final int code) {
			
				// Same routing as a successful login: either the account screen with a delayed
				// alert, or this activity's dialog. The failure code is shown in both cases.
				if( RALVATIX.isCallAccountInfoActivity ) {
					GPLog.pushLog("RALVATIX.isCallAccountInfoActivity is true.");
					showAccountInfoActivity();
					(new Handler()).postDelayed(new Runnable() {
						@Override
						public void run() {
							AccountInfoActivity.showAlert("로그인 실패 - code : " + code);
						}
					}, 100);
				}
				else {
					GPLog.pushLog("didFailedLogin - code : " + code);
					showAlert("로그인 실패 - code : " + code);
				}

			}
		
			@Override
			public void didFinishedLogout() {
			
				GPLog.pushLog("didFinishedLogout");
				
				// isShowAccountInfoActivity is set to true by showAccountInfoActivity and is never
				// reset in this file. Once the account screen has been opened, logout results go
				// to its static alert.
				if( RALVATIX.isShowAccountInfoActivity == false ) {
					GPLog.pushLog("RALVATIX.isShowAccountInfoActivity is true.");
					showAlert("로그아웃 성공");
				}
				else {
					AccountInfoActivity.showAlert("로그아웃 성공");
				}
				

			}
		
			@Override
			public void didFailedLogout() {
			
				GPLog.pushLog("didFailedLogout");
				
				if( RALVATIX.isShowAccountInfoActivity == false ) {
					GPLog.pushLog("RALVATIX.isShowAccountInfoActivity is true.");
					showAlert("로그아웃 실패");
				}
				else {
					AccountInfoActivity.showAlert("로그아웃 실패");
				}
				

			}
		
			@Override
			public void didAgreedTerms() {
			
				GPLog.pushLog("didAgreedTerms");

			}
		
			@Override
			public void didAgreedTermsAndNightPush() {
			
				GPLog.pushLog("didAgreedTermsAndNightPush");

			}
		
			@Override
			public void didReceivedResponseCode(int code) {
			
				
				
			}
		
			@Override
			public void didReceivePushUrl(String url) {
			
				// The received URL is shown in a dialog and logged. It is not opened.
				showAlert(String.format("푸시 링크 URL 수신 : %s", url));
				
				GPLog.pushLog("didReceivePushUrl : " + url);

			}
		
			@Override
			public void didFinishedBilling(int code) {
			
				GPLog.pushLog("didFinishedBilling : " + code);
				// Shows the billing result code from the purchases started in showAlertIAPTest.
				showAlert(String.format("didFinishedBilling : %d", code));
				
			}
		
			@Override
			public void didAllowedPermissions() {
			
				
				
			}

			
			@Override
			public void didFinishedGetAccountLinkStatus() {
				
				GPLog.pushLog("didFinishedGetAccountLinkStatus");
				
				// Builds a multi-line summary of the linked account IDs and shows it through
				// AccountInfoActivity, even when that screen was not opened from here.
				GPUser user = RALVATIX.getUser();
				
				if (user == null) {
					return;
				}
				
				String str = "[연동 상태] \n\n UserKey : "
				+ user.platformUID + "\n"
				+ "Facebook ID : " + user.facebookID + "\n"
				+ "Google Plus ID : " + user.googlePlusID + "\n"
				+ "Google Play ID : " + user.googlePlayID;
				
				AccountInfoActivity.showAlert(String.format(str));
				
			}

			@Override
			public void didReceivedBannerLink(String link) {
			
				// The deep-link text is shown inside the SDK's banner test popup, not in this
				// activity's dialog.
				RALVATIX.ShowAlertForBannerTestPopup(String.format("[Deep Link] linkURL : %s", link));
				
				GPLog.pushLog("[Deep Link] didReceivedBannerLink - linkURL : " + link);
				
			}

			@Override
			public void didFinishedBanner(String clickUrl) {
			
				GPLog.pushLog("didFinishedBanner - name : " + clickUrl);
				
			}

			@Override
			public void didFinishedAgreedPush() {
			
				GPLog.pushLog("didFinishedAgreedPush");
				
				GPUser user = RALVATIX.getUser();
				if (user == null) return;
				
				if( user.isAgreedPush ) {
					// Shown through GPUtil.showAlert, not this activity's showAlert, and based on
					// the user's isAgreedPush after the change.
					GPUtil.showAlert("\n해당 유저의 푸시 수신 설정을 ON으로 설정하였습니다.");
				}
				else {
					GPUtil.showAlert("\n해당 유저의 푸시 수신 설정을 OFF로 설정하였습니다.");
				}
				
			}
			
		});
		
		// Check permissions
		RALVATIX.checkPermissions();
	}
	
	/**
	 * Sets isShowAccountInfoActivity so later logout results go to the account screen. Clears
	 * isCallAccountInfoActivity so the next login callback does not open the screen again.
	 */
	private void showAccountInfoActivity() {
		
		RALVATIX.isShowAccountInfoActivity = true;
		RALVATIX.isCallAccountInfoActivity = false;
		
		Intent intent = new Intent(mContext, AccountInfoActivity.class);
		// setFlags replaces any flags on the intent with FLAG_ACTIVITY_BROUGHT_TO_FRONT before the
		// start.
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		
		mContext.startActivity(intent);
		
		
	}
	
	
	/**
	 * Each button sets the store type and then buys that store's product id. The first button uses
	 * type 1 and the second uses type 0. The result arrives through didFinishedBilling.
	 */
	protected void showAlertIAPTest() {
		 
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	String message = "Which store do you want to test for IAP?";
    	TextView view = new TextView(this);
        view.setLines(3);
        view.setText(message);
        view.setGravity(Gravity.CENTER);
		alert.setView(view);
	    
	    alert.setPositiveButton("Onestore", new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int id) {
	    		RALVATIX.setStoreType(1);
	    		RALVATIX.PurchaseItem("0910093940");
	    		dialog.dismiss();
	    	}
	    });
	    
	    alert.setNegativeButton("Google Store", new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int id) {
	    		RALVATIX.setStoreType(0);
	    		
	    		RALVATIX.PurchaseItem("com.calsatra.iap.test");
	    		dialog.dismiss();
	    	}
	    });
	    
	    alert.show();
		
	 }
	
	/**
	 * Only the positive button calls GPUtil.clearAllCache; the negative button just closes the
	 * dialog. After a clear, an empty "servicemode" makes the next initServiceMode fall back to
	 * ALPHA.
	 */
	protected void showAlertClearCache() {
		 
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	String message = "정말로 모든 캐시를 삭제하시겠습니까?";
    	TextView view = new TextView(this);
        view.setLines(3);
        view.setText(message);
        view.setGravity(Gravity.CENTER);
		alert.setView(view);
	    
	    alert.setPositiveButton("예", new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int id) {
	    	
	    		GPUtil.clearAllCache();
	    		dialog.dismiss();
	    	}
	    });
	    
	    alert.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int id) {
	    		dialog.dismiss();
	    	}
	    });
	    
	    alert.show();
		
	 }

}
