/*
 * Serializable holder of a name, an SIvalue, a list of RangeItemModel ranges and a Constructor;
 * toString returns the name translated by LangUtils for the default locale.
 */
package it.selrefen.android.model;

import it.selrefen.android.util.LangUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class FragmentModel implements Serializable {

    public String SIvalue, name;
    public ArrayList<RangeItemModel> range;

    public Constructor constructor;

    @Override
    public String toString() {
        return LangUtils.byLocale(name, Locale.getDefault());
    }
}
