/*
 * Lets the user pick the app language from a list whose rows line up by position with the locales
 * array. The choice is kept in currentLocale and survives recreation through the saved state. It
 * is stored only when Apply is pressed, after which the splash screen is shown and this activity
 * closes.
 */
package it.selrefen.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.selrefen.android.R;
import it.selrefen.android.api.Config;
import it.selrefen.android.util.PrefUtils;

import java.util.Arrays;

/**
 * Activity for changing settings (language).
 */
public class SettingsActivity extends BaseBItalyActivity {
    /**
     * Language codes matched by position to the labels in R.array.languages.
     */
    private static final String[] locales = {"it", "ro", "ar"};
    private static final String TAG = SettingsActivity.class.getSimpleName();

    private String currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lang_title);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.button_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a code from locales is saved, and it is written synchronously before the
                // splash screen starts.
                if (currentLocale != null && Arrays.asList(locales).contains(currentLocale)) {
                    PrefUtils.saveIntoPrefsSynch(Config.LOCALE_KEY, currentLocale);
                    showSplashScreenActivity();
                    finish();
                }
            }
        });

        ListView lw = (ListView) findViewById(R.id.list_view);
        String[] localesShort = getResources().getStringArray(R.array.languages);

        // Checked only when assertions are enabled; a label list longer than locales would make
        // getView index past the end of locales.
        assert localesShort.length == locales.length;

        currentLocale = loadLocaleString();
        // A selection made before recreation takes priority over the stored preference.
        if (savedInstanceState != null) {
            currentLocale = savedInstanceState.getString("currentLocale", currentLocale);
        }
        lw.setAdapter(new ArrayAdapter<String>(this, R.layout.array_adapter_locales, localesShort) {
            @Override
            public View getView(int position, View v, ViewGroup parent) {
                if (v == null) {
                    v = getLayoutInflater().inflate(R.layout.array_adapter_locales, null);
                }

                ((TextView) v.findViewById(R.id.text_view)).setText(getItem(position));
                View checkmark = v.findViewById(R.id.checkmark);
                final String locale = locales[position];
                // The comparison ignores case, and the checkmark shows only on the selected row.
                checkmark.setVisibility(locale.equalsIgnoreCase(currentLocale) ? View.VISIBLE : View.GONE);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentLocale = locale;
                        // Redraws every row so the checkmark moves to the newly chosen language.
                        notifyDataSetChanged();
                    }
                });
                return v;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putString("currentLocale", currentLocale);
        super.onSaveInstanceState(outState);
    }
}
