/*
 * Value holder for a multi flag, a default string and a list of RangeModel elements, and it can be
 * added to a Constructor as an element. equals and hashCode cover all three fields, with two null
 * fields counting as equal, so two instances match by content.
 */
package it.selrefen.android.model;

import java.util.ArrayList;

public class DropDownModel extends BaseModel{
    public boolean multi =false;
    public String defaultValue;
    public ArrayList<RangeModel> elements;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DropDownModel that = (DropDownModel) o;

        if (multi != that.multi) return false;
        if (defaultValue != null ? !defaultValue.equals(that.defaultValue) : that.defaultValue != null)
            return false;
        if (elements != null ? !elements.equals(that.elements) : that.elements != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The seed is 1 or 0 from multi, then each field is folded in with the multiplier 31, a
        // null field adding 0.
        int result = (multi ? 1 : 0);
        result = 31 * result + (defaultValue != null ? defaultValue.hashCode() : 0);
        result = 31 * result + (elements != null ? elements.hashCode() : 0);
        return result;
    }
}
