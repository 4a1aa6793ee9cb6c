/*
 * Makes the plain-text web addresses in a TextView clickable. Linkify first marks each address as
 * a URLSpan, and each URLSpan is then replaced by a ClickableSpan over the same range that sends
 * the tap to the listener or, without a listener, to an ACTION_VIEW intent. setContext stores the
 * Context in a static field that every call shares; if it is not set, a tap with no listener does
 * nothing. The movement method set at the end is what lets the spans receive touches.
 */
package com.quavodor.chat.modules.ana;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the web links in a question or answer text tappable. A tap goes to the listener, or opens
 * the link inside this app (so AnaQuestionDetailActivity can catch its own question links).
 */
public class LinkUtils {

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void autoLink(TextView textView, final OnLinkClickListener listener) {
        SpannableString text = new SpannableString(textView.getText());
        Linkify.addLinks(text, Linkify.WEB_URLS);
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // Removes the URLSpan so its own default click does not fire as well; its URL can
            // still be read through the captured span variable.
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onLinkClick(span.getURL());
                    } else if (context != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
                        intent.putExtra("com.android.browser.application_id", context.getPackageName());
                        context.startActivity(intent);
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
