/*
 * Exercises the search tab through Robolectric: the two type lists, the filter form each type
 * opens, and the result list shown by Apply. Every test starts the app with Screens.start and
 * tearDown stops StubServer. The helpers copy user steps: open taps a tab and a type, choose sets
 * the gating drop-down, tick and drag work the multi-select and the range bar, apply presses Apply
 * and waits for the results, and back pops the back stack. rows, hints, texts and find read values
 * out of the view tree depth-first.
 */
package it.selrefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import it.selrefen.android.activity.MainActivity;
import it.selrefen.android.fragment.ResultFragment;
import it.selrefen.android.fragment.SearchItemFragment;
import it.selrefen.android.model.Constructor;
import it.selrefen.android.model.DropDownModel;
import it.selrefen.android.model.FragmentModel;
import it.selrefen.android.model.RangeItemModel;
import it.selrefen.android.model.RangeModel;
import it.selrefen.android.model.SliderModel;
import it.selrefen.android.view.DiscreteRangeSeekBar;
import it.selrefen.android.view.MultiSelectSpinner;
import it.selrefen.android.view.SlidingTabLayout;
import it.selrefen.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 2 and 3: the type lists of the search tab, the filter form and the result list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aChosenWallTypeListsItsRowsWithTheirCount() {
        MainActivity main = Screens.start();
        View decor = main.getWindow().getDecorView();
        // Waits until both type lists are shown before the tabs are switched.
        Screens.await(() -> Screens.lists(decor).size() == 2);
        // Shown again after another tab, the search screen's pages are its own and the old ones go with it.
        main.findViewById(R.id.rb_footer_info).performClick();
        main.findViewById(R.id.rb_footer_search).performClick();
        // Flushes the footer taps' fragment transactions so the count below sees the final state.
        main.getFragmentManager().executePendingTransactions();
        assertEquals(1, main.getFragmentManager().getFragments().size());
        List<ListView> lists = Screens.await(() -> Screens.lists(decor).size() == 2 ? Screens.lists(decor) : null);
        // The tab titles are the TextViews inside the SlidingTabLayout, in layout order.
        assertEquals(Arrays.asList("Tipi di parete", "Tipi di costruzione"), texts(find(decor, SlidingTabLayout.class).get(0)));
        assertEquals("[Parete, Controparete]", rows(lists.get(0)).toString());
        assertEquals("[Controsoffitto, Fonoassorbente, Parete perimetrale]", rows(lists.get(1)).toString());

        // The first tab's first type opens its filter form.
        View form = open(main, 0, 0);
        assertEquals("Parete", main.getTitle().toString());
        // Picking the gate's first entry enables Apply and the filters.
        choose(form, 0);
        ListView result = apply(main, form);

        // The title carries the number of result rows.
        assertEquals("Risultati: 3", main.getTitle().toString());
        assertEquals(Arrays.asList("1", "2", "3"), rows(result));
        // The second laid-out row shows its header, comment and description, in that order.
        assertEquals(Arrays.asList("PS75 Parete", "Parete a singola orditura S75", "Parete con doppia lastra e isolante in lana minerale."),
                texts(result.getChildAt(1)));
    }

    @Test
    public void gateChoicesSlidersAndTheTypeDecideTheRows() {
        MainActivity main = Screens.start();
        View form = open(main, 0, 0);
        MultiSelectSpinner orditura = find(form, MultiSelectSpinner.class).get(0);
        DiscreteRangeSeekBar spessore = find(form, DiscreteRangeSeekBar.class).get(0);
        View apply = form.findViewById(R.id.button_apply);
        // Before the gate is chosen, Apply and both filters are off, and a click on the disabled
        // multi-select is not handled, so no dialog opens.
        assertFalse(apply.isEnabled() || orditura.isEnabled() || spessore.isEnabled());
        assertFalse(orditura.performClick());

        choose(form, 0);
        assertTrue(orditura.isEnabled() && spessore.isEnabled());
        tick(orditura, 1);
        // After ticking item 1, the spinner's selected text is that item's name.
        assertEquals("S75", orditura.getSelectedItem());
        // Row 3 has no Spessore; it comes back while the slider is at its minimum.
        assertEquals(Arrays.asList("2", "3"), rows(apply(main, form)));

        // One pop returns from the results to the form, which must be visible again.
        back(main);
        assertTrue(main.getFragmentManager().findFragmentByTag(SearchItemFragment.TAG).isVisible());
        // Ticking the same item again clears it, so the multi-select no longer filters.
        tick(orditura, 1);
        // Moving the lower thumb from the start of the track to 0.2 of it raises the minimum to 75
        // mm, so row 3, which has no value, no longer passes.
        drag(spessore, 0f, 0.2f);
        assertEquals("da 75 a 200 mm", hints(form).get(0));
        assertEquals(Arrays.asList("1", "2"), rows(apply(main, form)));

        // Two pops go back from the results past the form to the type lists.
        back(main);
        back(main);
        // The type's range is 1-6 and its SIvalue column Controparete drops rows 1 and 4.
        assertEquals(Arrays.asList("2", "3", "5", "6"), rows(apply(main, open(main, 0, 1))));
        back(main);
        back(main);
        // Two type ranges, 1-3 and 7-8, and the SIvalue column Fonoassorbenza.
        assertEquals(Arrays.asList("3", "8"), rows(apply(main, open(main, 1, 1))));
        assertEquals("Risultati: 2", main.getTitle().toString());
    }

    @Test
    public void clearShowsAfterAChangeAndResetsTheForm() {
        MainActivity main = Screens.start();
        View form = open(main, 0, 0);
        // A fresh form has nothing to clear, so the Clear item starts hidden.
        assertFalse(clearItem(main).isVisible());

        // Gate entry 1, multi-select item 2, then the second bar's upper thumb dragged from the
        // end of the track to its middle.
        choose(form, 1);
        tick(find(form, MultiSelectSpinner.class).get(0), 2);
        drag(find(form, DiscreteRangeSeekBar.class).get(1), 1f, 0.5f);
        // The first bar is untouched and keeps its full range, while the second bar's maximum
        // falls to 50.
        assertEquals(Arrays.asList("da 50 a 200 mm", "da 30 a 50 dB"), hints(form));
        assertTrue(Screens.await(() -> clearItem(main).isVisible()));

        // performIdentifierAction runs the activity's handler for the Clear item just as a menu
        // tap would.
        assertTrue(shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.action_clear, 0));
        Screens.await(() -> !clearItem(main).isVisible());
        // After Clear, the gate is back on its first entry, the multi-select is empty, and the
        // second bar's maximum returns to 70.
        assertEquals("Seleziona", find(form, Spinner.class).get(0).getSelectedItem());
        MultiSelectSpinner orditura = find(form, MultiSelectSpinner.class).get(0);
        assertEquals("", orditura.getSelectedItem());
        DiscreteRangeSeekBar acustica = find(form, DiscreteRangeSeekBar.class).get(1);
        assertEquals(70, acustica.getSelectedMaxValue().intValue());
        assertEquals(Arrays.asList("da 50 a 200 mm", "da 30 a 70 dB"), hints(form));
        assertFalse(form.findViewById(R.id.button_apply).isEnabled() || orditura.isEnabled() || acustica.isEnabled());

        // Apply, then Clear within Apply's 1 s guard: the cleared form's Apply stays off.
        choose(form, 0);
        form.findViewById(R.id.button_apply).performClick();
        assertTrue(shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.action_clear, 0));
        // Advancing the clock by 1 s runs any task delayed by Apply's guard, so the check below
        // sees the state after the guard has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(form.findViewById(R.id.button_apply).isEnabled());
    }

    @Test
    public void aSingleSelectAfterASliderNarrowsTheRows() {
        MainActivity main = Screens.start();
        // A type with no range whose form starts with a slider, then a single-select drop-down.
        SliderModel slider = new SliderModel();
        // The same text serves as the slider's label and as the field it filters.
        slider.fieldName = slider.name = "Spessore";
        slider.measurement = "mm";
        slider.startValue = 50;
        slider.stopValue = 200;
        DropDownModel dropDown = new DropDownModel();
        // Two entries: the first has no ranges and the second restricts ids to 1 to 3.
        dropDown.elements = new ArrayList<>(Arrays.asList(new RangeModel(), new RangeModel()));
        dropDown.elements.get(0).name = "Tutte";
        dropDown.elements.get(1).name = "Singola orditura";
        RangeItemModel ids = new RangeItemModel();
        ids.start = 1;
        ids.finish = 3;
        dropDown.elements.get(1).ranges = Arrays.asList(ids);
        FragmentModel type = new FragmentModel();
        type.name = "Parete";
        type.constructor = new Constructor();
        type.constructor.addToModel(slider);
        type.constructor.addToModel(dropDown);
        // The form is built from this hand-made type instead of one chosen from the lists.
        main.replaceFragmentOver(SearchItemFragment.create(type), SearchItemFragment.TAG, true);
        // Waits until the form's fragment has created its view.
        View form = Screens.await(() -> main.getFragmentManager().findFragmentByTag(SearchItemFragment.TAG).getView());

        // The first element has no ranges: the slider alone, which every row passes.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"), rows(apply(main, form)));
        back(main);
        // Selecting the second entry applies its id range, so only rows 1 to 3 remain.
        find(form, Spinner.class).get(0).setSelection(1);
        assertEquals(Arrays.asList("1", "2", "3"), rows(apply(main, form)));
    }

    /** Taps the tab, then the type in its list, and returns the form. */
    private static View open(MainActivity main, int tab, int type) {
        View decor = main.getWindow().getDecorView();
        // Both lists must be shown before a tab is tapped, so the list for that tab exists.
        List<ListView> lists = Screens.await(() -> Screens.lists(decor).size() == 2 ? Screens.lists(decor) : null);
        find(find(decor, SlidingTabLayout.class).get(0), TextView.class).get(tab).performClick();
        // The shadow clicks the row at this position in the list that belongs to the tab.
        shadowOf(lists.get(tab)).performItemClick(type);
        return Screens.await(() -> {
            Fragment f = main.getFragmentManager().findFragmentByTag(SearchItemFragment.TAG);
            return f != null && f.isVisible() ? f.getView() : null;
        });
    }

    /** Picks an entry of the gating drop-down and waits for Apply to be enabled. */
    private static void choose(View form, int position) {
        find(form, Spinner.class).get(0).setSelection(position);
        // The method reference is a Supplier<Boolean>, which await treats as not ready while it is
        // false.
        Screens.await(form.findViewById(R.id.button_apply)::isEnabled);
    }

    /** Opens the multi-select dialog, ticks the item and presses OK. */
    private static void tick(MultiSelectSpinner spinner, int item) {
        assertTrue(spinner.performClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Laid out, the list shows the ticks the dialog opened with.
        Screens.await(() -> dialog.getListView().getChildCount() > 0);
        // Clicking an item in the dialog toggles its tick.
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closes once OK has been handled; until then the spinner may still show its
        // old selection.
        Screens.await(() -> !dialog.isShowing());
    }

    /** Lays the bar out 500 px wide and drags a thumb between two fractions of its track. */
    private static void drag(DiscreteRangeSeekBar bar, float from, float to) {
        // The bar gets a fixed 500 by 80 px size so that thumb positions can be computed from the
        // fractions.
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 80);
        // The track starts and ends one thumb radius (10 dp in pixels) from the bar's edges; at
        // density 1, radius 10 and fraction 0.2 give x = 10 + 480 * 0.2 = 106 px.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            // DOWN lands on the from fraction, where the thumb sits, and MOVE and UP both land on
            // the to fraction; y 40 is the bar's vertical middle.
            float x = radius + (500 - 2 * radius) * (action == MotionEvent.ACTION_DOWN ? from : to);
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 40, 0));
        }
    }

    /** Presses Apply and returns the result list once shown. */
    private static ListView apply(MainActivity main, View form) {
        form.findViewById(R.id.button_apply).performClick();
        return Screens.await(() -> {
            Fragment f = main.getFragmentManager().findFragmentByTag(ResultFragment.TAG);
            // The result fragment is only used once it is visible, and its list is looked up by id
            // in its view.
            return f != null && f.isVisible() ? (ListView) f.getView().findViewById(R.id.list_view) : null;
        });
    }

    /** Back as the framework does it (Robolectric's onBackPressed only finishes); Apply's 1 s guard passes. */
    private static void back(MainActivity main) {
        main.getFragmentManager().popBackStackImmediate();
        // Advancing 1 s lets Apply's guard expire so the next press is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static MenuItem clearItem(MainActivity main) {
        return shadowOf(main).getOptionsMenu().findItem(R.id.action_clear);
    }

    /** The ids of a result list's rows, or the names in a type list. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Result rows are maps and give their "id" value (the text "null" if it is absent);
            // rows of the type lists give their own text.
            rows.add(item instanceof Map ? String.valueOf(((Map<?, ?>) item).get("id")) : item.toString());
        }
        return rows;
    }

    private static List<String> hints(View form) {
        List<String> hints = new ArrayList<>();
        for (TextView t : find(form, TextView.class)) {
            // Range hints are recognised by their "da " prefix and are collected in form order.
            if (t.getText().toString().startsWith("da ")) {
                hints.add(t.getText().toString());
            }
        }
        return hints;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView t : find(view, TextView.class)) {
            texts.add(t.getText().toString());
        }
        return texts;
    }

    /**
     * The root view is included when it matches, and children are searched depth-first in order,
     * so indexes follow the layout.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
