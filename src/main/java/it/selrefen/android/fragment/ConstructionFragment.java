/*
 * List screen whose rows come from the application's construction list; create adds no arguments.
 */
package it.selrefen.android.fragment;

import it.selrefen.android.SelrefenApplication;
import it.selrefen.android.model.FragmentModel;

import java.util.ArrayList;

public class ConstructionFragment extends BaseWallFragment {

    public static ConstructionFragment create() {
        ConstructionFragment fragment = new ConstructionFragment();
        return fragment;
    }

    public ConstructionFragment() {
    }

    @Override
    protected ArrayList<FragmentModel> getData() {
        // Reads the list from the application singleton each time the base class builds the view.
        return SelrefenApplication.get().getConstruction();
    }
}
