/*
 * Shows favourite records. Saved favourite ids are read from preferences, and a loader queries the
 * database file from the arguments for rows with those ids. The cursor is then turned into a list
 * of column maps shown through ResultAdapter. Having no ids, or getting no matching rows, hides
 * the list and shows the no-favourites message instead. refresh reruns the whole sequence.
 */
package it.selrefen.android.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import it.selrefen.android.R;
import it.selrefen.android.activity.MainActivity;
import it.selrefen.android.db.SelrefenCursorRawLoader;
import it.selrefen.android.util.PrefUtils;
import it.selrefen.android.util.Utils;
import it.selrefen.android.view.ResultAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class FavouritesFragment extends BaseBItalyFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // region Fields
    public static final String TAG = FavouritesFragment.class.getSimpleName();
    private View rootView;
    private Handler handler;
    private View errorMessage;
    private ListView lv;
    private LayoutInflater inflater;
    // endregion

    public static FavouritesFragment create(File selrefenDbFile) {
        // The database file is stored as a Serializable argument, so the fragment can be rebuilt
        // from its arguments after recreation.
        Bundle b = new Bundle();
        b.putSerializable("selrefenDbFile", selrefenDbFile);
        FavouritesFragment f = new FavouritesFragment();
        f.setArguments(b);
        return f;
    }

    public FavouritesFragment() {
    }

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        handler = new Handler();

        rootView = inflater.inflate(R.layout.fragment_favourites, null);
        errorMessage = rootView.findViewById(R.id.error_no_fav);
        lv = (ListView) rootView.findViewById(R.id.list_view);

        initView();

        return rootView;
    }

    private void initView() {
        // Copying into a LinkedList gives a Serializable list that can be put in the loader
        // Bundle.
        LinkedList<String> idList = new LinkedList<>(PrefUtils.loadFavourites());

        // With no ids, no loader starts, so a query ending in a bare "where" is never built.
        if (idList.isEmpty()) {
            lv.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
        } else {
            Bundle b = new Bundle();
            b.putSerializable("idList", idList);
            // restartLoader discards any earlier loader with id 134, so a refresh after the
            // favourites change queries the new id list.
            getLoaderManager().restartLoader(134, b, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // The id list comes from the Bundle built in initView, and array becomes the bound
        // arguments, one per placeholder.
        LinkedList<String> idList = (LinkedList<String>) args.getSerializable("idList");
        final String[] array = new String[idList.size()];

        idList.toArray(array);

        // Builds one placeholder per id, joined by "or". For two ids the SQL is: select * from
        // data where data.'id' = ? or data.'id' = ?. The ids are bound, never written into the
        // text.
        final StringBuilder sb = new StringBuilder();
        sb.append("select * from data where");
        for (int i = 0; i < array.length; i++) {
            if (i > 0)
                sb.append(" or");
            sb.append(" data.'id' = ?");
        }
        return SelrefenCursorRawLoader.create(getActivity(), (File) getArguments().getSerializable("selrefenDbFile"), sb.toString(), array);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        // The cursor is read, closed and shown in a later message on the handler's thread, not
        // inside this callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<HashMap<String, String>> mapList = Utils.readCursor(data);

                // The rows have already been copied into maps, so the cursor is closed here and
                // nothing reads it later.
                if (!data.isClosed())
                    data.close();

                showResult(mapList);
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void showResult(ArrayList<HashMap<String, String>> mapList) {
        // A null or empty map list, such as when none of the saved ids matches a row, shows the
        // same message as having no favourites.
        if (mapList == null || mapList.isEmpty()) {
            lv.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
        } else {
            final ResultAdapter adapter = new ResultAdapter(inflater, mapList);

            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((MainActivity) getActivity()).showResultItem((HashMap<String, String>) adapter.getItem(position));
                }
            });
            lv.setVisibility(View.VISIBLE);
            errorMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Errors from reloading are logged rather than thrown. For example, a call before onCreateView
     * has set lv does not crash the caller.
     */
    public void refresh() {
        try {
            initView();
        } catch (Exception e) {
            Log.e(TAG, "Error while refreshing the view", e);
        }
    }
}
