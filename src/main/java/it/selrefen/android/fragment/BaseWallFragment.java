/*
 * Base class for simple list screens. A subclass supplies FragmentModel items through getData, and
 * each item becomes one text row in a ListView. Tapping a row asks the hosting activity to place a
 * SearchItemFragment built from that item over the current screen.
 */
package it.selrefen.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import it.selrefen.android.R;
import it.selrefen.android.activity.BaseBItalyActivity;
import it.selrefen.android.model.FragmentModel;

import java.util.ArrayList;

public abstract class BaseWallFragment extends BaseBItalyFragment {

    // region Fields
    protected View rootView;
    // endregion

    public BaseWallFragment() {
    }

    protected abstract ArrayList<FragmentModel> getData();

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wall_types_fragment, null);

        ListView lw = (ListView) rootView.findViewById(R.id.list_view);

        // ArrayAdapter shows each item's toString in an array_adapter_lt row; getData is called
        // once each time the view is created.
        lw.setAdapter(new ArrayAdapter(getActivity(), R.layout.array_adapter_lt, getData()));

        lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The item is cast back to FragmentModel, matching getData's element type; the
                // host must be a BaseBItalyActivity, or the cast below throws ClassCastException.
                final FragmentModel item = (FragmentModel) parent.getItemAtPosition(position);

                ((BaseBItalyActivity) getActivity()).replaceFragmentOver(SearchItemFragment.create(item), SearchItemFragment.TAG, true);

            }
        });

        return rootView;
    }

}
