/*
 * Draws a row of dot outlines, one per page of a bound ViewPager, with the current page's dot
 * filled, and keeps that current page in step with the pager. setViewPager registers the indicator
 * as the pager's page-change listener, so onPageSelected updates currentPage and redraws. Each
 * pager callback is then passed on to the optional listener from setOnPageChangeListener.
 * setCurrentItem and the two-argument setViewPager use the pager field, so the one-argument
 * setViewPager has to run first.
 */
package com.renvinor.riddles.ui.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the bound pager; the dot of the current page is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Dot radius in dp; it is converted to pixels on each measure and draw, so it follows screen
     * density.
     */
    private static final int RADIUS_DP = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        // The 1 dp stroke is the outline width of every dot except the current page's dot.
        paint.setStrokeWidth(AndroidUtils.dpToPx(getResources(), 1));
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Seeds the filled dot from the page already shown, because binding the listener delivers
        // no onPageSelected for that page.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits one dot diameter plus one more diameter of space (4 radii), plus vertical
        // padding; for example, 5 dp at density 2 gives a 10 px radius and 40 px before padding.
        int height = 4 * AndroidUtils.dpToPx(getResources(), RADIUS_DP) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pager or no adapter the count is 0, so nothing is drawn.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float radius = AndroidUtils.dpToPx(getResources(), RADIUS_DP);
        // Centres are 3 radii apart, so count dots span (3*count - 1) radii, and left is the first
        // centre after that span is centred. Example: width 300, count 5 and radius 10 give (300 -
        // 140)/2 + 10 = 90, with centres at 90, 120, 150, 180 and 210.
        float left = (getWidth() - (count * 3 - 1) * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            // Only the current page's dot is filled. A currentPage outside 0..count-1 leaves every
            // dot as an outline.
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + i * 3 * radius, getHeight() / 2f, radius, paint);
        }
    }
}
