/*
 * Universal Image Loader callback that puts the no-photo drawable into the target view when a load
 * fails; the other loading events keep the library's empty defaults.
 */
package it.selrefen.android.util;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.selrefen.android.R;

/**
 * Shows the no-photo placeholder when an image fails to load.
 */
public class SelrefenSimpleImageLoadingListener extends SimpleImageLoadingListener {

    /**
     * The cast expects the loader to be given an ImageView; any other view type throws
     * ClassCastException.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ((ImageView) view).setImageResource(R.drawable.no_photo_product_selrefen);
    }
}
