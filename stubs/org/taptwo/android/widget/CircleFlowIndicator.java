/*
 * Stand-in for org.taptwo.android.widget.CircleFlowIndicator (the ViewFlow page indicator), which is
 * not served here. Written from its callers in dialogs/popup (BasePopUpDialog): the pop-up inflates it
 * from sf_pop_up_scrollable_view, gives it the page count and the ViewPager, and moves it to the
 * position from onPageScrolled. One dot per page; the current page's dot is filled.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CircleFlowIndicator extends View {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int pageCount;
    private int currentPage;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        // XML attributes such as colors and radius are ignored here; the library reads them from
        // attrs.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 2 * radius;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.GRAY);
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setStrokeWidth(density);
        inactivePaint.setColor(Color.GRAY);
    }

    /**
     * @param pageCount number of dots, one per page
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        requestLayout();
        invalidate();
    }

    /**
     * Fills the dot of the given page; the others are drawn as outlines.
     *
     * @param page page index
     */
    public void setCurrentPage(int page) {
        this.currentPage = page;
        invalidate();
    }

    /**
     * Shows one dot per page of the pager, starting at its current page. Later page changes come
     * through setCurrentPage.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager.getAdapter() != null) {
            setPageCount(viewPager.getAdapter().getCount());
        }
        setCurrentPage(viewPager.getCurrentItem());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + pageCount * 2 * radius
                + Math.max(0, pageCount - 1) * spacing + 2 * inactivePaint.getStrokeWidth());
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius
                + 2 * inactivePaint.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = inactivePaint.getStrokeWidth();
        float cy = getPaddingTop() + stroke + radius;
        for (int i = 0; i < pageCount; i++) {
            float cx = getPaddingLeft() + stroke + radius + i * (2 * radius + spacing);
            canvas.drawCircle(cx, cy, radius, i == currentPage ? activePaint : inactivePaint);
        }
    }
}
