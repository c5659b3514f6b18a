/*
 * Shows a fixed notice layout and nothing more; it reads no intent extras and makes no calls, so
 * starting it is all a caller needs to do.
 */
package com.prisarex.can.kagthab.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prisarex.can.kagthab.R;

/**
 * Says that the app has ended. The splash screen opens it when the server answers status 3.
 */
public class NoticeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
    }
}
