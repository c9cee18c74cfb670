/*
 * Shows one catalogue entry, passed in as a string map under the "item" argument, as a detail
 * screen with a header, a photo, description text, labelled key/value rows and three buttons that
 * open fixed pages. create packs the map into the arguments. onCreateView inflates the layout and
 * calls initView, which binds the four text fields that share later reads back. The options menu
 * offers sharing by email and adding or removing the entry from favourites, but only while the top
 * back-stack entry is named with TAG. Favourite state lives in PrefUtils under the map's "id"
 * value, and each change rebuilds the menu so onPrepareOptionsMenu can swap the add and remove
 * actions.
 */
package it.selrefen.android.fragment;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.selrefen.android.R;
import it.selrefen.android.activity.MainActivity;
import it.selrefen.android.api.Config;
import it.selrefen.android.util.LangUtils;
import it.selrefen.android.util.PrefUtils;
import it.selrefen.android.util.SelrefenSimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SelrefenItemFragment extends BaseBItalyFragment {

    /**
     * Compared, ignoring case, with the name of the top back-stack entry; the share and favourite
     * actions appear only when they match.
     */
    public static final String TAG = SelrefenItemFragment.class.getSimpleName();
    /**
     * Bound by initView only when the item map is present; share reads their current text to build
     * the email body.
     */
    private TextView header, comment, desc, note;
    private View rootView;

    /**
     * The map is stored as a Serializable fragment argument, so it is kept when the fragment is
     * recreated; every reader fetches it back under the same "item" key.
     */
    public static SelrefenItemFragment create(HashMap<String, String> item) {
        Bundle args = new Bundle();
        args.putSerializable("item", item);

        SelrefenItemFragment result = new SelrefenItemFragment();
        result.setArguments(args);

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True marks the selection as handled here; any other id returns whatever the superclass
        // decides.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_fav:
            case R.id.action_rem:
                // Both menu ids share one handler: the flag is true for the add action and false
                // for the remove action.
                addToFav((Map) getArguments().getSerializable("item"), item.getItemId() == R.id.action_fav);
                break;
            case R.id.action_share:
                share();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }


        return result;
    }

    /**
     * A null map does nothing, not even a toast. The toast text depends on both the requested
     * action and whether PrefUtils reports success. The menu is rebuilt in either case so the
     * visible add or remove action follows the stored state.
     */
    private void addToFav(Map<String, String> item, boolean value) {
        if (item != null) {
            if (PrefUtils.changeFavourites(item.get("id"), value)) {
                Toast.makeText(getActivity(), value ? R.string.fav_add_success : R.string.fav_rem_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), value ? R.string.fav_add_error : R.string.fav_rem_error, Toast.LENGTH_SHORT).show();
            }

            getActivity().invalidateOptionsMenu();
        }
    }

    private void share() {
        // ACTION_SENDTO with a bare mailto: URI targets apps that handle mailto.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:"));

        String image = "";
        Map<String, String> item = (Map) getArguments().getSerializable("item");
        if (item != null) {
            String sPhoto = item.get("PHOTO");
            if (!TextUtils.isEmpty(sPhoto)) {
                // The photo URL is Config.IMG_PATTERN filled with the PHOTO value, encoded with
                // the characters in Config.ALLOWED_URI_CHARS left as they are, then wrapped in an
                // HTML link.
                image = String.format("<a href = '%s'>Photo</a>", Uri.encode(String.format(Config.IMG_PATTERN, sPhoto), Config.ALLOWED_URI_CHARS));
            }
        }

        // Needs header, comment, desc and note, which initView binds only when the item is non-null.
        // The image link and its two breaks appear only when a photo exists.
        String body = String.format("<html><body>%s<br/>%s<br/><br/>%s%s<br/>%s</body></html>",
                header.getText(),
                comment.getText(),
                TextUtils.isEmpty(image) ? "" : image + "<br/><br/>",
                desc.getText(),
                note.getText());

        // The recipient array is empty, so the user fills in the address in the mail app.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Good Panel");
        // Html.fromHtml turns the markup into styled text, so each br tag becomes a line break in
        // the message.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.share)));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        FragmentManager fragmentManager = getFragmentManager();
        int stackSize = fragmentManager.getBackStackEntryCount();
        // If the back stack is empty or another entry is on top, share is hidden and the add and
        // remove items keep the visibility the menu resource gives them.
        boolean itemFragmentVisible = stackSize != 0 && TAG.equalsIgnoreCase(fragmentManager.getBackStackEntryAt(stackSize - 1).getName());

        menu.findItem(R.id.action_share).setVisible(itemFragmentVisible);
        if (itemFragmentVisible) {
            // When this screen is on top, exactly one of add and remove is visible, chosen from
            // the stored favourite state.
            boolean isFavourite = areItemFavorited((Map<String, String>) getArguments().getSerializable("item"));
            menu.findItem(R.id.action_fav).setVisible(!isFavourite);
            menu.findItem(R.id.action_rem).setVisible(isFavourite);
        }
    }

    private boolean areItemFavorited(Map<String, String> item) {
        // A null map counts as not favourited.
        return item != null && PrefUtils.areItemFavorided(item.get("id"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and the menu callbacks are not invoked for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView has to be assigned before initView runs, because initView finds every child
        // view through it.
        rootView = inflater.inflate(R.layout.fragment_item, null);
        initView(inflater);

        // Each of the three buttons calls showHtmlActivity with a fixed page and the string
        // resource used as its title.
        rootView.findViewById(R.id.button_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHtmlActivity(R.string.web_site, "http://www.vendor.example/");
            }
        });

        rootView.findViewById(R.id.button_spec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHtmlActivity(R.string.technical_specifications, "http://www.vendor.example/download/schede-tecniche/");
            }
        });

        rootView.findViewById(R.id.button_manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHtmlActivity(R.string.application_manual, "http://www.vendor.example/download/manuali/");
            }
        });

        return rootView;
    }

    private void initView(LayoutInflater inflater) {
        // A null item only clears the action-bar title, so the text fields stay unbound and the
        // layout keeps its defaults.
        Map<String, String> item = (Map) getArguments().getSerializable("item");

        // The cast requires the hosting activity to be a MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        if (item == null) {
            activity.setActionBarTitle("");
        } else {
            header = (TextView) rootView.findViewById(R.id.header);
            comment = (TextView) rootView.findViewById(R.id.comment);
            desc = (TextView) rootView.findViewById(R.id.desc);
            note = (TextView) rootView.findViewById(R.id.note);
            ImageView image = (ImageView) rootView.findViewById(R.id.image);

            try {
                Point size = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                // The image is bounded by a square: the shorter screen side minus the horizontal
                // padding on both sides. For example, a 1080x1920 screen with 16px padding gives
                // 1080 - 32 = 1048px, and on a tablet 1048 * 0.6 truncates to 628px.
                int px = Math.min(size.x, size.y) - getResources().getDimensionPixelSize(R.dimen.item_padding_horizon) * 2;

                if (getResources().getBoolean(R.bool.tablet)) {
                    px = (int) (px * 0.6);
                }

                image.setMaxHeight(px);
                image.setMaxWidth(px);
            } catch (Exception e) {
                Log.e(TAG, "Error while setting the image size");
            }

            String sPrefix = item.get("Codice Sistema");
            String sHeader = item.get("Nome Gruppo Sistema");
            // A missing group name becomes an empty string, so neither the title nor the header
            // shows null.
            if (sHeader == null) sHeader = "";
            activity.setActionBarTitle(sHeader);
            // The system code is put before the group name unless it is empty or equals "XXXXXX".
            // For example, code "A1" and group "Wall" give "A1 Wall".
            header.setText((TextUtils.isEmpty(sPrefix) || "XXXXXX".equals(sPrefix)) ? sHeader : sPrefix + " " + sHeader);
            comment.setText(item.get("Nome Sistema"));
            desc.setText(item.get("Descrizione"));
            // A missing Applicazioni value is joined as the literal text null.
            note.setText(getString(R.string.applicazioni) + ": " + item.get("Applicazioni"));

            String sPhoto = item.get("PHOTO");
            // With no photo name a bundled drawable is shown. Otherwise ImageLoader loads the URL
            // built from Config.IMG_PATTERN into the view in the background.
            if (TextUtils.isEmpty(sPhoto)) {
                image.setImageResource(R.drawable.no_photo_product_selrefen);
            } else {
                String link = String.format(Config.IMG_PATTERN, sPhoto);
                ImageLoader.getInstance().displayImage(link, image, new SelrefenSimpleImageLoadingListener());
            }

            ViewGroup content = (ViewGroup) rootView.findViewById(R.id.content);
            // Cleared so that only the rows added below remain, whatever the layout held.
            content.removeAllViews();

            // In each call below, the first string is the map key and the second is the label
            // shown. Labels come either from LangUtils, which translates the key for the default
            // locale, or from string resources.
            final Locale locale = Locale.getDefault();
            View view;
            // Only these first five rows pass a unit suffix. Every row is added in this fixed
            // order, whether or not its key has a value.
            view = createDescItem(inflater, item, "Peso", LangUtils.byLocale("Peso", locale), "kg/m\u00B2");
            content.addView(view);
            view = createDescItem(inflater, item, "Spessore", LangUtils.byLocale("Spessore", locale), "mm");
            content.addView(view);
            view = createDescItem(inflater, item, "Performanza fuoco", LangUtils.byLocale("Performanza fuoco", locale), "EI");
            content.addView(view);
            view = createDescItem(inflater, item, "Altezza massima", getString(R.string.altezza_massima), "m");
            content.addView(view);
            view = createDescItem(inflater, item, "Performanza acustica", LangUtils.byLocale("Performanza acustica", locale), "dB");
            content.addView(view);

            view = createDescItem(inflater, item, "Orditura", LangUtils.byLocale("Orditura", locale));
            content.addView(view);
            view = createDescItem(inflater, item, "Locali Interni", getString(R.string.locali_interni));
            content.addView(view);
            view = createDescItem(inflater, item, "Locali umidi", getString(R.string.locali_umidi));
            content.addView(view);
            view = createDescItem(inflater, item, "Locali ad elevata umidità", getString(R.string.locali_ad_elevata_umidit));
            content.addView(view);
            view = createDescItem(inflater, item, "RF Classe A1", getString(R.string.rf_classe_a1));
            content.addView(view);
            view = createDescItem(inflater, item, "Alta resistenza meccanica/acustica", getString(R.string.alta_resistenza_meccanica_acustica));
            content.addView(view);

            view = createDescItem(inflater, item, "Elevata resistenza al fuoco", getString(R.string.elevata_resistenza_al_fuoco));
            content.addView(view);
            view = createDescItem(inflater, item, "1° Paramento", getString(R.string.paramento_1));
            content.addView(view);
            view = createDescItem(inflater, item, "2° Paramento", getString(R.string.paramento_2));
            content.addView(view);
            view = createDescItem(inflater, item, "3° Paramento", getString(R.string.paramento_3));
            content.addView(view);

            view = createDescItem(inflater, item, "Elevata finitura", getString(R.string.elevata_finitura));
            content.addView(view);

            view = createDescItem(inflater, item, "Fonoassorbenza", getString(R.string.fonoassorbenza));
            content.addView(view);

            view = createDescItem(inflater, item, "Superficie curve", getString(R.string.superficie_curve));
            content.addView(view);

        }
    }

    /**
     * Overload for rows that have no unit.
     */
    private View createDescItem(LayoutInflater inflater, Map<String, String> map, String sKey, String key) {
        return createDescItem(inflater, map, sKey, key, null);
    }

    /**
     * unit is an optional suffix. An empty or missing entry shows "N/A" with no unit, while
     * "12.5" with "mm" shows "12.5 mm".
     */
    private View createDescItem(LayoutInflater inflater, Map<String, String> map, String sKey, String key, String unit) {
        // Inflated with no parent; the caller adds it to the content group.
        View view = inflater.inflate(R.layout.desc_item, null);
        ((TextView) view.findViewById(R.id.key)).setText(key + ":");
        // Checked only when the runtime has assertions enabled.
        assert map.containsKey(sKey);

        String value = map.get(sKey);
        if (TextUtils.isEmpty(value)) {
            value = "N/A";
        } else if (!TextUtils.isEmpty(unit)) {
            value = value + " " + unit;
        }

        ((TextView) view.findViewById(R.id.value)).setText(value);

        return view;
    }

}
