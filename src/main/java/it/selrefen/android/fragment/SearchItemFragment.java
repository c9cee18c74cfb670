/*
 * Builds a search filter form from the serialized FragmentModel passed in the arguments. Each
 * constructor element becomes a single-select or multi-select drop down, or a range slider, and
 * consecutive elements of one kind share a white block. Every input view is tagged with its model
 * and collected in a list that the Apply button hands to applyFilters. applyFilters turns the
 * current choices into a parenthesized SQL condition with ? placeholders and a parallel argument
 * list, then passes both to the hosting MainActivity's query. Two flags shared by all listeners
 * record whether the form changed, which shows the clear menu item, and whether inputs are
 * enabled. Both flags are kept in the saved instance state, and clearing rebuilds the form from
 * scratch.
 */
package it.selrefen.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import it.selrefen.android.R;
import it.selrefen.android.activity.BaseBItalyActivity;
import it.selrefen.android.activity.MainActivity;
import it.selrefen.android.model.BaseModel;
import it.selrefen.android.model.Constructor;
import it.selrefen.android.model.DropDownModel;
import it.selrefen.android.model.FragmentModel;
import it.selrefen.android.model.RangeItemModel;
import it.selrefen.android.model.RangeModel;
import it.selrefen.android.model.SliderModel;
import it.selrefen.android.util.LangUtils;
import it.selrefen.android.view.DiscreteRangeSeekBar;
import it.selrefen.android.view.MultiSelectSpinner;
import it.selrefen.android.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shows one filter screen, and rebuilds it whenever the model's form is reset.
 */
public class SearchItemFragment extends BaseBItalyFragment {
    public static final String TAG = SearchItemFragment.class.getSimpleName();

    /**
     * Set by every input listener on a real user change. onPrepareOptionsMenu reads it to show or
     * hide the clear action.
     */
    boolean areFormChanged = false;
    /**
     * Starts true. initConstructor sets it false when the form opens with a single-select drop
     * down, and the value is saved and restored with the instance state.
     */
    boolean areFormEnabled = true;


    /**
     * The model is stored under the "model" key, and onCreateView, applyFilters and the clear
     * action all read it back from there.
     */
    public static SearchItemFragment create(FragmentModel model) {
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        SearchItemFragment fragment = new SearchItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The id is derived only from TAG and the position, so a given position yields the same id
     * each time the form is rebuilt.
     */
    private int generateId(int position) {
        return (TAG + position).hashCode();
    }

    private ViewGroup root;
    private View btnApply;
    private Handler handler;
    private LayoutInflater inflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A flag missing from the bundle is restored as false for both, even though areFormEnabled
        // otherwise starts as true.
        if (savedInstanceState != null) {
            areFormChanged = savedInstanceState.getBoolean("areFormChanged", false);
            areFormEnabled = savedInstanceState.getBoolean("areFormEnabled", false);
        }
        this.inflater = inflater;
        // This is required for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this
        // fragment.
        setHasOptionsMenu(true);
        // The handler is used only to re-enable Apply after a tap and is cleared by the clear
        // action.
        handler = new Handler();
        root = (ViewGroup) inflater.inflate(R.layout.fragment_search_item, null);
        btnApply = root.findViewById(R.id.button_apply);
        FragmentModel model = (FragmentModel) getArguments().getSerializable("model");
        if (model.constructor != null) {
            // The form, the Apply listener and the title are set up only when the model has a
            // constructor; otherwise the inflated layout is returned empty.
            initConstructor(model.constructor, savedInstanceState);
            BaseBItalyActivity baseActivity = (BaseBItalyActivity) getActivity();
            if (baseActivity != null && baseActivity.getActionBar() != null) {
                baseActivity.setActionBarTitle(LangUtils.byLocale(model.name, Locale.getDefault()));
            }
        }
        return root;
    }

