/*
 * Limits an integer range seek bar to discrete steps: while a thumb is dragged, the touch position
 * is converted to a normalized value and snapped to the nearest multiple of the normalized step
 * size. That size is computed from step only when the range is set, so setStep must come before
 * setRangeValues for a new step to apply. The step, its normalized size and both range ends are
 * added to the bundle the superclass saves.
 */
package it.selrefen.android.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DiscreteRangeSeekBar extends RangeSeekBar<Integer> {

    private double normalizedStepSize;
    private int step = 1;

    public DiscreteRangeSeekBar(Context context) {
        super(context);
    }

    public DiscreteRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteRangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStep(int step) {
        // Zero or negative steps fall back to 1.
        this.step = step > 0 ? step : 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRangeValues(Integer minValue, Integer maxValue) {
        super.setRangeValues(minValue, maxValue);
        // Calculate a normalized step size for the Seek Bar
        normalizedStepSize = valueToNormalized(absoluteMinValue + step);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void trackTouchEvent(MotionEvent event) {
        final int pointerIndex = event.findPointerIndex(mActivePointerId);
        final float x = event.getX(pointerIndex);

        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(findClosestNormalizedStep(screenToNormalized(x)));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(findClosestNormalizedStep(screenToNormalized(x)));
        }
    }

    private double findClosestNormalizedStep(double value) {
        int numbStepsBelow = (int) Math.floor(value / normalizedStepSize);
        double stepBelow = numbStepsBelow * normalizedStepSize;
        // The upper candidate is capped at 1, the top of the normalized range, so the thumb can
        // still reach the maximum when the range is not a whole number of steps.
        double stepAbove = Math.min(normalizedStepSize * (numbStepsBelow + 1), 1);
        double distanceBelow = value - stepBelow;
        double distanceAbove = stepAbove - value;
        // Ties go to the step above. With a step size of 0.2 and a value of 0.53, the candidates
        // are 0.4 and 0.6 at distances 0.13 and 0.07, so 0.6 is returned.
        return (distanceBelow < distanceAbove ? stepBelow : stepAbove);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = (Bundle) super.onSaveInstanceState();
        bundle.putInt("STEP", step);
        bundle.putDouble("normalizedStepSize", normalizedStepSize);
        bundle.putInt("absoluteMinValue", absoluteMinValue);
        bundle.putInt("absoluteMaxValue", absoluteMaxValue);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // The cast relies on onSaveInstanceState having returned a Bundle, and the fields are
        // restored before the superclass reads the same bundle.
        final Bundle bundle = (Bundle) parcel;
        step = bundle.getInt("STEP", 1);
        normalizedStepSize = bundle.getDouble("normalizedStepSize");
        absoluteMinValue = bundle.getInt("absoluteMinValue");
        absoluteMaxValue = bundle.getInt("absoluteMaxValue");
        super.onRestoreInstanceState(parcel);
    }
}
