/*
 * Search result list. create stores the rows, each a map from column name to value, in the
 * arguments, and onCreateView shows them through ResultAdapter with the count in the action bar
 * title. Tapping a row hands its map to MainActivity.showResultItem.
 */
package it.selrefen.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import it.selrefen.android.R;
import it.selrefen.android.activity.MainActivity;
import it.selrefen.android.view.ResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Display the result of search.
 */
public class ResultFragment extends BaseBItalyFragment {

    public static final String TAG = ResultFragment.class.getSimpleName();

    public static ResultFragment create(ArrayList<HashMap<String, String>> mapList) {
        Bundle b = new Bundle();
        // The rows are stored as a Serializable argument so they survive the fragment being
        // recreated.
        b.putSerializable("mapList", mapList);
        ResultFragment f = new ResultFragment();
        f.setArguments(b);
        return f;
    }

    public ResultFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_result, null);
        ListView lw = (ListView) v.findViewById(R.id.list_view);

        final ArrayList<HashMap<String, String>> mapList = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("mapList");
        // A null or empty list counts as 0 for the title; three rows format search_results with 3.
        int i = mapList != null && !mapList.isEmpty() ? mapList.size() : 0;
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.search_results, i));
        // The list is passed on as it is, null included. The host must be a MainActivity for the
        // title and click casts to succeed.
        final ResultAdapter adapter = new ResultAdapter(inflater, mapList);
        lw.setAdapter(adapter);
        lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                ((MainActivity) getActivity()).showResultItem((HashMap<String, String>) adapter.getItem(position));
            }
        });

        return v;
    }

}
