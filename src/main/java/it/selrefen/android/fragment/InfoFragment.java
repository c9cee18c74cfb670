/*
 * Builds the info menu by hand. makeData splits each entry of the info_list string array at the
 * separator string into a title and a value. createContent then inflates one text row per pair
 * between divider views, and a click passes both parts to showHtmlActivity. A last row opens
 * SettingsActivity to change the language.
 */
package it.selrefen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.selrefen.android.R;
import it.selrefen.android.activity.SettingsActivity;
import it.selrefen.android.util.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends BaseBItalyFragment {

    public static final String TAG = InfoFragment.class.getSimpleName();

    // region Fields
    private View rootView;
    // endregion

    public static InfoFragment create() {
        InfoFragment fragment = new InfoFragment();
        return fragment;
    }

    public InfoFragment() {
    }

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_info, null);

        createContent(inflater);

        return rootView;
    }

    private void createContent(LayoutInflater inflater) {
        TextView tv;

        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.content);
        // Clearing first keeps rows from being duplicated if createContent runs again on the same
        // root view.
        content.removeAllViews();

        final List<KeyValuePair> pairs = makeData();

        // When no pairs come back, the container stays empty, with no dividers and no language
        // row.
        if (!pairs.isEmpty()) {
            // A divider goes above the first row and after every row. With n entries this gives
            // n+1 dividers, plus one more after the language row.
            content.addView(inflater.inflate(R.layout.listview_divider, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.listview_divider_v)));

            for (final KeyValuePair kvp : pairs) {
                tv = (TextView) inflater.inflate(R.layout.array_adapter_lt, null);
                tv.setText(kvp.key);
                content.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                content.addView(inflater.inflate(R.layout.listview_divider, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.listview_divider_v)));
                // Each listener captures its own final pair; the value is null when the entry had
                // no separator.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHtmlActivity(kvp.key, kvp.value);
                    }
                });
            }

            // The language row is added only when info_list produced rows.
            createChangeLang(content, inflater);
        }
    }

    private void createChangeLang(ViewGroup content, LayoutInflater inflater) {
        TextView tv = (TextView) inflater.inflate(R.layout.array_adapter_lt, null);
        tv.setText(getString(R.string.change_lang));
        content.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(inflater.inflate(R.layout.listview_divider, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.listview_divider_v)));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);

                InfoFragment.this.startActivity(intent);
            }
        });
    }

    private List<KeyValuePair> makeData() {
        String separator;
        List<KeyValuePair> data = new ArrayList<>();

        final String[] array = getResources().getStringArray(R.array.info_list);

        if (array != null) {
            separator = getString(R.string.separator);

            for (String s : array) {
                // split treats the separator as a regular expression. With a separator of "#",
                // "About#about.html" becomes key "About" and value "about.html"; any parts after
                // the second are ignored.
                String[] splitted = s.split(separator);

                // An entry without the separator splits into one part, so its title is the whole
                // entry and its value is null.
                if (splitted.length < 2)
                    data.add(new KeyValuePair(splitted[0], null));
                else
                    data.add(new KeyValuePair(splitted[0], splitted[1]));
            }
        }

        return data;
    }

}
