/*
 * Holds a name, an SIvalue, a startAt string and a list of RangeItemModel ranges, and
 * DropDownModel keeps its elements as instances of it. equals compares all four fields
 * null-safely, and the list comparison uses RangeItemModel.equals, so two models match when their
 * pairs are equal and in the same order.
 */
package it.selrefen.android.model;

import java.io.Serializable;
import java.util.List;

public class RangeModel implements Serializable{
    public String startAt, SIvalue, name;
    public List<RangeItemModel> ranges;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RangeModel that = (RangeModel) o;

        if (startAt != null ? !startAt.equals(that.startAt) : that.startAt != null) return false;
        if (SIvalue != null ? !SIvalue.equals(that.SIvalue) : that.SIvalue != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (ranges != null ? !ranges.equals(that.ranges) : that.ranges != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The hash starts from SIvalue rather than startAt, so its fold order differs from the
        // order equals checks, but it covers the same four fields, so equal objects still hash
        // alike.
        int result = SIvalue != null ? SIvalue.hashCode() : 0;
        result = 31 * result + (startAt != null ? startAt.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (ranges != null ? ranges.hashCode() : 0);
        return result;
    }
}
