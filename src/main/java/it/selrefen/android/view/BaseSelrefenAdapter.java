/*
 * Holds the backing list for a list adapter. Subclasses supply getView and read rows through
 * getItem, which returns null rather than failing when the list is absent or the position is out
 * of range. Replacing or clearing the list notifies observers so attached views redraw. Item ids
 * are simply the positions.
 */
package it.selrefen.android.view;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelrefenAdapter<T> extends BaseAdapter {

    protected final LayoutInflater inflater;

    private List<T> data;

    public BaseSelrefenAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public BaseSelrefenAdapter(LayoutInflater inflater, List<T> data) {
        this.inflater = inflater;
        this.data = data;
    }

    @Override
    public int getCount() {
        return (this.data == null) ? 0 : this.data.size();
    }

    @Override
    public T getItem(int position) {
        T item = null;
        try {

            if (this.data != null) {
                item = this.data.get(position);
            }
        } catch (Exception e) {
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<T> list){
        // A null argument becomes an empty list, so later calls to clear and getCount work on a
        // real list.
        this.data = list == null ? new ArrayList<T>() : list;
        this.notifyDataSetChanged();
    }

    protected List<T> getData(){
        return this.data;
    }

    public void clear() {
        if (this.data != null) {
            this.data.clear();
            this.notifyDataSetChanged();
        }
    }

}
