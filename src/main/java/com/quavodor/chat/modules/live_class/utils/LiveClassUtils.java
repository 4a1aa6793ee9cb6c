package com.quavodor.chat.modules.live_class.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.ana.activities.WebViewActivity;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;

import java.text.DecimalFormat;
import java.util.Locale;

import org.apache.http.cookie.Cookie;

public class LiveClassUtils {


    public static void openCustomTabs(Context context, String webUrl){

        String cookie=null;

        Cookie cookies = QuavodorApplication.getInstance().getCooKie();
        if(cookies == null) {
            MLog.d("cookie","  Cookie is null");
            return ;
        }
        cookie = cookies.getValue();


        if(!TextUtils.isEmpty(cookie)) {
            cookie = cookie.replaceAll("%7c" , "|").replaceAll("%7C" , "|");
        }

        webUrl =  webUrl+"?cookie=" + cookie
                + "&appId=" + context.getPackageName()
                + "&appVersionCode=" + Utils.getAppVersionCode(context);

        CustomTabsIntent.Builder  mBuilder = new  CustomTabsIntent.Builder();
        mBuilder.setShowTitle(false);
        mBuilder.enableUrlBarHiding();
        mBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.color_primary_dark));
        mBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_back));

        mBuilder.build().launchUrl(context, Uri.parse(webUrl));


    }

    public static void goToWebViewActivity(Context context, LiveClassData liveClassData, Boolean doTracking, String url) {

        if (Utils.isInternetConnected(context)) {
            BaseActivity baseActivity = (BaseActivity) context;
            Intent intent = new Intent(baseActivity, WebViewActivity.class);
            if (TextUtils.isEmpty(url)) {
                url = liveClassData.getSmapAttendeeUrl();
            }

            Cookie cookies =  QuavodorApplication.getInstance().getCooKie();
            if(isPortalHost(url) && cookies!=null) {
                String cookie = cookies.getValue();
                if(!TextUtils.isEmpty(cookie)) {
                    cookie = cookie.replaceAll("%7c" , "|").replaceAll("%7C" , "|");
                }
                url=url+"?cookie=" + cookie;
            }


            intent.putExtra("webUrl", url);

            if (doTracking) {
                intent.putExtra("sessionId", liveClassData.getClassId());
                intent.putExtra("smapId", liveClassData.getSmapId());
                sendWebEngageTracking(liveClassData);
            }

            baseActivity.openActivity(intent);
        } else {
            ((BaseActivity) context).showLongToast(("No Internet Access! Please check your network settings and try again."));
        }

    }

    private static boolean isPortalHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("portal-net.example") || host.endsWith(".portal-net.example");
    }

    public static void sendWebEngageTracking(LiveClassData liveClassData){
    }

    public static void trackWebEngageWatchRecordingEvent(LiveClassData liveClassData){
    }

    public static String formatUpToTwoDecimalPlaces(float f) {
        /*Create DecimalFormat object with the pattern you want */
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        /*Format the float and convert in to String */
        return decimalFormat.format(f);
    }
}
