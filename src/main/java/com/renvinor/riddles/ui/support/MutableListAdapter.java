/*
 * Spinner-style adapter over its own copy of a list, showing each item's string form in a single
 * TextView. setObjects replaces the data and notifies observers. getView and getDropDownView share
 * one renderer and differ only in the layout resource, which defaults to the platform spinner
 * layouts.
 */
package com.renvinor.riddles.ui.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MutableListAdapter<T> extends BaseAdapter {

    private List<T> objects = new ArrayList<T>();
    private int viewResourceId = android.R.layout.simple_spinner_item;
    private int dropDownViewResourceId = android.R.layout.simple_spinner_dropdown_item;

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(final int position) {
        return getObject(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so ids do not follow items when setObjects reorders the
        // data.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return createDefaultView(position, convertView, parent, viewResourceId);
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return createDefaultView(position, convertView, parent, dropDownViewResourceId);
    }

    public void invalidate() {
        super.notifyDataSetChanged();
    }

    public void setObjects(final List<T> objects) {
        // Copying keeps later changes to the caller's list out of the adapter until setObjects is
        // called again.
        this.objects = new ArrayList<T>(objects);
        invalidate();
    }

    protected List<T> getObjects() {
        return Collections.unmodifiableList(objects);
    }

    public T getObject(final int position) {
        return objects.get(position);
    }

    public T getObject(final long position) {
        // Narrows an item id, which equals the position, back to an int index.
        return getObject((int) position);
    }

    public void setViewResourceId(final int viewResourceId) {
        // Takes effect on the next getView calls; no change is notified.
        this.viewResourceId = viewResourceId;
    }

    public void setDropDownViewResourceId(final int dropDownViewResourceId) {
        this.dropDownViewResourceId = dropDownViewResourceId;
    }

    private View createDefaultView(final int position, final View convertView, final ViewGroup parent,
                                   final int resourceId) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        }
        // The resource's root view must be a TextView, or this cast fails; string concatenation
        // renders a null item as "null".
        TextView text = (TextView) view;
        T item = getObject(position);
        text.setText("" + item);
        return view;
    }
}
