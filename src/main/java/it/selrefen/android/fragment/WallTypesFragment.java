/*
 * Supplies the wall list held by the application singleton as the data for the inherited
 * BaseWallFragment behaviour; create only builds a new instance.
 */
package it.selrefen.android.fragment;

import it.selrefen.android.SelrefenApplication;
import it.selrefen.android.model.FragmentModel;

import java.util.ArrayList;

public class WallTypesFragment extends BaseWallFragment {

    public static WallTypesFragment create() {
        return new WallTypesFragment();
    }

    @Override
    protected ArrayList<FragmentModel> getData() {
        return SelrefenApplication.get().getWall();
    }

}
