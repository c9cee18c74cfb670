/*
 * A BaseModel holding a field name, a display name, a measurement string and three integers: step,
 * start value and stop value. A new instance starts with step 1 and both start and stop at 0.
 * equals and hashCode cover all six fields, and two null strings count as equal.
 */
package it.selrefen.android.model;

public class SliderModel extends BaseModel{
    public String fieldName, name, measurement;
    public int step, stopValue, startValue = 0;

    public SliderModel() {
        // Step starts at 1 rather than the int default of 0, so a freshly built model has a
        // nonzero step.
        this.step = 1;
        this.stopValue = 0;
        this.startValue = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SliderModel that = (SliderModel) o;

        if (startValue != that.startValue) return false;
        if (step != that.step) return false;
        if (stopValue != that.stopValue) return false;
        if (fieldName != null ? !fieldName.equals(that.fieldName) : that.fieldName != null)
            return false;
        if (measurement != null ? !measurement.equals(that.measurement) : that.measurement != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (fieldName != null ? fieldName.hashCode() : 0);
        result = 31 * result + (measurement != null ? measurement.hashCode() : 0);
        result = 31 * result + step;
        result = 31 * result + stopValue;
        // Example with all strings null, step 1, stop 10 and start 0: the hash stays 0 through the
        // three strings, then 31 * 0 + 1 = 1, 31 * 1 + 10 = 41, and 31 * 41 + 0 = 1271.
        result = 31 * result + startValue;
        return result;
    }
}
