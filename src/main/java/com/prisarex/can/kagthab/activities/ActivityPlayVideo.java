/*
 * Inflates the activity_play_video layout as its content and adds no behaviour of its own in code.
 */
package com.prisarex.can.kagthab.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prisarex.can.kagthab.R;

public class ActivityPlayVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
    }
}
