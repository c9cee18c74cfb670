/*
 * Binds rows given as string maps to the result layout, filling the header, comment and
 * description text and loading a photo when one is named. The header puts the system code before
 * the group name unless the code is empty or the literal XXXXXX.
 */
package it.selrefen.android.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.selrefen.android.R;
import it.selrefen.android.api.Config;
import it.selrefen.android.util.SelrefenSimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultAdapter extends BaseSelrefenAdapter<HashMap<String, String>> {

    public ResultAdapter(LayoutInflater inflater, ArrayList<HashMap<String, String>> data) {
        super(inflater, data);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            // A view is inflated only when none is recycled, so every widget below is set again on
            // each call.
            v = inflater.inflate(R.layout.adapter_result, null);
        }

        HashMap<String, String> item = getItem(position);

        TextView header = (TextView) v.findViewById(R.id.header);
        TextView comment = (TextView) v.findViewById(R.id.comment);
        TextView desc = (TextView) v.findViewById(R.id.desc);
        ImageView image = (ImageView) v.findViewById(R.id.image);

        String sPrefix = item.get("Codice Sistema");
        String sHeader = item.get("Nome Gruppo Sistema");

        sHeader = TextUtils.isEmpty(sPrefix) || "XXXXXX".equals(sPrefix) ? sHeader : sPrefix + " " + sHeader;

        header.setText(sHeader);

        comment.setText(item.get("Nome Sistema"));
        desc.setText(item.get("Descrizione"));

        String sPhoto = item.get("PHOTO");
        if (TextUtils.isEmpty(sPhoto)) {
            // Cancelling any load still pending for this recycled view stops it from replacing the
            // default image set next.
            ImageLoader.getInstance().cancelDisplayTask(image);
            image.setImageResource(R.drawable.no_photo_product_selrefen);
        } else {
            // The photo name is inserted into Config.IMG_PATTERN to form the address the image
            // loader fetches.
            ImageLoader.getInstance().displayImage(String.format(Config.IMG_PATTERN, sPhoto), image, new SelrefenSimpleImageLoadingListener());
        }
        return v;
    }
}
