// Stand-in for the page indicator library's view (not served here): one dot per page of a ViewPager.
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int radiusDp = 6;
    private int spacingDp = 8;
    private int selection;
    private ViewPager pager;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The piv_ layout attributes are not read here, and the dot colours in onDraw are fixed,
        // unlike the real view, which takes size and colours from attributes or setters.
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Space between dots, in dp. */
    public void setPadding(int spacingDp) {
        this.spacingDp = spacingDp;
        requestLayout();
    }

    public void setRadius(int radiusDp) {
        this.radiusDp = radiusDp;
        requestLayout();
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    /**
     * No page-change listener is added, so the selected dot moves only through setSelection here,
     * while the real view follows the pager's swipes itself.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(observer);
        }
        pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                if (oldAdapter != null) {
                    oldAdapter.unregisterDataSetObserver(observer);
                }
                if (newAdapter != null) {
                    newAdapter.registerDataSetObserver(observer);
                }
                observer.onChanged();
            }
        });
        selection = pager.getCurrentItem();
        observer.onChanged();
    }

    private int count() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        float radius = radiusDp * density;
        int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * spacingDp * density)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float radius = radiusDp * density;
        float step = 2 * radius + spacingDp * density;
        float x = (getWidth() - (count * step - spacingDp * density)) / 2f + radius;
        float y = getHeight() / 2f;
        for (int n = 0; n < count; n++) {
            paint.setColor(n == selection ? Color.parseColor("#ff9f2e") : Color.LTGRAY);
            canvas.drawCircle(x + n * step, y, radius, paint);
        }
    }
}
