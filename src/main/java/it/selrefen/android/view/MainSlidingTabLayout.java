/*
 * Gives every tab an equal share of the width, one over the page count of the attached pager's
 * adapter, which must be set before this weight is asked for.
 */
package it.selrefen.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class MainSlidingTabLayout extends SlidingTabLayout {

    public MainSlidingTabLayout(Context context) {
        super(context);
    }

    public MainSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getTabWeigth(){
        return 1F/mViewPager.getAdapter().getCount();
    }
}
