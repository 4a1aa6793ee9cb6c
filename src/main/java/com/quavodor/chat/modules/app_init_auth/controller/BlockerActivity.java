package com.quavodor.chat.modules.app_init_auth.controller;

import android.os.Bundle;
import android.view.View;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;

/**
 * Tells a signed-in user that the app is not available for their account; close leaves it.
 */
public class BlockerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocker);
        findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
