/*
 * A TextView that keeps the last Spanned text set from outside as its full text. On the next draw
 * after it is marked stale, it shows a copy cut to maxLines with a "...(more)" marker appended.
 * setImageGetter marks the view stale, onDraw runs resetText, and resetText writes the shortened
 * text back through setText under the programmaticChange guard, so the full text survives.
 * Shortened texts are also stored by position in a static map shared by all instances, which must
 * be supplied through setHashMap. HTML images load in background tasks, are cached per view, and
 * the text is re-rendered as each download finishes.
 */
package com.quavodor.chat.modules.ana;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.application.widgets.TextViewRegular;
import com.quavodor.chat.modules.doubts.model.data.BaseModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * A {@link TextView} which truncates its text to the maximum number of lines
 * and appends a "(more)" marker. Allows you to specify a listener to be
 * notified of truncation occurrences.
 */
public class EllipsizingTextView extends TextViewRegular{
	/**
	 * Both markers parse to the same coloured span, whose plain text "...(more)" is nine
	 * characters long, the figure resetText trims for.
	 */
	private static final Spanned ELLIPSIS = new SpannedString(Html.fromHtml("...<font color = '#4476b1'>(more)</font>"));
    private static final Spanned ELLIPSIS2 = new SpannedString(Html.fromHtml("...<font color = '#4476b1'>(more)</font>"));
    int position;
	private String apiResponeString;
    public boolean isStale;
	/**
	 * This map is static, so every instance shares it. It stays null until setHashMap is called,
	 * and resetText puts entries into it.
	 */
	private static HashMap<Integer,Spanned> hashMapElicpseText;
    public Context context;


    public EllipsizingTextView(Context context) {
        super(context);
        this.context = context;
    }
    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<>();
    private boolean isEllipsized;
    private boolean programmaticChange;
    /**
     * -1 means setMaxLines was never called, and resetText then leaves the text whole.
     */
    private int maxLines = -1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineAdditionalVerticalPadding = 0.0f;
    /**
     * This is the last Spanned text given from outside. resetText always cuts from it, never from
     * the text on screen.
     */
    private Spanned fullText;
    private Html.ImageGetter imageTagUtils;

    HashMap<Integer,Spanned> hashMapAsyncTask = new HashMap<>();
    /** Drawables by img source; null while the download runs or when it failed. */
    HashMap<String,Drawable> downloadedImages = new HashMap<>();
    Spanned workingText;
    /**
     * Only the four-argument setImageGetter sets this; resetText reports to it when it is set.
     */
    BaseModel initListener;


    public static HashMap<Integer,Spanned> getHashMap(){
        return hashMapElicpseText;
    }

    public static void setHashMap(HashMap<Integer,Spanned> hashMap){
        hashMapElicpseText = hashMap;
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        // A null listener is rejected here, so the notification loop in resetText needs no null
        // check.
        if (listener == null) {
            throw new NullPointerException();
        }
        ellipsizeListeners.add(listener);
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }

