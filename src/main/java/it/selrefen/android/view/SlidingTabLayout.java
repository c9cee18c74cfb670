/*
 * Tab row for a ViewPager. setViewPager builds one TextView tab per adapter page inside the inner
 * TabStrip and installs a page listener. While the pager scrolls, the listener passes the page
 * index and its fractional offset to the strip, which draws the indicator between the current tab
 * and the next, and it scrolls this view to keep that point centred. Tab clicks go the other way
 * and set the pager's current item.
 */
package it.selrefen.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs, one per page of a {@link ViewPager}, with an indicator under the
 * selected tab that follows the pager while it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colours for the indicator and the dividers, by tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * Read by the tab click listener; it is null until setViewPager is called.
     */
    protected ViewPager mViewPager;

    private final TabStrip mTabStrip;
    /**
     * Last scroll state reported by the pager, used to tell a settled page change from one made
     * during a swipe.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width, which weighted tabs need.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The share of the width each tab takes; 0 (the default) lets tabs wrap their text.
     */
    protected float getTabWeigth() {
        // Subclasses override this. A positive value gives every tab zero width plus that weight,
        // so equal weights split the row evenly.
        return 0;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        mTabStrip.colorizer = colorizer;
        mTabStrip.invalidate();
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set first, and follows its pages.
     */
    public void setViewPager(ViewPager viewPager) {
        // The old tabs are removed first, so a null pager or adapter leaves an empty row.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // setOnPageChangeListener replaces any listener set on the pager before.
        viewPager.setOnPageChangeListener(new PageListener());
        PagerAdapter adapter = viewPager.getAdapter();
        float weight = getTabWeigth();
        float dp = getResources().getDisplayMetrics().density;
        OnClickListener tabClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab's index in the strip is its page number, because tabs are added in page
                // order and nothing else is added to the strip.
                mViewPager.setCurrentItem(mTabStrip.indexOfChild(v));
            }
        };
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
            tab.setOnClickListener(tabClick);
            mTabStrip.addView(tab, weight > 0
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectTab(viewPager.getCurrentItem());
        // Puts the indicator under the current page with no offset; the scroll position is not
        // changed here.
        mTabStrip.moveIndicator(viewPager.getCurrentItem(), 0f);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Centres the tab at position, shifted by offset towards the next one.
     */
    private void scrollToTab(int position, float offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // Example: a tab at left 300 that is 100 px wide, in a 400 px view at offset 0.5,
            // scrolls to 300 + 50 + (100 - 400) / 2 = 200; HorizontalScrollView keeps the scroll
            // inside its content.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) + (tab.getWidth() - getWidth()) / 2, 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the swipe, and offset runs from 0 to 1 towards
            // the next page.
            mTabStrip.moveIndicator(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // While the pager is not idle, onPageScrolled keeps moving the indicator, so it is set
            // directly only in the idle state.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.moveIndicator(position, 0f);
                scrollToTab(position, 0f);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }
    }

    /**
     * The row of tabs; draws the indicator and the dividers between tabs.
     */
    private static class TabStrip extends LinearLayout {
        private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
        private static final int DEFAULT_DIVIDER_COLOR = 0x20000000;

        private final Paint paint = new Paint();
        private final float dp;
        /**
         * When null, the default colours below are used.
         */
        private TabColorizer colorizer;
        /**
         * Copies of the last moveIndicator call, read only by onDraw.
         */
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // A ViewGroup skips onDraw by default; this turns it back on so the indicator and the
            // dividers are drawn.
            setWillNotDraw(false);
            dp = getResources().getDisplayMetrics().density;
        }

        void moveIndicator(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = getChildCount();
            int height = getHeight();
            // Guards against a position that is out of range for the current number of tabs.
            if (position >= 0 && position < count) {
                View tab = getChildAt(position);
                float left = tab.getLeft();
                float right = tab.getRight();
                if (offset > 0f && position < count - 1) {
                    View next = getChildAt(position + 1);
                    // Example: the current tab spans 0..100 and the next spans 100..250; at offset
                    // 0.4 the indicator spans 40..160, so it slides and stretches between them.
                    left += offset * (next.getLeft() - left);
                    right += offset * (next.getRight() - right);
                }
                paint.setColor(colorizer != null ? colorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR);
                // A bar 3 dp tall along the bottom edge.
                canvas.drawRect(left, height - 3 * dp, right, height, paint);
            }
            paint.setStrokeWidth(dp);
            // One divider after each tab but the last, over the middle half of the height.
            for (int i = 0; i < count - 1; i++) {
                float x = getChildAt(i).getRight();
                paint.setColor(colorizer != null ? colorizer.getDividerColor(i) : DEFAULT_DIVIDER_COLOR);
                canvas.drawLine(x, height / 4f, x, height * 3 / 4f, paint);
            }
        }
    }
}
