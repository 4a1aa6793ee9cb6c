/*
 * Shows an error message passed in the "errorMsg" extra and closes when the close view is tapped.
 */
package com.quavodor.chat.modules.app_init_auth.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;

public class OopsActivity extends BaseActivity {

    TextView txtErrorMsg;
    TextView tvClose;
    String errorMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_avalibale_screen);

        // When the extra is missing, getString gives null and setText(null) leaves the message
        // area empty; getExtras itself must be non-null here.
        errorMsg = getIntent().getExtras().getString("errorMsg");
        txtErrorMsg = findViewById(R.id.txtErrorMsg);
        txtErrorMsg.setText(errorMsg);
        tvClose = findViewById(R.id.tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
