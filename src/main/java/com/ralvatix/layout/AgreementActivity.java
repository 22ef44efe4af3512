/*
 * Shows a full-screen terms agreement screen with three agreement items, each built twice: once in
 * a portrait layout and once in a landscape layout, with only one layout visible at a time. The
 * three boolean flags hold all the state. Every click handler writes a flag and then calls
 * updateControls, which copies the flags into the checkboxes and colours of both layouts. Items 1
 * and 2 are required, and items 1 and 2 can open their terms page in a web activity. pushAgree
 * does nothing until both are set; it then restores the context saved in onCreate, caches the
 * agreement, closes the screen, notifies the main listener and sends item 3 to the server.
 */
package com.ralvatix.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvatix.R;
import com.ralvatix.core.GPDevice;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPPlatformAPI;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.support.GPSupport;

// 이용약관(최초선언)
public class AgreementActivity extends Activity {
    /**
     * Holds the global context as it was before onCreate replaced it with this activity, and
     * pushAgree puts it back. If no context had been set, this stays null and pushAgree restores
     * null.
     */
    private Context mContext = null;
    /**
     * updateControls and pushAgree recompute this as isChecked1 && isChecked2, but pushSelectAll
     * flips it directly, so it also serves as the select-all toggle state between those calls.
     */
    private boolean isAgreedAll;
    /**
     * Required item 1; together with isChecked3 it also triggers didAgreedTermsAndNightPush.
     */
    private boolean isChecked1;
    /**
     * Required item 2; it affects only whether the agree buttons are enabled and highlighted.
     */
    private boolean isChecked2;
    /**
     * Optional item 3; pushAgree copies it into GPSupport.isAgreedNightPush and sends it to the
     * server with agreeTerms.
     */
    private boolean isChecked3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, otherwise it throws an
        // AndroidRuntimeException, so these calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_agreement);
        
        // 컨트롤 초기화
        initControls();
        // 컨트롤 상태 갱신
        updateControls();
        
        // 현재 환경에 맞게 화면을 갱신한다
        updateOrientation(getResources().getConfiguration().orientation);
        
        // Must be read before setContext(this) below; reversing the two lines would save this
        // activity instead of the previous context, and pushAgree would then restore the screen it
        // is closing.
        mContext = RALVATIX.getContext();
        
