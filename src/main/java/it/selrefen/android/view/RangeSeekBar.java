/*
 * Two-thumb range slider whose whole state is two normalized doubles, with 0 <= min <= max <= 1.
 * Values in the caller's numeric type are converted to and from that scale through the absolute
 * bounds, and screen x positions through the width less one thumb radius at each end. A down picks
 * the nearest thumb, each move drags it, and an up reports the final values to the listener.
 * Drawing reads the same two doubles, and saved state stores only them.
 */
package it.selrefen.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A horizontal bar with two thumbs that select a sub-range between an absolute minimum and
 * maximum. Positions are kept normalized, 0 at the absolute minimum and 1 at the maximum.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Notified when the user releases a thumb; setting values in code does not notify.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * The thumb a touch is dragging.
     */
    protected enum Thumb {
        MIN, MAX
    }

    private static final int LINE_COLOR = Color.GRAY;
    private static final int ACTIVE_COLOR = 0xFF33B5E5;
    private static final int PRESSED_COLOR = 0xFF0077AA;
    private static final String KEY_SUPER = "RangeSeekBar.super";
    private static final String KEY_MIN = "RangeSeekBar.normalizedMin";
    private static final String KEY_MAX = "RangeSeekBar.normalizedMax";

    /**
     * Both are null until setRangeValues; the runtime class of the minimum decides the type that
     * normalizedToValue returns.
     */
    protected T absoluteMinValue, absoluteMaxValue;
    /**
     * Taken from the first pointer on a down; trackTouchEvent looks up its index again in each
     * later event.
     */
    protected int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Non-null only between a down that hit a thumb and the following up or cancel; moves are
     * ignored while it is null.
     */
    protected Thumb pressedThumb;

    private double normalizedMinValue = 0d, normalizedMaxValue = 1d;
    private OnRangeSeekBarChangeListener<T> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        // 10 dp in pixels, 20 px at density 2. It sets both the drawn circle and the margins at
        // the ends of the track.
        thumbRadius = 10 * density;
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the absolute bounds; the selection keeps its normalized position.
     */
    public void setRangeValues(T minValue, T maxValue) {
        // The bounds are stored without converting the selection, so a selection at 0.25 reads 25
        // over bounds 0..100 and 50 over 0..200.
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        invalidate();
    }

    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(T value) {
        setNormalizedMinValue(valueToNormalized(value));
    }

    public void setSelectedMaxValue(T value) {
        setNormalizedMaxValue(valueToNormalized(value));
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Clamped to 0..current max, so the thumbs cannot cross.
     */
    protected void setNormalizedMinValue(double value) {
        // Example: with max at 0.6, a request of 0.8 gives 0.6 and a request of -0.1 gives 0.
        normalizedMinValue = Math.max(0d, Math.min(value, normalizedMaxValue));
        invalidate();
    }

    /**
     * Clamped to current min..1, so the thumbs cannot cross.
     */
    protected void setNormalizedMaxValue(double value) {
        // Example: with min at 0.3, a request of 0.1 gives 0.3 and a request of 1.4 gives 1.
        normalizedMaxValue = Math.min(1d, Math.max(value, normalizedMinValue));
        invalidate();
    }

    /**
     * 0 for the absolute minimum, 1 for the maximum; 0 while the range is unset or empty.
     */
    protected double valueToNormalized(T value) {
        if (value == null || absoluteMinValue == null || absoluteMaxValue == null) {
            return 0d;
        }
        double min = absoluteMinValue.doubleValue();
        double span = absoluteMaxValue.doubleValue() - min;
        // Example: 30 over bounds 10..50 gives (30 - 10) / 40 = 0.5. Values outside the bounds
        // give results below 0 or above 1, which the setters then clamp.
        return span == 0 ? 0d : (value.doubleValue() - min) / span;
    }

    /**
     * Null while the range is unset. Integral types are rounded to the nearest value.
     */
    @SuppressWarnings("unchecked")
    protected T normalizedToValue(double normalized) {
        if (absoluteMinValue == null || absoluteMaxValue == null) {
            return null;
        }
        double min = absoluteMinValue.doubleValue();
        // Example: 0.5 over 10..50 gives 30; with Integer bounds 0..5, 0.3 gives 1.5, which
        // Math.round makes 2.
        double v = min + normalized * (absoluteMaxValue.doubleValue() - min);
        Number result;
        // The type is read from the minimum only, and other Number subclasses such as Short throw.
        if (absoluteMinValue instanceof Integer) {
            result = (int) Math.round(v);
        } else if (absoluteMinValue instanceof Long) {
            result = Math.round(v);
        } else if (absoluteMinValue instanceof Float) {
            result = (float) v;
        } else if (absoluteMinValue instanceof Double) {
            result = v;
        } else {
            throw new IllegalArgumentException("Unsupported type " + absoluteMinValue.getClass());
        }
        return (T) result;
    }

    /**
     * Maps a view x to 0..1 across the width less half a thumb on each side.
     */
    protected double screenToNormalized(float x) {
        // Example: a width of 240 px and a radius of 20 px leave 200 px, so x = 120 maps to (120 -
        // 20) / 200 = 0.5, and an x beyond either end clamps to 0 or 1.
        float usable = getWidth() - 2 * thumbRadius;
        // The usable width is zero or negative before layout or on a very narrow view; returning 0
        // avoids dividing by it.
        if (usable <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - thumbRadius) / usable));
    }

    protected float normalizedToScreen(double normalized) {
        // Inverse of screenToNormalized: 0 maps to one radius from the left edge and 1 to one
        // radius from the right, so the thumbs never draw past the edges.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    /**
     * Moves the pressed thumb to the x of the active pointer.
     */
    protected void trackTouchEvent(MotionEvent event) {
        double value = screenToNormalized(event.getX(event.findPointerIndex(mActivePointerId)));
        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(value);
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(value);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                pressedThumb = evalPressedThumb(event.getX(0));
                // A down that misses both thumbs returns false, so the gesture passes to other
                // views and no later events of it arrive here.
                if (pressedThumb == null) {
                    return false;
                }
                setPressed(true);
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking the drag over as its own scroll.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // The pressed thumb jumps to the touch point at once, before any move arrives.
                trackTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    // The up position counts as a last move, and only then does the listener get
                    // the values in the bound type.
                    trackTouchEvent(event);
                    pressedThumb = null;
                    setPressed(false);
                    invalidate();
                    if (listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel clears the press without notifying; the thumb stays where the last move
                // left it.
                pressedThumb = null;
                setPressed(false);
                invalidate();
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events of this gesture coming here.
        return true;
    }

    /**
     * The thumb nearest to x within twice its radius, or null. Stacked thumbs give MIN when the
     * touch is left of them or they sit at the maximum, else MAX.
     */
    private Thumb evalPressedThumb(float x) {
        float minX = normalizedToScreen(normalizedMinValue);
        float minDist = Math.abs(x - minX);
        float maxDist = Math.abs(x - normalizedToScreen(normalizedMaxValue));
        // A touch more than two radii from both thumbs, 40 px at a radius of 20, hits neither.
        if (Math.min(minDist, maxDist) > 2 * thumbRadius) {
            return null;
        }
        if (minDist != maxDist) {
            return minDist < maxDist ? Thumb.MIN : Thumb.MAX;
        }
        // Equal distances mostly mean the thumbs are stacked. At 0 with the touch to their right,
        // MAX is picked so the range can open; at 1, MIN is picked because MAX cannot move any
        // further.
        return x < minX || normalizedMinValue >= 1d ? Thumb.MIN : Thumb.MAX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width, as inside a horizontal scroll, falls back to 200 dp; otherwise the
        // offered size is taken as it is, even under AT_MOST.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        // Prefers 40 dp, limited or replaced by the parent's height spec.
        int height = resolveSize((int) (40 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        // A disabled bar draws its selected segment and its thumbs in the line colour.
        int active = isEnabled() ? ACTIVE_COLOR : LINE_COLOR;

        paint.setStrokeWidth(2 * density);
        paint.setColor(LINE_COLOR);
        // The full track runs between the thumb centres for 0 and 1, under the thicker selected
        // segment drawn next.
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, paint);
        paint.setStrokeWidth(4 * density);
        paint.setColor(active);
        canvas.drawLine(minX, cy, maxX, cy, paint);

        paint.setColor(Thumb.MIN.equals(pressedThumb) ? PRESSED_COLOR : active);
        canvas.drawCircle(minX, cy, thumbRadius, paint);
        paint.setColor(Thumb.MAX.equals(pressedThumb) ? PRESSED_COLOR : active);
        canvas.drawCircle(maxX, cy, thumbRadius, paint);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER, super.onSaveInstanceState());
        bundle.putDouble(KEY_MIN, normalizedMinValue);
        bundle.putDouble(KEY_MAX, normalizedMaxValue);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER));
        // Restored values are not clamped again; the defaults apply when a key is missing.
        normalizedMinValue = bundle.getDouble(KEY_MIN, 0d);
        normalizedMaxValue = bundle.getDouble(KEY_MAX, 1d);
        invalidate();
    }
}