    /**
     * Appends a full-width divider whose height comes from the listview_divider_v dimension.
     */
    private void addDivider(ViewGroup ll, LayoutInflater inflater) {
        ll.addView(
                inflater.inflate(R.layout.listview_divider, null),
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.listview_divider_v)
                )
        );
    }

    /**
     * Builds the whole form and is called both from onCreateView and from the clear action.
     * viewsList is a new list on every call and is captured by the Apply listener, so Apply always
     * reads the views of the latest form.
     */
    private void initConstructor(Constructor con, Bundle savedInstanceState) {
        Locale locale = Locale.getDefault();

        final List<View> viewsList = new ArrayList<View>();
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply is disabled for 1000 ms after each tap, and a delayed runnable turns it
                // back on, so repeated taps within that second run no second query.
                applyFilters(viewsList);
                btnApply.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnApply.setEnabled(true);
                    }
                }, 1000);
            }
        });
        ViewGroup container = (ViewGroup) root.findViewById(R.id.content);
        // Emptying the container first keeps a rebuild from stacking a second copy of the form
        // under the first.
        container.removeAllViews();
        // A single counter feeds generateId for the whole form. Every setId call consumes one
        // value, including the final pass over viewsList.
        int pos = 0;
        BaseModel prevModel = null;
        LinearLayout ll = null;
        if (con.elems != null) {
            for (BaseModel model : con.elems) {
                // Consecutive elements of the same model class share one white group. Each new
                // group starts with a divider, after a spacer of the padding's height.
                if (prevModel == null || !prevModel.getClass().equals(model.getClass()) || ll == null) {
                    ll = new LinearLayout(getActivity());
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setBackgroundColor(getResources().getColor(android.R.color.white));
                    // The two numbers are the width and height, so the spacer has zero width and
                    // the padding's height.
                    container.addView(new View(getActivity()), 0,
                            getResources().getDimensionPixelSize(R.dimen.search_item_fragment_padding_v));
                    container.addView(ll);
                    addDivider(ll, inflater);
                }
                prevModel = model;
                if (model instanceof DropDownModel) {
                    DropDownModel ddm = (DropDownModel) model;
                    List<String> strings = new ArrayList<>();
                    for (RangeModel rangeModel : ddm.elements) {
                        strings.add(LangUtils.byLocale(rangeModel.name, locale));
                    }

                    View v;
                    // The multi-select holder takes an id here and a second one after the branch,
                    // so it uses two positions.
                    if (ddm.multi) {
                        v = inflater.inflate(R.layout.multiselect_spinner_layout, null);
                        v.setId(generateId(pos++));
                        MultiSelectSpinner mss = (MultiSelectSpinner) v.findViewById(R.id.multispinner);
                        mss.setTag(model);
                        viewsList.add(mss);
                        mss.setItems(strings);
                        // Any change of the selection marks the form changed and refreshes the
                        // menu so the clear action appears.
                        mss.setOnSelectionChangedListener(new MultiSelectSpinner.OnSelectionChangedListener() {
                            @Override
                            public void onChanged() {
                                areFormChanged = true;
                                getActivity().invalidateOptionsMenu();
                            }
                        });
                        mss.setEnabled(areFormEnabled);
                    } else {
                        v = inflater.inflate(R.layout.singleselect_spinner_layout, null);
                        Spinner s = (Spinner) v.findViewById(R.id.spinner);
                        s.setTag(model);
                        viewsList.add(s);

                        ArrayAdapter<String> adapter;
                        AdapterView.OnItemSelectedListener listener;
                        // pos is still 0 only for the very first element, because every earlier
                        // element has already consumed a position.
                        if (pos == 0) {
                            // A leading single-select disables the form until a real choice is
                            // made. A "select one" placeholder is appended, and the adapter
                            // reports one fewer item, so the placeholder can be shown as the
                            // selection but is not offered in the list. For example, 3 options
                            // give 4 strings, a count of 3, and a selection at index 3.
                            areFormEnabled = false;
                            strings.add(getString(R.string.select_one));
                            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, strings) {
                                @Override
                                public int getCount() {
                                    return super.getCount()-1;
                                }
                            };
                        } else {
                            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, strings);
                        }
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        s.setAdapter(adapter);
                        // The listener's default is the placeholder index for a leading drop down
                        // and 0 otherwise. With 3 options the default is 3, and picking any of 0
                        // to 2 counts as a change.
                        listener = new OnAdapterItemSelectedListener(pos == 0 ? (strings.size() -1) : 0, viewsList);
                        s.setOnItemSelectedListener(listener);
                        if (pos == 0) {
                            s.setSelection(strings.size()-1);
                        }
                    }

                    ll.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    v.setId(generateId(pos++));
                    // Only the inflated holder is switched here. The spinner inside it is switched
                    // by the item-selected listener.
                    v.setEnabled(areFormEnabled);
                    addDivider(ll, inflater);
                } else if (model instanceof SliderModel) {
                    final SliderModel sModel = (SliderModel) model;
                    View v = inflater.inflate(R.layout.simple_slider, null);
                    v.setId(generateId(pos++));
                    TextView textViewName = (TextView) v.findViewById(R.id.name);
                    textViewName.setText(LangUtils.byLocale(sModel.name, locale));

                    final TextView hint = (TextView) v.findViewById(R.id.hint);
                    hint.setId(generateId(pos++));
                    if (savedInstanceState == null) {
                        hint.setText(getString(R.string.slider_hint_text, sModel.startValue, sModel.measurement, sModel.stopValue));
                    }

                    DiscreteRangeSeekBar seekBar = (DiscreteRangeSeekBar) v.findViewById(R.id.seekBar);
                    // The step and the bounds are set first, and the selection then starts at the
                    // full range, so an untouched slider filters from startValue to stopValue.
                    seekBar.setStep(sModel.step);
                    seekBar.setRangeValues(sModel.startValue, sModel.stopValue);
                    seekBar.setId(generateId(pos++));
                    seekBar.setSelectedMaxValue(sModel.stopValue);
                    seekBar.setSelectedMinValue(sModel.startValue);
                    seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                        @Override
                        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                            // The hint follows the thumbs, and the change marks the form as
                            // altered.
                            hint.setText(getString(R.string.slider_hint_text, minValue, sModel.measurement, maxValue));
                            areFormChanged = true;
                            getActivity().invalidateOptionsMenu();
                        }
                    });
                    seekBar.setTag(model);
                    viewsList.add(seekBar);
                    seekBar.setEnabled(areFormEnabled);

                    ll.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    addDivider(ll, inflater);
                }
            }
            // Every collected input gets one more id from the running counter, which replaces the
            // id already given to each seek bar. With one drop down and one slider, positions 0 to
            // 3 are used first, and the two inputs then get 4 and 5.
            for (View vv : viewsList) {
                vv.setId(generateId(pos++));
            }
            Activity activity = getActivity();
            // The activity can be null here, so the menu refresh is skipped in that case. When it
            // runs, the clear action's visibility is recomputed from areFormChanged.
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }

            // Apply starts in the same state as the inputs, so it stays off behind a leading drop
            // down until something is picked.
            btnApply.setEnabled(areFormEnabled);
        }
    }

    /**
     * The condition is built in this order: the model's own range, then one clause per input in
     * view order, and finally the SI flag. Clauses are joined with AND, and the values travel as
     * string arguments in the same order as the placeholders.
     */
    private void applyFilters(List<View> viewsList) {
        FragmentModel model = (FragmentModel) getArguments().getSerializable("model");
        ArrayList<String> args = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        if (viewsList.isEmpty()) {
            // With no inputs at all, the only filter possible is the model range, and without one
            // no query is run.
            if (model.range == null) {
                return;
            }
            makeSqlLimitByRange(model.range, sb, args);
        } else {
            Constructor constructor = model.constructor;
            // The model range applies only when the form does not start with a drop down
            if (constructor != null && constructor.elems != null && !constructor.elems.isEmpty()) {
                if (!(constructor.elems.get(0) instanceof DropDownModel)) {
                    makeSqlLimitByRange(model.range, sb, args);
                }
            }
        }
        for (View v : viewsList) {
            // Each slider adds a BETWEEN on its field. When the low thumb sits at the absolute
            // minimum, rows whose field is null or an empty string also match. For example, a
            // field f on a 0..100 slider set to 0..50 gives "( (data.'f' BETWEEN ? and ?) or
            // (data.'f' is null or = ?) )" with the arguments "0", "50" and "".
            if (v instanceof DiscreteRangeSeekBar) {
                DiscreteRangeSeekBar bar = (DiscreteRangeSeekBar) v;
                int min = bar.getSelectedMinValue();
                int max = bar.getSelectedMaxValue();
                if (sb.length() > 0) {
                    sb.append(" AND ");
                }
                String field = getTag(v, SliderModel.class).fieldName;
                sb.append(" ( ");
                sb.append(String.format(" (data.'%s' BETWEEN ? and ?) ", field));
                args.add(String.valueOf(min));
                args.add(String.valueOf(max));
                if (min == bar.getAbsoluteMinValue()) {
                    sb.append(String.format(" or ((data.'%s' is null) or (data.'%s' = ?))", field, field));
                    args.add("");
                }
                sb.append(" ) ");
            } else if (v instanceof Spinner) {
                // A MultiSelectSpinner also passes the Spinner test, so it is told apart inside
                // this branch.
                if (v instanceof MultiSelectSpinner) {
                    MultiSelectSpinner mss = (MultiSelectSpinner) v;
                    List<Integer> indexes = mss.getSelectedIndicies();
                    if (indexes != null && !indexes.isEmpty()) {
                        DropDownModel ddm = getTag(v, DropDownModel.class);
                        if (ddm.elements != null && !ddm.elements.isEmpty()) {
                            StringBuilder multiSb = new StringBuilder();
                            // Each selected element with a non-empty startAt adds a prefix LIKE on
                            // Orditura, and these are OR-ed together in multiSb. An element with a
                            // null startAt and a set SIvalue instead ANDs a not-null test straight
                            // onto sb. An empty startAt adds nothing. Picking elements with
                            // startAt "A" and "B" gives one group of two LIKEs with the arguments
                            // "A%" and "B%".
                            for (int i = 0; i < ddm.elements.size(); i++) {
                                if (indexes.contains(i)) {
                                    RangeModel rm = ddm.elements.get(i);
                                    if ( rm.startAt != null ) {
                                        if (!TextUtils.isEmpty(rm.startAt)) {
                                            if (multiSb.length() > 0) {
                                                multiSb.append(" or ");
                                            }
                                            multiSb.append("(data.'Orditura' LIKE ?)");
                                            args.add(rm.startAt+"%");
                                        }
                                    } else {
                                        if ( rm.SIvalue!= null && !TextUtils.isEmpty(rm.SIvalue) ) {
                                            if (sb.length() > 0) {
                                                sb.append(" AND ");
                                            }
                                            sb.append(String.format(" (data.'%s' not null) ", rm.SIvalue));
                                        }
                                    }
                                }
                            }
                            if (multiSb.length() > 0) {
                                if (sb.length() > 0) {
                                    sb.append(" and ");
                                }
                                sb.append(" ( ").append(multiSb).append(" ) ");
                            }
                        }
                    }
                } else {
                    // For a single-select, the chosen element's ranges become a BETWEEN group on
                    // the "id" column. An element with no ranges adds nothing, because the group
                    // is skipped when the list is empty.
                    Spinner spinner = (Spinner) v;
                    int pos = spinner.getSelectedItemPosition();
                    DropDownModel ddm = getTag(v, DropDownModel.class);
                    // A drop down with no elements or no selection adds no clause.
                    if (ddm.elements == null || ddm.elements.isEmpty() || pos < 0) {
                        continue;
                    }
                    RangeModel rm = ddm.elements.get(pos);
                    Map<String, ArrayList<RangeItemModel>> ranges = new HashMap<>();
                    ArrayList<RangeItemModel> list = new ArrayList<>();
                    if (rm.ranges != null) {
                        list.addAll(rm.ranges);
                    }
                    ranges.put("id", list);
                    makeSqlLimitByRange(ranges, sb, args);
                }
            }
        }
        appendSi(model.SIvalue, sb, args);
        // Nothing is queried when no clause was built. The logged text has the arguments filled
        // in, but the query passed on keeps its placeholders.
        if (sb.length() > 0) {
            String result = sb.toString();
            String logQuery = makeLogQuery(result, args);
            Log.d(TAG, logQuery);
            ((MainActivity)getActivity()).query(result, args);
        }
    }

    /**
     * When SIvalue names a column, that column must equal the literal "SI". A null or empty name
     * adds nothing.
     */
    private void appendSi(String SIvalue, StringBuilder sb, List<String> args) {
        if ( !TextUtils.isEmpty(SIvalue) ) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(String.format(" (data.'%s' = ?) ", SIvalue));
            args.add("SI");
        }
    }

    /**
     * The tag must be exactly the given class, since a subclass fails the equals check. Any
     * mismatch or null is logged and thrown as a RuntimeException.
     */
    private <T> T getTag(View v, Class<T> clazz) {
        Object objTag = v.getTag();
        if (objTag == null || !clazz.equals(objTag.getClass())) {
            String err = "Error: seekbar tag null or invalid";
            Log.e(TAG, err);
            throw new RuntimeException (err);
        }
        return (T)objTag;
    }

    /**
     * Each argument replaces the next remaining ?, in order. The result is meant for the log only.
     */
    private String makeLogQuery(String result, ArrayList<String> args) {
        for (String arg : args) {
            result = result.replaceFirst("\\?", arg);
        }
        return result;
    }

    /**
     * Each entry maps a column name to ranges, and entries with an empty name or no ranges are
     * skipped. Since the map is a HashMap, the columns are visited in no fixed order. For example,
     * {"id": [1..5, 10..20]} on an empty query gives " ( (data.'id' BETWEEN ? and ?) or (data.'id'
     * BETWEEN ? and ?) ) " with the arguments 1, 5, 10 and 20.
     */
    private void makeSqlLimitByRange(Map<String, ArrayList<RangeItemModel>> ranges, StringBuilder query, ArrayList<String> args) {
        if (ranges != null && !ranges.isEmpty()) {
            // The ranges are OR-ed inside one group, which is AND-ed to any text already in the
            // query. The group opens with its first range and closes only if it was opened.
            boolean isGroupOpen = false;
            for (String name : ranges.keySet()) {
                ArrayList<RangeItemModel> array = ranges.get(name);
                if (TextUtils.isEmpty(name) || array == null || array.isEmpty()) {
                    continue;
                }
                for (int i = 0; i < array.size(); i++) {
                    query.append(isGroupOpen ? " or " : (query.length() == 0 ? " ( " : " AND ( "));
                    isGroupOpen = true;
                    RangeItemModel range = array.get(i);
                    query.append(String.format(" (data.'%s' BETWEEN ? and ?) ", name));
                    args.add(String.valueOf(range.start));
                    args.add(String.valueOf(range.finish));
                }
            }
            if (isGroupOpen) {
                query.append(" ) ");
            }
        }
    }

    /**
     * A plain range list is always applied to the "id" column.
     */
    private void makeSqlLimitByRange(ArrayList<RangeItemModel> ranges, StringBuilder query, ArrayList<String> args) {
        Map<String, ArrayList<RangeItemModel>> map = new HashMap<>();
        map.put("id", ranges);
        makeSqlLimitByRange(map, query, args);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_filter, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The clear action is visible only after some input has changed since the last build or
        // clear.
        menu.findItem(R.id.action_clear).setVisible(areFormChanged);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The event counts as handled even when the model has no constructor to rebuild.
        if (item.getItemId() == R.id.action_clear) {
            FragmentModel model = (FragmentModel) getArguments().getSerializable("model");
            if (model.constructor != null) {
                areFormChanged = false;
                // Clearing rebuilds the whole form with no saved state, so every field, hint and
                // the gating state return to their defaults. A pending re-enable of Apply from the
                // last tap is dropped with the old form.
                handler.removeCallbacksAndMessages(null);
                initConstructor(model.constructor, null);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both flags are stored under the same keys that onCreateView reads back.
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putBoolean("areFormEnabled", areFormEnabled);
        outState.putBoolean("areFormChanged", areFormChanged);
        super.onSaveInstanceState(outState);
    }

    /**
     * Marks the form changed when the selection moves off its default. For a leading drop down,
     * which has a non-zero placeholder default, the first real choice turns on every collected
     * input and Apply if the form is disabled.
     */
    private class OnAdapterItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private final int defaultValue;
        private List<View> viewsList;

        private OnAdapterItemSelectedListener(int defaultValue, List<View> viewsList) {
            this.defaultValue = defaultValue;
            this.viewsList = viewsList;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Picking the default position is ignored. This includes the placeholder or index 0
            // that a spinner reports when it is first laid out, so merely building the form never
            // marks it changed.
            if (position != defaultValue) {
                areFormChanged = true;
                getActivity().invalidateOptionsMenu();
                // Only a leading drop down has a non-zero default, so only its listener can enable
                // the rest of the form.
                if (defaultValue != 0) {
                    if (!areFormEnabled && viewsList != null) {
                        for (View v : viewsList) {
                            v.setEnabled(true);
                        }
                        btnApply.setEnabled(true);
                    }
                }
            }
        }
        @Override public void onNothingSelected(AdapterView<?> adapterView) {}
    }
}
