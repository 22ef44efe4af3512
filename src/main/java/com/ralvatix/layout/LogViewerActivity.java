/*
 * Shows a snapshot of GPLog taken when the screen is created, with entries joined by newlines.
 * Lines logged afterwards appear only when the screen is opened again.
 */
package com.ralvatix.layout;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralvatix.R;
import com.ralvatix.interfaces.GPLog;

// GPLog에 기록된 로그를 오래된 순서로 보여준다
public class LogViewerActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logviewer);
        
        TextView text = (TextView)findViewById(R.id.textview_log);
        text.setText(TextUtils.join("\n", GPLog.getLogs()));
    }
}
