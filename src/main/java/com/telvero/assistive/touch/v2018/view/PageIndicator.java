/*
 * Draws a row of dots, one for each page of the ViewPager passed to setViewPager, and sizes itself
 * to fit them. The page count comes from the pager's adapter, so with no pager or no adapter the
 * width is only the padding and no dot is drawn. A page-selection listener redraws the row, so
 * that the current page's dot is filled white. Each dot sits centred in a square cell four radii
 * wide.
 */
package com.telvero.assistive.touch.v2018.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled white and the others grey. It
 * follows the pager's page changes once setViewPager is called.
 */
public class PageIndicator extends View {

    public enum IndicatorType {
        CIRCLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 4dp: at density 2 it is 8px, which makes each cell 32px wide.
     */
    private final float radius;
    private ViewPager viewPager;
    private IndicatorType indicatorType = IndicatorType.CIRCLE;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    /**
     * Each call adds another listener. It then asks for a new measure, because the width depends
     * on the page count.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    public void setIndicatorType(IndicatorType indicatorType) {
        this.indicatorType = indicatorType;
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With three pages at an 8px radius, this asks for 96px plus the horizontal padding, and
        // 32px plus the vertical padding in height.
        int width = (int) (getPageCount() * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // The dots are centred, each in a cell four radii wide.
        float startX = (getWidth() - count * radius * 4) / 2 + radius * 2;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : Color.GRAY);
            switch (indicatorType) {
                case CIRCLE:
                    canvas.drawCircle(startX + i * radius * 4, centerY, radius, paint);
                    break;
            }
        }
    }
}
