/*
 * Builds a shared Universal Image Loader configuration and supplies a listener that links a
 * progress bar's visibility to an image load. initialize must run before Default is read, because
 * Default stays null until then. initialize puts display options (reset view, disc and memory
 * caching, fade-in) into a configuration that runs queued tasks in LIFO order. ProgressListener
 * reads none of this state and can be called at any time.
 */
package it.selrefen.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderCfg {

    /**
     * Null until initialize runs; each call replaces it with a new configuration built from the
     * given context.
     */
    public static ImageLoaderConfiguration Default;

    private static final int FADE_IN_MILLIS = 500;

    public static void initialize(final Context context) {
        // custom displayer
        FadeInBitmapDisplayer displayer = new FadeInBitmapDisplayer(FADE_IN_MILLIS, true, false, false);

        DisplayImageOptions.Builder imageLoaderBuilder = new DisplayImageOptions.Builder();
        // The builder's setters return the same builder, so this chain changes imageLoaderBuilder
        // in place and build() below sees every option set here.
        imageLoaderBuilder.
                resetViewBeforeLoading(true).
                        cacheOnDisc(true).
                        cacheInMemory(true).
                        displayer(displayer)
        ;


        // These options become the defaults for display calls that pass no options of their own.
        DisplayImageOptions imageLoaderOptions = imageLoaderBuilder.build();
        // Init default configuration
        Default = new ImageLoaderConfiguration.Builder(context)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(imageLoaderOptions)
                .build();

    }

    /**
     * Each call returns a new listener for one bar. It shows the bar when loading starts and hides
     * it on failure, completion or cancellation, so the bar ends hidden however the load ends.
     */
    public static ImageLoadingListener ProgressListener(final ProgressBar progress) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(final String imageUri, final View view) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(final String imageUri, final View view) {
                progress.setVisibility(View.GONE);
            }
        };
    }
}
