package com.renvinor.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class HtmlTextView extends TextView {

    /**
     * Kept so the text can be parsed again whenever an image arrives.
     */
    private CharSequence html;

    private ImageGetter remoteImageGetter;
    private ImageGetter localImageGetter;
    /**
     * Maps each image source string to its drawable. A failed download stores a transparent stub,
     * so later parses still find the entry.
     */
    private Map<String, Drawable> downloadedImages;

    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The retrying movement method is installed only if links were clickable when the view was
        // built.
        if (getLinksClickable()) {
            setMovementMethod(new InvalidLinksSafeLinkMovementMethod());
        }

        downloadedImages = new HashMap<String, Drawable>();
        localImageGetter = new LocalImageGetter();
    }

    public void setImageGetter(ImageGetter imageGetter) {
        this.remoteImageGetter = imageGetter;
    }

    public void setHtml(CharSequence html) {
        this.html = html;

        // The remote getter must be set before this call, or no downloads start and every image
        // stays a stub.
        resetHtml(new BackgroundImageGetter());
    }

    private void resetHtml(ImageGetter imageGetter) {
        Spanned styledText = Html.fromHtml(html.toString(), imageGetter, null);
        setText(styledText);
    }

    private void onImageDownloaded(String url, Drawable image) {
        // A null result from the remote getter is cached as a stub.
        Drawable drawable = (image != null) ? image : getImageStub();

        downloadedImages.put(url, drawable);

        // Each arrival parses the full HTML again, so three images mean one first parse plus three
        // more. The local getter starts no downloads, so parsing again does not loop.
        resetHtml(localImageGetter);
    }

    private Drawable getImageStub() {
        return new ColorDrawable(android.graphics.Color.TRANSPARENT);
    }

    private class BackgroundImageGetter implements ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            if (remoteImageGetter != null) {
                new DownloadImageTask(source).execute();
            }

            // fromHtml needs a drawable at once, so a stub is returned while the download runs.
            return getImageStub();
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

        private String url;

        private DownloadImageTask(String url) {
            this.url = url;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // Runs off the main thread. onPostExecute then updates the cache and the text on the
            // UI thread.
            return remoteImageGetter.getDrawable(url);
        }

        @Override
        protected void onPostExecute(Drawable image) {
            onImageDownloaded(url, image);
        }

    }

    private class LocalImageGetter implements ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            // Sources whose download has not yet finished also get a stub.
            Drawable image = downloadedImages.get(source);

            if (image == null) {
                image = getImageStub();
            }

            return image;
        }
    }

    private static class InvalidLinksSafeLinkMovementMethod extends LinkMovementMethod {

        private static final String HTTP_PREFIX = "http://";

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            boolean isLinkTouchHandled;

            try {
                 // A link whose URL no activity can open makes the base class throw
                 // ActivityNotFoundException.
                 isLinkTouchHandled = super.onTouchEvent(widget, buffer, event);
            } catch (ActivityNotFoundException e) {
                String url = getLinkUrl(widget, buffer, event);

                // Only URLs lacking the prefix are retried, so a URL that already has it is not
                // retried forever.
                if (isUrlHasNotHttpPreffix(url)) {
                    addHttpPreffixAndPerformClick(url, widget);
                }

                // The touch counts as handled even when no retry was made.
                isLinkTouchHandled = true;
            }

            return isLinkTouchHandled;
        }

        private void addHttpPreffixAndPerformClick(String url, TextView widget) {
            URLSpan correctUrlSpan = new URLSpan(HTTP_PREFIX + url);
            correctUrlSpan.onClick(widget);
        }

        private boolean isUrlHasNotHttpPreffix(String url) {
            return !url.startsWith(HTTP_PREFIX);
        }

        private String getLinkUrl(TextView widget, Spannable buffer,
                MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                
                // Turns the touch point into layout coordinates by removing padding and scroll.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                
                x -= widget.getScrollX();
                y -= widget.getScrollY();
                
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                
                // A zero-width range at the touched offset returns the spans covering that
                // character, and the first is used.
                URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                String url = link[0].getURL();
                return url;
        }
    }
}
