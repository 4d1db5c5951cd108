/*
 * Compound view wrapping a ViewPager with previous and next buttons that appear when the user
 * touches it and hide again two seconds after the last touch. Touch dispatch calls show, which
 * restarts a single delayed hide on a Handler. The buttons step through pages and wrap around at
 * either end without animation.
 */
package com.renvinor.riddles.ui.support;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.danikula.aibolit.Aibolit;
import com.danikula.aibolit.annotation.InjectOnClickListener;
import com.danikula.aibolit.annotation.InjectView;
import com.renvinor.riddles.R;

public class ManualViewPager extends FrameLayout {

    private static final int CONTROLS_VISIBILITY_TIME_MILLIS = 2000;
    @InjectView(R.id.viewPager)
    private ViewPager viewPager;
    @InjectView(R.id.previousButton)
    private View previousButton;
    @InjectView(R.id.nextButton)
    private View nextButton;
    private Handler handler;
    /**
     * Kept as one shared instance so removeCallbacks in show can find and cancel the pending hide.
     */
    private Runnable hiderCallback;

    public ManualViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ManualViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ManualViewPager(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflation must come before doInjections so the views named by the annotations exist when
        // injected; the Handler binds to the constructing thread's looper.
        LayoutInflater.from(getContext()).inflate(R.layout.manual_view_pager, this);
        Aibolit.doInjections(this);
        handler = new Handler();
        hiderCallback = new HiderCallback();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event, not just the first, restarts the hide timer; with no adapter or a
        // single page the buttons are left alone. The event is still dispatched normally.
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            show();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void show() {
        changeButtonsVisibility(true);
        // Removing first keeps only one pending hide: touches at 0 and 1500 ms hide the buttons at
        // 3500 ms.
        handler.removeCallbacks(hiderCallback);
        handler.postDelayed(hiderCallback, CONTROLS_VISIBILITY_TIME_MILLIS);
    }

    private void hide() {
        changeButtonsVisibility(false);
    }

    @InjectOnClickListener(R.id.previousButton)
    private void onPreviousClicked(View view) {
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else {
            // From the first page it jumps to the last: with 5 pages, 0 goes to 4.
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1, false);
        }
    }

    @InjectOnClickListener(R.id.nextButton)
    private void onNextClicked(View view) {
        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        } else {
            // Past the last page it jumps back to 0, unanimated.
            viewPager.setCurrentItem(0, false);
        }
    }

    private void changeButtonsVisibility(boolean visible) {
        AndroidUtils.setVisibility(visible, previousButton, nextButton);
    }

    private class HiderCallback implements Runnable {
        @Override
        public void run() {
            hide();
        }
    }
}
