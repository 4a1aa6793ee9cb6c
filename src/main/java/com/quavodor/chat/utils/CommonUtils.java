/*
 * Groups static helpers that keep no state: device identity and screen size, HTML text extraction
 * through two precompiled regular expressions, and view helpers that tolerate null. Since nothing
 * is stored between calls, they can be called in any order.
 */
package com.quavodor.chat.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quavodor.chat.R;
import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.utilities.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text, device and view helpers shared by the screens.
 */
public class CommonUtils {
    /**
     * Captures an img tag's src value in single or double quotes; e.g. <IMG alt="x" src='a.png'>
     * yields a.png, while an unquoted src is not matched.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*['\"]([^'\"]+)['\"]",
            Pattern.CASE_INSENSITIVE);
    /**
     * DOTALL lets a block span lines, and the lazy .*? stops at the first </math>, so two blocks
     * in one string become two markers.
     */
    private static final Pattern MATH = Pattern.compile("<math[\\s>].*?</math>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** The device's Android id. */
    public static String getUniqueDeviceId(Context context) {
        return Utils.getDeviceId(context);
    }

    /** The app's version name, "" when it can't be read. */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits; LARGE and XLARGE count as tablet, NORMAL and SMALL do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The src of every img tag, in order. */
    public static ArrayList<String> parseImageTag(String html) {
        ArrayList<String> urls = new ArrayList<>();
        if (html == null) {
            return urls;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            urls.add(matcher.group(1));
        }
        return urls;
    }

    /** The plain text of html: tags dropped, entities decoded; "" for null. */
    public static String removeHTMLTags(String html) {
        if (html == null) {
            return "";
        }
        // Script and style blocks are removed with their contents before the other tags, so their
        // code doesn't end up as text. The \1 backreference makes each block close with the same
        // tag name. Html.fromHtml then decodes entities, e.g. "&amp;" to "&".
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("<[^>]*>", "");
        return Html.fromHtml(text).toString();
    }

    /** Replaces each MathML block with the "[Equation]" marker. */
    public static String removeMathTag(String html) {
        // Unlike removeHTMLTags, a null input is returned as null.
        if (html == null) {
            return null;
        }
        // quoteReplacement makes any $ or \ in the marker text literal instead of a group
        // reference.
        return MATH.matcher(html).replaceAll(Matcher.quoteReplacement(CommonConstants.MATHJX_EXATION));
    }

    /** Tints the bar's spinner with the app's primary colour. */
    public static void setProgressBarColor(Context context, ProgressBar progressBar) {
        if (context == null || progressBar == null) {
            return;
        }
        Drawable drawable = progressBar.getIndeterminateDrawable();
        if (drawable != null) {
            // mutate() keeps the tint on this bar's drawable from spreading to other bars that
            // share the same drawable state.
            drawable.mutate().setColorFilter(ContextCompat.getColor(context, R.color.color_primary), PorterDuff.Mode.SRC_IN);
        }
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
