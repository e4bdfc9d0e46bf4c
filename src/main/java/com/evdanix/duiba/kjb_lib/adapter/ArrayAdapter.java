/*
 * A BaseAdapter base class that holds its items in one private ArrayList; subclasses supply only
 * getView, while count, item and id are read from that list. Each mutator changes the list, then
 * calls notifyDataSetChanged so that attached lists redraw.
 */
package com.evdanix.duiba.kjb_lib.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list adapter over its own list of items; changing the items redraws the list.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

    private final ArrayList<T> mItems = new ArrayList<>();

    public ArrayAdapter() {
    }

    /**
     * Copies the elements, so later changes to the caller's collection don't show here.
     */
    public ArrayAdapter(Collection<? extends T> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    /**
     * Returns the live list itself; changing it directly skips notifyDataSetChanged.
     */
    public ArrayList<T> getmItems() {
        return mItems;
    }

    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id changes when items are removed or reordered.
        return position;
    }
}
