/*
 * Spinner that shows a single line of text, the chosen item labels joined by commas, and lets the
 * user tick items in a multi-choice dialog. The items array and the parallel selection array
 * always have the same length: setItems replaces both, the dialog writes ticks straight into
 * selection, and refreshText rebuilds the one adapter row from them. Saved state stores only the
 * selection, and it is put back only if items of the same count are already set.
 */
package it.selrefen.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A spinner that picks any number of items in a dialog and shows them joined by ", ".
 */
public class MultiSelectSpinner extends Spinner {

    /**
     * Called when the dialog closes with a different choice than it opened with.
     */
    public interface OnSelectionChangedListener {
        void onChanged();
    }

    private static final String KEY_SUPER = "MultiSelectSpinner.super";
    private static final String KEY_SELECTION = "MultiSelectSpinner.selection";

    /**
     * Always holds exactly one entry, the joined text shown as the spinner's current item.
     */
    private final ArrayAdapter<String> adapter;
    /**
     * Both arrays start empty, so the dialog, the text and the restore check work before setItems
     * is called.
     */
    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];
    private OnSelectionChangedListener listener;

    public MultiSelectSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        // Dialog mode whatever the XML or theme says: the drop-down popup would open on a touch
        // drag without going through performClick, and its popup is never used here.
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
        // Starts with one empty row so the spinner has an item to show. The list is copied into an
        // ArrayList because clear and add on the fixed-size list from Arrays.asList would throw.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                new ArrayList<>(Arrays.asList("")));
        // Turned off so that clear and add in refreshText do not each trigger a redraw;
        // refreshText notifies once at the end.
        adapter.setNotifyOnChange(false);
        setAdapter(adapter);
    }

    /**
     * Replaces the items and clears the choice.
     */
    public void setItems(List<String> items) {
        // toArray copies the list, so later changes to the caller's list do not reach the spinner.
        this.items = items.toArray(new String[0]);
        selection = new boolean[this.items.length];
        refreshText();
    }

    public List<Integer> getSelectedIndicies() {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < selection.length; i++) {
            if (selection[i]) {
                result.add(i);
            }
        }
        return result;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the choice dialog instead of the spinner popup. Each tick updates the choice at once;
     * closing the dialog (OK, or back) refreshes the text and notifies if the choice changed.
     */
    @Override
    public boolean performClick() {
        if (!isEnabled()) {
            return false;
        }
        // Copy of the choice as it was when the dialog opened, compared on dismiss, because
        // selection itself changes while the dialog is open.
        final boolean[] before = selection.clone();
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selection, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        selection[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshText();
                        // Arrays.equals compares element by element, so ticking and then unticking
                        // the same item leaves the choice equal and fires nothing; the text is
                        // refreshed either way.
                        if (listener != null && !Arrays.equals(before, selection)) {
                            listener.onChanged();
                        }
                    }
                })
                .show();
        return true;
    }

    private void refreshText() {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                chosen.add(items[i]);
            }
        }
        adapter.clear();
        adapter.add(TextUtils.join(", ", chosen));
        adapter.notifyDataSetChanged();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER, super.onSaveInstanceState());
        bundle.putBooleanArray(KEY_SELECTION, selection);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state saved by onSaveInstanceState above.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER));
        boolean[] saved = bundle.getBooleanArray(KEY_SELECTION);
        // Kept only when the items set before the restore have the same count.
        if (saved != null && saved.length == items.length) {
            selection = saved;
            refreshText();
        }
    }
}
