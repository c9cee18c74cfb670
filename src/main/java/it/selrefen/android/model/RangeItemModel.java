/*
 * Integer pair compared and hashed on both start and finish, so equal pairs match inside
 * RangeModel list comparisons and in hash-based collections.
 */
package it.selrefen.android.model;

import java.io.Serializable;

public class RangeItemModel implements Serializable{
    public int start, finish;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RangeItemModel that = (RangeItemModel) o;

        if (finish != that.finish) return false;
        if (start != that.start) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = start;
        // For example, start 2 and finish 5 give 31 * 2 + 5 = 67.
        result = 31 * result + finish;
        return result;
    }
}
