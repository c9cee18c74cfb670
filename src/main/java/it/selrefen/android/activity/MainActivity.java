/*
 * Hosts the app's main screens as fragments switched by a footer radio group: search, favourites,
 * info and contact. Searches run as raw SQL on the downloaded database file through a loader, and
 * results and item details are pushed over the current fragment on the back stack. When the
 * database path is missing or the file is gone, the splash activity is opened to download it
 * again. A back-stack listener, registered only while resumed, refreshes the favourites list when
 * the user returns to it.
 */
package it.selrefen.android.activity;

import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import it.selrefen.android.R;
import it.selrefen.android.api.Config;
import it.selrefen.android.db.SelrefenCursorRawLoader;
import it.selrefen.android.fragment.ContactsFragment;
import it.selrefen.android.fragment.FavouritesFragment;
import it.selrefen.android.fragment.InfoFragment;
import it.selrefen.android.fragment.ResultFragment;
import it.selrefen.android.fragment.SearchFragment;
import it.selrefen.android.fragment.SelrefenItemFragment;
import it.selrefen.android.util.PrefUtils;
import it.selrefen.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main activity which shows search and simple info about Selrefen.
 * Also shows user search options and results.
 */
public class MainActivity extends BaseBItalyActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        FragmentManager.OnBackStackChangedListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Read by the back-stack listener and by onBackPressed to tell whether the favourites tab is
     * active.
     */
    private RadioButton rbFavourites;
    private Handler handler;
    /**
     * Cached after the first successful readDBFile and used by the loader to open the database.
     */
    private File selrefenDbFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On a restore the fragment manager brings the previous fragments back, so the search
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            showSearchFragment();
        }

        handler = new Handler();
        if (savedInstanceState == null) {
            setActionBarTitle(null);
        }

        initFooter();
    }

    private void showSearchFragment() {
        setActionBarTitle(null);
        replaceFragment(SearchFragment.create(), SearchFragment.TAG, false);
    }

    private void showContactFragment() {
        setActionBarTitle(getString(R.string.contact_us));
        replaceFragment(ContactsFragment.create(), ContactsFragment.TAG, false);
    }

    private void showInfoFragment() {
        setActionBarTitle(getString(R.string.about_us));
        replaceFragment(InfoFragment.create(), InfoFragment.TAG, false);
    }

    private void showFavFragment() {
        // When the database is unavailable nothing is shown here, because readDBFile has already
        // started the splash screen.
        if (readDBFile()) {
            setActionBarTitle(getString(R.string.favourites));
            replaceFragment(FavouritesFragment.create(selrefenDbFile), FavouritesFragment.TAG, false);
        }
    }

    private void showResult(ArrayList<HashMap<String, String>> finalList) {
        // Removes an earlier result entry before pushing a new one, so repeated searches do not
        // pile up result screens on the back stack.
        removeFromBackStack(ResultFragment.TAG);
        replaceFragmentOver(ResultFragment.create(finalList), ResultFragment.TAG, true);
    }

    public void showResultItem(HashMap<String, String> map) {
        removeFromBackStack(SelrefenItemFragment.TAG);
        replaceFragmentOver(SelrefenItemFragment.create(map), SelrefenItemFragment.TAG, true);
    }

    private void initFooter() {
        rbFavourites = (RadioButton) findViewById(R.id.rb_footer_favourites);
        RadioGroup footerRadioGroup = (RadioGroup) findViewById(R.id.footer_radio_group);
        footerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_footer_search:
                        // Each tab first clears the back stack, so switching tabs never leaves
                        // results or details from the previous tab underneath.
                        clearBackStack();
                        showSearchFragment();
                        break;
                    case R.id.rb_footer_favourites:
                        clearBackStack();
                        showFavFragment();
                        break;
                    case R.id.rb_footer_info:
                        clearBackStack();
                        showInfoFragment();
                        break;
                    case R.id.rb_footer_contact:
                        clearBackStack();
                        showContactFragment();
                        break;
                    default:
                        // Only the four footer ids are expected; any other id is treated as a
                        // programming error.
                        throw new IllegalArgumentException("Invalid radio button");
                }
            }
        });
    }

    /**
     * Returns true only when the database file exists. The path comes from preferences written by
     * the splash screen; if it is missing or points to no file, the splash screen is opened to
     * download again and false is returned. Once the file is cached, later calls only recheck that
     * it still exists.
     */
    private boolean readDBFile() {
        if (selrefenDbFile == null) {
            String filePath = PrefUtils.getStringPreference(Config.FILE_PATH_KEY);
            if (filePath == null) {
                Log.e(TAG, "DB path not found");
                showSplashScreenActivity();
                return false;
            }
            File dbFile = new File(filePath);
            if (!dbFile.exists()) {
                Log.e(TAG, "DB file not found");
                showSplashScreenActivity();
                return false;
            }
            selrefenDbFile = dbFile;
        }
        return selrefenDbFile.exists();
    }

    public void query(String query, ArrayList<String> args) {
        if (readDBFile()) {
            Bundle b = new Bundle();
            b.putString("query", query);
            b.putStringArrayList("args", args);
            // restartLoader with the fixed id 234 drops any running query and starts this one, so
            // only the latest search delivers results.
            getLoaderManager().restartLoader(234, b, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        ArrayList<String> argsList = args.getStringArrayList("args");
        String[] array = new String[argsList.size()];
        argsList.toArray(array);

        // The query text is appended after the where keyword and the args fill its placeholders.
        // For example, query "name like ?" with args ["%a%"] runs select * from data where name
        // like ? with that value.
        return SelrefenCursorRawLoader.create(MainActivity.this, selrefenDbFile, "select * from data where " + args.getString("query"), array);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        // Posting defers the fragment change out of the loader callback; the cursor is copied into
        // maps and closed before the results are shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<HashMap<String, String>> mapList = Utils.readCursor(data);
                if (!data.isClosed()) {
                    data.close();
                }
                showResult(mapList);
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added in onResume and removed in onPause, so it reacts only while the
        // activity is in the foreground.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
        if (rbFavourites.isChecked()) {
            FragmentManager fm = getFragmentManager();
            int count = fm.getBackStackEntryCount();
            // An empty back stack on the favourites tab means the user has come back from a pushed
            // screen, so the visible list is refreshed to pick up changes.
            if (count == 0) {
                FavouritesFragment f = (FavouritesFragment) fm.findFragmentByTag(FavouritesFragment.TAG);
                if (f != null && f.isVisible()) {
                    f.refresh();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With one entry left, the pop returns to the tab's root fragment, so its title is
        // restored before super pops the stack.
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            if (rbFavourites.isChecked()) {
                setActionBarTitle(getString(R.string.favourites));
            } else {
                setActionBarTitle(null);
            }
        }
        super.onBackPressed();
    }
}