        // 이전 Context를 보관하고 현재 화면으로 Context를 교체한다
        RALVATIX.setContext(this);
    }
    
    /**
     * Because the activity is not recreated when this callback runs, the flags survive the
     * rotation; only the visible layout has to be swapped.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        // 현재 환경에 맞게 화면을 갱신한다
        updateOrientation(config.orientation);
        
        // Re-applies the current flags so the newly shown layout matches what the user checked in
        // the other one.
        updateControls();
        
        super.onConfigurationChanged(config);
    }
    
    /**
     * Back presses are swallowed, so the only way off this screen is pushAgree calling finish().
     */
    @Override
    public void onBackPressed() {
    	// 무시한다.
    }
    
    /**
     * Clears all flags and wires every view in both the portrait (_v) and landscape (_h) copies to
     * the same handlers, so a click in either layout updates the shared flags. Each lookup is
     * null-checked, so a layout that lacks a view just skips it.
     */
    private void initControls() {
        isAgreedAll = false;
        isChecked1 = false;
        isChecked2 = false;
        isChecked3 = false;
        
        TextView text = null;
        Button button = null;
        
        // 타이틀 설정
        text = (TextView)findViewById(R.id.text_title_v);
        if (text != null)
            text.setText(R.string.string_game_agreement_title);
                     
        text = (TextView)findViewById(R.id.text_title_h);
        if (text != null)
            text.setText(R.string.string_game_agreement_title);
        
        // 멤버 선언1 텍스트
        text = (TextView)findViewById(R.id.text_check1_v);
        if (text != null) {
            text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pushText1();
                }
            });
            text.setText(R.string.string_agreement_text1);
        }
        
        text = (TextView)findViewById(R.id.text_check1_h);
        if (text != null) {
            text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pushText1();
                }
            });
            text.setText(R.string.string_agreement_text1);
        }
        
        // 멤버 선언2 텍스트
        text = (TextView)findViewById(R.id.text_check2_v);
        if (text != null) {
            text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pushText2();
                }
            });
            text.setText(R.string.string_agreement_text2);
        }
        
        text = (TextView)findViewById(R.id.text_check2_h);
        if (text != null) {
            text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pushText2();
                }
            });
            text.setText(R.string.string_agreement_text2);
        }
        
        // 멤버 선언3 텍스트
        text = (TextView)findViewById(R.id.text_check3_v);
        // Item 3's text gets no click listener and item 3 has no view button, so only items 1 and
        // 2 can open a terms page.
        if (text != null)
            text.setText(R.string.string_agreement_text3);
        
        text = (TextView)findViewById(R.id.text_check3_h);
        if (text != null)
            text.setText(R.string.string_agreement_text3);
            
        // 전체 선택 텍스트
        button = (Button)findViewById(R.id.button_center_v);
        if (button != null)
            button.setText(R.string.string_select_all);
        
        button = (Button)findViewById(R.id.button_center_h);
        if (button != null)
            button.setText(R.string.string_select_all);
            
        // 전체 동의 텍스트
        button = (Button)findViewById(R.id.button_agreeall_v);
        if (button != null)
            button.setText(R.string.string_agreement);
        
        button = (Button)findViewById(R.id.button_agreeall_h);
        if (button != null)
            button.setText(R.string.string_agreement);
        
        // CheckBox에 이벤트 연결
        CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox_agreement1_v);
        // The click has already toggled the checkbox when this runs, so isChecked() is the new
        // state, which is passed to the matching pushCheck method. The same pattern repeats for
        // every checkbox in both layouts.
        if (checkbox != null) {
            checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (view == null)
                        return;
                    
                    boolean isChecked = ((CheckBox)view).isChecked();
                    pushCheck1(isChecked);
                }
            });
        }
        
        checkbox = (CheckBox)findViewById(R.id.checkbox_agreement2_v);
        if (checkbox != null) {
            checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (view == null)
                        return;
                    
                    boolean isChecked = ((CheckBox)view).isChecked();
                    pushCheck2(isChecked);
                }
            });
        }
        
        checkbox = (CheckBox)findViewById(R.id.checkbox_agreement3_v);
        if (checkbox != null) {
            checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (view == null)
                        return;
                    
                    boolean isChecked = ((CheckBox)view).isChecked();
                    pushCheck3(isChecked);
                }
            });
        }
        
        checkbox = (CheckBox)findViewById(R.id.checkbox_agreement1_h);
        if (checkbox != null) {
            checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (view == null)
                        return;
                    
                    boolean isChecked = ((CheckBox)view).isChecked();
                    pushCheck1(isChecked);
                }
            });
        }
        
        checkbox = (CheckBox)findViewById(R.id.checkbox_agreement2_h);
        if (checkbox != null) {
            checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (view == null)
                        return;
                    
                    boolean isChecked = ((CheckBox)view).isChecked();
                    pushCheck2(isChecked);
                }
            });
        }
        
        checkbox = (CheckBox)findViewById(R.id.checkbox_agreement3_h);
        if (checkbox != null) {
            checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (view == null)
                        return;
                    
                    boolean isChecked = ((CheckBox)view).isChecked();
                    pushCheck3(isChecked);
                }
            });
        }
        
        // 멤버 약관 보기 이벤트 연결
        button = (Button)findViewById(R.id.button_check1_v);
        // Each view button opens the same page as tapping its item's text above.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    pushText1();
                }
            });
        }
        
        button = (Button)findViewById(R.id.button_check2_v);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    pushText2();
                }
            });
        }
        
        button = (Button)findViewById(R.id.button_check1_h);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    pushText1();
                }
            });
        }
        
        button = (Button)findViewById(R.id.button_check2_h);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    pushText2();
                }
            });
        }
        
        // 전체 선택
        button = (Button)findViewById(R.id.button_selectall_v);
        // The select-all label was set on the button_center ids above, while the toggle handler is
        // attached to the button_selectall ids here.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    pushSelectAll();
                }
            });
        }
        
        // 전체 동의
        button = (Button)findViewById(R.id.button_agreeall_v);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    pushAgree();
                }
            });
        }
        
        button = (Button)findViewById(R.id.button_selectall_h);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    pushSelectAll();
                }
            });
        }
        
        button = (Button)findViewById(R.id.button_agreeall_h);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    pushAgree();
                }
            });
        }
    }
    
    /**
     * Pushes the flags into both layouts: each checkbox is set from its flag, each item text is
     * white when checked and grey otherwise, and the agree buttons are highlighted only when items
     * 1 and 2 are both checked. For example, with 1 true, 2 false and 3 true, isAgreedAll becomes
     * false and both agree buttons stay dim even though two boxes are checked.
     */
    private void updateControls() {
        // CheckBox 갱신
        CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox_agreement1_v);
        if (checkbox != null) {
            checkbox.setChecked(isChecked1);
        }
        
        checkbox = (CheckBox)findViewById(R.id.checkbox_agreement1_h);
        if (checkbox != null) {
            checkbox.setChecked(isChecked1);
        }
        
        checkbox = (CheckBox)findViewById(R.id.checkbox_agreement2_v);
        if (checkbox != null) {
            checkbox.setChecked(isChecked2);
        }
        
        checkbox = (CheckBox)findViewById(R.id.checkbox_agreement2_h);
        if (checkbox != null) {
            checkbox.setChecked(isChecked2);
        }
        
        checkbox = (CheckBox)findViewById(R.id.checkbox_agreement3_v);
        if (checkbox != null) {
            checkbox.setChecked(isChecked3);
        }
        
        checkbox = (CheckBox)findViewById(R.id.checkbox_agreement3_h);
        if (checkbox != null) {
            checkbox.setChecked(isChecked3);
        }
        
        // 텍스트 동의 여부에 따른 색상 변경
        if (isChecked1 == true) {
            // The text views are looked up again here because they are local to each branch; both
            // orientations are styled whichever layout is visible.
            TextView text = (TextView)findViewById(R.id.text_check1_v);
            if (text != null) {
                text.setTextColor(Color.rgb(255, 255, 255));
            }
            
            text = (TextView)findViewById(R.id.text_check1_h);
            if (text != null) {
                text.setTextColor(Color.rgb(255, 255, 255));
            }
        } else {
            TextView text = (TextView)findViewById(R.id.text_check1_v);
            if (text != null) {
                text.setTextColor(Color.rgb(166, 171, 189));
            }
            
            text = (TextView)findViewById(R.id.text_check1_h);
            if (text != null) {
                text.setTextColor(Color.rgb(166, 171, 189));
            }
        }
        
        if (isChecked2 == true) {
            TextView text = (TextView)findViewById(R.id.text_check2_v);
            if (text != null) {
                text.setTextColor(Color.rgb(255, 255, 255));
            }
            
            text = (TextView)findViewById(R.id.text_check2_h);
            if (text != null) {
                text.setTextColor(Color.rgb(255, 255, 255));
            }
        } else {
            TextView text = (TextView)findViewById(R.id.text_check2_v);
            if (text != null) {
                text.setTextColor(Color.rgb(166, 171, 189));
            }
            
            text = (TextView)findViewById(R.id.text_check2_h);
            if (text != null) {
                text.setTextColor(Color.rgb(166, 171, 189));
            }
        }
        
        if (isChecked3 == true) {
            TextView text = (TextView)findViewById(R.id.text_check3_v);
            if (text != null) {
                text.setTextColor(Color.rgb(255, 255, 255));
            }
            
            text = (TextView)findViewById(R.id.text_check3_h);
            if (text != null) {
                text.setTextColor(Color.rgb(255, 255, 255));
            }
        } else {
            TextView text = (TextView)findViewById(R.id.text_check3_v);
            if (text != null) {
                text.setTextColor(Color.rgb(166, 171, 189));
            }
            
            text = (TextView)findViewById(R.id.text_check3_h);
            if (text != null) {
                text.setTextColor(Color.rgb(166, 171, 189));
            }
        }
        
        // 전체 동의 버튼 활성화
        isAgreedAll = (isChecked1 && isChecked2);
        
        // The colours only signal state; pushAgree itself re-checks items 1 and 2 instead of
        // relying on the button's look.
        if (isAgreedAll == true) {
            Button button = (Button)findViewById(R.id.button_agreeall_v);
            if (button != null) {
                button.setTextColor(Color.rgb(255, 255, 255));
                button.setBackgroundColor(Color.rgb(255, 132, 58));
            }
            
            button = (Button)findViewById(R.id.button_agreeall_h);
            if (button != null) {
                button.setTextColor(Color.rgb(255, 255, 255));
                button.setBackgroundColor(Color.rgb(255, 132, 58));
            }
        } else {
            Button button = (Button)findViewById(R.id.button_agreeall_v);
            if (button != null) {
                button.setTextColor(Color.rgb(30, 35, 53));
                button.setBackgroundColor(Color.rgb(153, 158, 176));
            }
            
            button = (Button)findViewById(R.id.button_agreeall_h);
            if (button != null) {
                button.setTextColor(Color.rgb(30, 35, 53));
                button.setBackgroundColor(Color.rgb(153, 158, 176));
            }
        }
    }
    
    /**
     * Landscape shows the _h layout and hides _v, and portrait does the reverse; any other
     * orientation value leaves visibility as it is. INVISIBLE keeps the hidden layout's views
     * alive, so updateControls can keep them in sync.
     */
    private void updateOrientation(int orientation) {
        RelativeLayout layout_v = (RelativeLayout)findViewById(R.id.layout_agreement_v);
        RelativeLayout layout_h = (RelativeLayout)findViewById(R.id.layout_agreement_h);
        	
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		if (layout_v != null)
        		layout_v.setVisibility(View.INVISIBLE);
            
            if (layout_h != null)
            	layout_h.setVisibility(View.VISIBLE);
    	} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
    		if (layout_v != null)
        		layout_v.setVisibility(View.VISIBLE);
            
            if (layout_h != null)
            	layout_h.setVisibility(View.INVISIBLE);
    	}
    }
    
    // === Event ===
    private void pushCheck1(boolean isChecked) {		// 멤버 선언1 동의여부에 따른 처리
        // Stores the new state first so updateControls and the check below both see it.
        isChecked1 = isChecked;
        updateControls();
        
        // Fires every time item 1 ends up checked while item 3 is checked, so unchecking and
        // rechecking item 1 notifies the listener again.
        if (isChecked1 == true && isChecked3 == true) {
            RALVATIX.getMainListener().didAgreedTermsAndNightPush();
        }
    }
    
    private void pushCheck2(boolean isChecked) {		// 멤버 선언2 동의여부에 따른 처리
        // No listener call here, because item 2 takes no part in the item 1 and item 3 condition.
        isChecked2 = isChecked;
        updateControls();
    }
    
    private void pushCheck3(boolean isChecked) {		// 멤버 선언3 동의여부에 따른 처리
        isChecked3 = isChecked;
        updateControls();
        
        if (isChecked1 == true && isChecked3 == true) {
            RALVATIX.getMainListener().didAgreedTermsAndNightPush();
        }
    }
    
    /**
     * RALVATIX.getContext() is this activity while the screen is open, so the web view starts on top
     * of it. Nothing happens if the context or the device is missing.
     */
    private void pushText1() {
        Context context = RALVATIX.getContext();
        if (context == null) {
            return;
        }
        
        // The intent is created before the device check, so a null device returns without starting
        // anything.
        Intent myIntent = new Intent(context, CommonWebActivity.class);
        
        GPDevice device = RALVATIX.getDevice();
        if (device == null) {
            return;
        }
        
        String host = RALVATIX.getPlatformBaseUrl();
        
        // With host H, game key K and locale L this yields
        // H/Service/CSCenter/Type5/View5.aspx?pGameIdx=K&pLanguage=L&pTermsType=1&pIsWeb=0; the
        // values are inserted as they are.
        String url = String.format("%s%spGameIdx=%s&pLanguage=%s&pTermsType=1&pIsWeb=0", host, "/Service/CSCenter/Type5/View5.aspx?", RALVATIX.getGameKey(), device.locale);
        
        myIntent.putExtra("url", url);
        context.startActivity(myIntent);
    }
    
    /**
     * Works exactly like pushText1, with the same context and device checks, and differs only in
     * pTermsType=3 in the URL.
     */
    private void pushText2() {
        Context context = RALVATIX.getContext();
        if (context == null) {
            return;
        }
        
        Intent myIntent = new Intent(context, CommonWebActivity.class);
        
        GPDevice device = RALVATIX.getDevice();
        if (device == null) {
            return;
        }
        
        String host = RALVATIX.getPlatformBaseUrl();
        
        String url = String.format("%s%spGameIdx=%s&pLanguage=%s&pTermsType=3&pIsWeb=0", host, "/Service/CSCenter/Type5/View5.aspx?", RALVATIX.getGameKey(), device.locale);
        
        myIntent.putExtra("url", url);
        context.startActivity(myIntent);
    }
    
    /**
     * Flips the toggle and copies the result into all three items. Because isAgreedAll was last
     * set to isChecked1 && isChecked2, pressing it while items 1 and 2 are checked clears every
     * box instead of adding item 3. For example, with 1 true, 2 true and 3 false, the toggle goes
     * from true to false and all three flags become false.
     */
    private void pushSelectAll() {
        isAgreedAll = !isAgreedAll;
        
        isChecked1 = isAgreedAll;
        isChecked2 = isAgreedAll;
        isChecked3 = isAgreedAll;
        
        // updateControls recomputes isAgreedAll from items 1 and 2, which here equals the toggled
        // value because all items were just set alike.
        updateControls();
        
        // When select-all checks everything, this sends the same notification as checking items 1
        // and 3 one at a time.
        if (isChecked1 == true && isChecked3 == true) {
            RALVATIX.getMainListener().didAgreedTermsAndNightPush();
        }
    }
    
    private void pushAgree() {
        // 약관에 동의하지 않은 경우 진입할수 없다
        isAgreedAll = (isChecked1 && isChecked2);
        if (isAgreedAll == false) {
            return;
        }
        
        GPLog.pushLog("pushAgree - isAgreedNightPush : " + isChecked3);
        
        // 보관해 둔 이전 Context로 복원한다
        RALVATIX.setContext(mContext);
        
        // Stored under the key agreeterms with value 1 before the server call, so the local record
        // exists even if the request below fails.
        GPUtil.setCacheDataString("agreeterms", "1");		// 약관 동의 여부 기록
        
        // The saved context is already back in RALVATIX at this point, so didAgreedTerms and the
        // alert below run against the caller's context and not this closing activity.
        finish();
        
        // 약관 동의 완료 알림
        RALVATIX.getMainListener().didAgreedTerms();
        // This is set after didAgreedTerms returns, so anything reading
        // GPSupport.isAgreedNightPush inside that callback sees the value from before this
        // agreement.
        GPSupport.isAgreedNightPush = isChecked3;					// 야간푸시 수신 여부
        
        // 약관1 및 야간 수신에 동의하면 얼럿 노출
        if (isChecked1 == true && isChecked3 == true && RALVATIX.pushAlertMessage.length() > 0)
        	GPUtil.showAlert(RALVATIX.pushAlertMessage);
            	
        // 서버에 약관동의 여부 전송
        GPPlatformAPI.agreeTerms(isChecked3, new RALVATIX.GPCommonResopnseListener() {
            // The response is ignored, and the screen has already closed by the time it arrives,
            // so a failed request changes nothing locally.
            @Override
            public void didReceivedResponse(String response) {
            }
        });
    }
    
    /**
     * Builds a dialog on this activity with a centred text view as its body; the confirm button
     * only dismisses it.
     */
    private void showAlert(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        TextView text = new TextView(this);
        
        // 메시지의 행 수에 맞게 줄 수를 설정
        int lines = GPUtil.getLines(message);
        // Sets the view to one line more than the count GPUtil.getLines returns, so a message
        // counted as two lines gets three.
        text.setLines(lines + 1);
        
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        alert.setView(text);
        alert.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }
}
