/*
 * Holds the wall and construction model lists; both fields stay null until assigned.
 */
package it.selrefen.android.data;

import it.selrefen.android.model.FragmentModel;

import java.util.ArrayList;

public class PlistData {

    public PlistData() {
    }

    public ArrayList<FragmentModel> wall;
    public ArrayList<FragmentModel> construction;

}