    /**
     * Gives the drawable already downloaded for an img source. Until then it returns null, so
     * Html.fromHtml renders the img tag without a drawable, and the first request for a source
     * starts its background download; the re-render after it takes the downloaded drawable.
     */
    public Html.ImageGetter getImageHTML(final String data, final int position, TextView textView, ProgressBar progressBar) {
        return new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {

                // Mapping the source to null first means later lookups, including those from the
                // same render, start no second download. A failed download also stays mapped to
                // null, and this view does not retry it.
                if (!downloadedImages.containsKey(source)) {
                    downloadedImages.put(source, null);
                    new ImageGetterAsyncTask(position,data,textView,progressBar).execute(source);
                }
                return downloadedImages.get(source);
            }
        };
    }



    /**
     * The task is an inner class, not static, so it reads the view's context and its
     * downloadedImages cache.
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        int position;
        String data;
        String source;
        TextView textView;
        ProgressBar progressBar;

        public ImageGetterAsyncTask (int position, String data, TextView textView, ProgressBar progressBar){
            this.position = position;
            this.data = data;
            this.textView = textView;
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressBar!=null && progressBar.getVisibility()== View.GONE)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String urlStr = params[0];
            // The source is saved for onPostExecute, which keys the cache by it.
            source = urlStr;
            Drawable drawable = null;
            try {
                URL url = new URL(urlStr);
                try (InputStream stream = url.openStream()) {
                    drawable = Drawable.createFromStream(stream, "src name");
                }
                // The size is scaled by screen density, then 20 pixels come off each side, so a
                // 100x50 image at density 2 gets bounds of 180x80. scaledHeight equals
                // intrinsicHeight whenever the width is non-zero.
                float multiplier = context.getResources().getDisplayMetrics().density;
                int intrinsicWidth = (int) (drawable.getIntrinsicWidth() * multiplier);
                int intrinsicHeight = (int) (drawable.getIntrinsicHeight() * multiplier);
                intrinsicWidth = intrinsicWidth - 20;
                intrinsicHeight = intrinsicHeight - 20;
                int scaledHeight = (intrinsicHeight * intrinsicWidth) / intrinsicWidth;
                drawable.setBounds(0, 0, intrinsicWidth, scaledHeight);

            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
            }catch(NullPointerException e) {
                e.printStackTrace();
            }catch(Exception e) {
                e.printStackTrace();
            }


            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if(progressBar!=null && progressBar.getVisibility()==View.VISIBLE)
            progressBar.setVisibility(View.GONE);
            // Storing the result before re-rendering lets the new getter return it instead of
            // starting another download.
            downloadedImages.put(source, result);
            // Concatenating a Spanned into a String appends only its plain text "...(more)", which
            // is then parsed with the rest as HTML.
            String apiResponeString = data+ELLIPSIS2;
            textView.setTag("flagged");
            Spanned html= Html.fromHtml(apiResponeString, getImageHTML(data.replace("\\", ""), position, textView, progressBar),null);
            textView.setText(html);
        }
    }

    public boolean isEllipsized() {
        return isEllipsized;
    }

    @Override public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize settings are not respected
    }

    public void setImageGetter(Html.ImageGetter imageTagUtils, int position, String text){
        if (position == 0) {
            MLog.d("DEBUG123-", "set image getter called");
        }

        this.imageTagUtils = imageTagUtils;
        // Marking the view stale makes the next onDraw re-run resetText with this getter and
        // position.
        isStale = true;
        this.position = position;
    }

    public void setImageGetter(Html.ImageGetter imageTagUtils, int position, String text, BaseModel initListener){
        if (position == 0) {
            MLog.d("DEBUG123-", "set image getter called");
        }
        this.initListener = initListener;
        this.imageTagUtils = imageTagUtils;
        isStale = true;
        this.position = position;
    }

    @Override public void setText(CharSequence text, BufferType type) {
        // Only Spanned texts from outside replace fullText. The shortened text from resetText
        // arrives while programmaticChange is true, and plain strings never qualify.
        if (!programmaticChange && text instanceof Spanned) {
            fullText = (Spanned) text;
        }
        try{
        super.setText(text, type);
        }
        catch (Exception e)
        {
            // The fallback passes a String, which is not Spanned, so fullText keeps its earlier
            // value.
            setText(text.toString());
            e.printStackTrace();
        }

    }

    @Override public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // The limit is stored because resetText reads it through getMaxLines2.
        maxLines = maxlines;
    }

    public int getMaxLines2() {
        return maxLines;
    }

    @Override public void setLineSpacing(float add, float mult) {
        // Spacing is kept so the measuring StaticLayout breaks lines the same way the view does.
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override protected void onDraw(Canvas canvas) {
        if (isStale) {
            // This clears TextView's own ellipsizing, which the public setEllipsize ignores, so
            // only resetText shortens the text.
            super.setEllipsize(null);
            try {
                // Exceptions are swallowed so drawing goes on. isStale may then stay true, and the
                // next draw tries again.
                resetText();
            }catch (Exception e){
            }
        }
        super.onDraw(canvas);
    }

    private Layout createWorkingLayout(Spanned workingText) {
        // The layout measures with this view's paint, spacing and content width, so its line
        // counts match what would be drawn.
        return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft()
                - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineAdditionalVerticalPadding, false /* includepad */);
    }

    private void resetText() {
        getImageHTML(fullText.toString().replace("\\", ""), position, this, null);
        int maxLines = getMaxLines2();
        Spanned workingText = fullText;
        // Text actually shown: the truncated text with the "(more)" marker appended
        Spanned ellipsizedText = fullText;
        boolean ellipsized = false;
        if (position == 0) {
            MLog.d("DEBUG123-", "set image getter called");
        }

        if (maxLines != -1 ) {
            Layout layout = createWorkingLayout(workingText);

            if (layout.getLineCount() > maxLines) {
                workingText = (Spanned) fullText.subSequence(0, layout.getLineEnd(maxLines - 1));
                // Nine matches the marker's length. The check always holds, so ten more characters
                // are dropped: a 120-character cut keeps 110. Below ten characters the cut throws,
                // the exception is caught, and the text stays as it was.
                int extra = 9;
                if(workingText.toString().length() > workingText.length()-1-extra){
                    try {
                        workingText = (Spanned) workingText.subSequence(0, workingText.length()-1-extra);
                    }catch (StringIndexOutOfBoundsException e2){
                        e2.printStackTrace();
                    }catch (Exception e){
                    }
                }

                // Both branches append the same marker. Text containing "http" keeps this
                // character cut, while other text is refitted at word breaks below.
                if(workingText.toString().contains("http")) {
                    ellipsizedText = (Spanned) TextUtils.concat(workingText, ELLIPSIS);
                }else {
                    ellipsizedText = (Spanned) TextUtils.concat(workingText, ELLIPSIS);
                }

                if(position == 0){
                    MLog.d("DEBUG123-","working text at 0="+workingText.toString());
                }
                // This makes link spans in the shortened text respond to taps.
                setMovementMethod(LinkMovementMethod.getInstance());
                ellipsized = true;

                if(!workingText.toString().contains("http")) {
                    layout = createWorkingLayout((Spanned) TextUtils.concat(workingText, ELLIPSIS));
                    // The last word is dropped until text plus marker fits. If "one two three"
                    // plus the marker needs four lines with maxLines 3, "three" goes first. With
                    // no space left, the loop stops even if the text still overflows.
                    while (layout.getLineCount() > maxLines) {
                        int lastSpace = workingText.toString().lastIndexOf(' ');
                        if (lastSpace == -1) {
                            break;
                        }
                        workingText = (Spanned) workingText.subSequence(0, lastSpace);
                        layout = createWorkingLayout((Spanned) TextUtils.concat(workingText, ELLIPSIS));
                    }
                    ellipsizedText = (Spanned) TextUtils.concat(workingText, ELLIPSIS2);
                }
            }
        }
        if (!workingText.equals(getText())) {
            // The guard keeps setText from replacing fullText with the shortened text.
            programmaticChange = true;
            try {
                if (position >= 404 || position <= 415) {
                    Html.toHtml(ellipsizedText);
                }

                String html = Html.toHtml(ellipsizedText);
                // Text whose HTML contains "[Equation]" gets the marker even when nothing was cut,
                // unless the marker's plain text is already present.
                if(html.contains("[Equation]") && !(ellipsizedText.toString().contains(ELLIPSIS2))){
                    ellipsizedText = (Spanned)TextUtils.concat(ellipsizedText, ELLIPSIS2);
                }

                // When the HTML has an img tag, the text on screen is not replaced here; only the
                // listener is told about the image.
                if(html.contains("img")){
                    if (initListener != null) {
                        initListener.setImageContained(true);
                    }
                }else {
                    if (initListener != null) {
                        initListener.setImageContained(false);
                    }
                    // The text is cached under position in the static map shared by all instances.
                    // A null map throws here, and onDraw swallows the exception.
                    hashMapElicpseText.put(position,ellipsizedText);
                    setText(ellipsizedText);
                    setTextViewLinkClickListener(this,context);
                }
                isStale = false;
            } finally {
                programmaticChange = false;
            }
        }
        isStale = false;
        // Listeners hear only changes in the truncated state, not every re-render.
        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;

            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }
    }

    private Layout createWorkingLayout(String workingText) {
        return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft()
                - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineAdditionalVerticalPadding, false /* includepad */);
    }

    public static void setTextViewLinkClickListener(TextView view, Context context){
        // LinkUtils gets the context first, since autoLink receives only the view and a null
        // argument.
        LinkUtils.setContext(context);
        LinkUtils.autoLink(view,null);
    }


}
