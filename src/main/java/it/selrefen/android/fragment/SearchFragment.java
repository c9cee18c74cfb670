/*
 * Hosts a two-tab pager. MainWindowFragmentPagerAdapter maps each page index to a
 * WallTypesFragment or a ConstructionFragment and takes titles from the Fragments enum, and
 * SlidingTabLayout draws the tabs with colours from resources. The enum's index values must match
 * pager positions 0 to count-1.
 */
package it.selrefen.android.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.selrefen.android.R;
import it.selrefen.android.view.SlidingTabLayout;

/**
 * The search screen with tabs for wall types and construction types.
 */
public class SearchFragment extends BaseBItalyFragment {

    // region Fields
    public static final String TAG = SearchFragment.class.getSimpleName();
    // endregion

    public static SearchFragment create() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        pager.setAdapter(new MainWindowFragmentPagerAdapter(getChildFragmentManager()));

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tab_layout);
        slidingTabLayout.setViewPager(pager);

        // Set a TabColorizer to customize the indicator and divider colors.
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // Every tab gets the same indicator and divider colours whatever its position.
                return getResources().getColor(R.color.actionBarBg);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.header_vertical_divider);
            }

        });

        return rootView;
    }

    /**
     * Each constant pairs a pager position with its tab title resource. getCount uses the number
     * of constants, so a new constant also needs branches in getItem and getPageTitle, or those
     * throw IllegalArgumentException.
     */
    private enum Fragments {
        WALL_TYPES(0, R.string.wall_types),
        CONSTRUCTION_TYPES(1, R.string.construction_types);

        private final int index;
        private final int header;

        private Fragments(int index, int header) {
            this.index = index;
            this.header = header;
        }
    }

    private class MainWindowFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public MainWindowFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            final Fragment f;
            // A new fragment is built on each call; FragmentStatePagerAdapter calls getItem when
            // it needs a page and restores any saved state into it.
            if (i == Fragments.WALL_TYPES.index) {
                f = WallTypesFragment.create();
            } else if (i == Fragments.CONSTRUCTION_TYPES.index) {
                f = ConstructionFragment.create();
            } else
                throw new IllegalArgumentException("Unimplemented");

            return f;
        }

        @Override
        public int getCount() {
            // Two constants give two pages, at positions 0 and 1.
            return Fragments.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 returns the wall_types string and position 1 the construction_types
            // string; any other position throws.
            if (position == Fragments.WALL_TYPES.index) {
                return getString(Fragments.WALL_TYPES.header);
            } else if (position == Fragments.CONSTRUCTION_TYPES.index) {
                return getString(Fragments.CONSTRUCTION_TYPES.header);
            } else
                throw new IllegalArgumentException("Unimplemented");
        }
    }
}
