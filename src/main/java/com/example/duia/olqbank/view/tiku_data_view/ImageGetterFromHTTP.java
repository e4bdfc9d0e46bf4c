/*
 * Html calls getDrawable while parsing and needs an answer at once. So each call returns an empty
 * Holder and downloads the picture on its own new thread. On success, the sizing and all view work
 * are posted to the main thread. The picture is either fitted to the maximum width or drawn as a
 * square based on the screen width. It is then stored in the holder, and the TextView is laid out
 * again. A failed download or decode leaves the holder empty.
 */
package com.example.duia.olqbank.view.tiku_data_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Pictures fetched over HTTP: each shows once it has arrived, when the text is laid out again.
 * With imageSize off the pictures are drawn at a fixed small size (count of them per line).
 */
public class ImageGetterFromHTTP extends BaseImageGetter {

    private final Context context;
    private final TextView textView;
    private final boolean imageSize;
    private final int imageCount;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ImageGetterFromHTTP(Context context, TextView textView, boolean imageSize, int imageCount) {
        this.context = context;
        this.textView = textView;
        this.imageSize = imageSize;
        // Clamped to at least 1 so the side computation never divides by zero.
        this.imageCount = Math.max(imageCount, 1);
    }

    @Override
    public Drawable getDrawable(final String source) {
        final Holder holder = new Holder();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call opens its own connection on a new thread; nothing is cached between
                // calls.
                try (InputStream in = new URL(source).openStream()) {
                    final Drawable drawable = Drawable.createFromStream(in, source);
                    if (drawable == null) {
                        return;
                    }
                    // The drawable, the holder and the TextView are touched only from the main
                    // Looper's handler.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageSize) {
                                fit(drawable);
                            } else {
                                // Example: a 1080 px wide screen with imageCount 3 gives 1080 / 12
                                // = 90 px squares.
                                int side = context.getResources().getDisplayMetrics().widthPixels / (imageCount * 4);
                                drawable.setBounds(0, 0, side, side);
                            }
                            holder.picture = drawable;
                            // The span was measured with the holder's initial empty bounds;
                            // copying the picture's bounds gives it its real size.
                            holder.setBounds(drawable.getBounds());
                            // Setting the existing Spanned back re-lays out the text with the
                            // holder's new bounds; the HTML is not parsed again, so no new
                            // download starts.
                            textView.setText(textView.getText());
                        }
                    });
                } catch (Exception e) {
                    // The picture stays empty.
                }
            }
        }).start();
        return holder;
    }

    /** Draws the picture once it has arrived. */
    private static class Holder extends LevelListDrawable {
        /**
         * Written and read only on the main thread, in the posted runnable and in draw.
         */
        Drawable picture;

        @Override
        public void draw(Canvas canvas) {
            if (picture != null) {
                picture.draw(canvas);
            }
        }
    }
}
