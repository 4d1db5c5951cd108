package com.renvinor.riddles.ui.support;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of items; each page is the view that createView makes for its item.
 */
public abstract class ViewPagerAdapter<T> extends PagerAdapter {

    private List<T> items = new ArrayList<T>();
    private View currentView;

    public abstract View createView(Context context, T item);

    /**
     * Copies the list and notifies the pager, which then asks for the pages again.
     */
    public void setData(List<T> items) {
        this.items = new ArrayList<T>(items);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The view of the primary page, or null before the pager has shown one.
     */
    public View getCurrentView() {
        return currentView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(container.getContext(), getItem(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt after setData, so stale views of old items never stay.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
