/*
 * Has no layout of its own: on create it reads the application's current profile and lets
 * AppNavigationManager pick the next screen, and that call also finishes this activity.
 */
package com.quavodor.chat.modules.app_init_auth.controller;

import android.app.Activity;
import android.os.Bundle;

import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AppNavigationManager;

/**
 * The launcher: routes by login state through AppNavigationManager and closes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppNavigationManager().navigate(this, QuavodorApplication.getInstance().getNewProfileData());
    }
}
