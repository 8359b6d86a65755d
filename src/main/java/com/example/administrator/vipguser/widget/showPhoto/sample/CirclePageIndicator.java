/*
 * Draws one small circle per page of an attached ViewPager, filled for the current page and
 * outlined for the others, centred horizontally. setViewPager registers it as the pager's
 * page-change listener and takes the current item. onPageSelected then stores the page, redraws
 * and forwards the position to an optional callback. The page count is read from the pager's
 * adapter at draw time, so nothing is drawn without a pager or adapter.
 */
package com.example.administrator.vipguser.widget.showPhoto.sample;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片浏览页底部的小圆点指示器：每页一个圆点，当前页实心。
 * 翻页时重绘，并把新位置回调给 {@link GetViewPagePosition}。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * 页码变化的回调
     */
    public interface GetViewPagePosition {
        void getPosition(int position);
    }

    private ViewPager mViewPager;

    private GetViewPagePosition mGetViewPagePosition;

    private int mCurrentPage;

    /**
     * Circle radius of 3 dp converted to pixels; the outline width is 1 dp.
     */
    private final float mRadius;

    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(Color.WHITE);
        mPaintStroke.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        // Attaching the same pager again does nothing, which keeps the listener from being added
        // twice.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            // Detaches from the previous pager so its page changes no longer move this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
            mCurrentPage = mViewPager.getCurrentItem();
        }
        invalidate();
    }

    public void setGetViewPagePosition(GetViewPagePosition getViewPagePosition) {
        this.mGetViewPagePosition = getViewPagePosition;
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Clamps a stale page index when the adapter has shrunk since the last selection.
        if (mCurrentPage >= count) {
            mCurrentPage = count - 1;
        }
        float gap = mRadius * 3;
        // Centres are three radii apart: with radius 6 px and 4 pages the width is 4 * 12 + 3 * 6
        // = 66, and the first centre sits at (width - 66) / 2 + 6.
        float totalWidth = count * mRadius * 2 + (count - 1) * (gap - mRadius * 2);
        float startX = (getWidth() - totalWidth) / 2f + mRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * gap;
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintStroke);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for one circle's diameter plus vertical padding and one pixel, truncated to int;
        // the width follows the parent's spec or the minimum width.
        int desiredHeight = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The new page is stored before the redraw so onDraw fills the right circle.
        mCurrentPage = position;
        invalidate();
        if (mGetViewPagePosition != null) {
            mGetViewPagePosition.getPosition(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
