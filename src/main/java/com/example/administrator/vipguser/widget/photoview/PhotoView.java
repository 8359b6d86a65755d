/*
 * Shows an image the user can zoom and pan by combining two matrices into the one the ImageView
 * draws with. The base matrix fits the image, centred, into the padded view and is rebuilt
 * whenever the image or the frame changes. The supplementary matrix collects pinches, double taps
 * and drags. Each touch event goes first to the scale detector and then to the gesture detector.
 * Each gesture edits the supplementary matrix, then checkAndDisplayMatrix pulls the image back
 * inside the view and applies base followed by supplement; during drags the parent is told whether
 * it may intercept.
 */
package com.example.administrator.vipguser.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放的 ImageView：图片先按 FIT_CENTER 放入，双指缩放（1~3 倍）、双击在 1 倍和 2 倍间切换、
 * 放大后单指拖动。单击/长按仍交给 setOnClickListener / setOnLongClickListener 设置的监听。
 */
public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1.0f;

    private static final float MID_SCALE = 2.0f;

    private static final float MAX_SCALE = 3.0f;

    /** 把图片放进视图的 FIT_CENTER 矩阵 */
    private Matrix mBaseMatrix;

    /** 用户的缩放/平移 */
    private Matrix mSuppMatrix;

    /**
     * Scratch matrix that getDrawMatrix refills with base then supplement; callers get this same
     * instance, so each call overwrites the previous result.
     */
    private Matrix mDrawMatrix;

    /**
     * Reused buffer for reading the supplementary matrix's entries in getScale, so no array is
     * allocated per touch event.
     */
    private final float[] mValues = new float[9];

    private ScaleGestureDetector mScaleDetector;

    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        mDrawMatrix = new Matrix();
        // Calls the super method directly because the override below ignores every scale type;
        // without MATRIX the image matrix would not be used.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // Skips the step when already at the maximum and still zooming in, or at the
                // minimum and still zooming out.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Clamps the requested scale and turns it back into a relative factor: at
                    // scale 2.8 with factor 1.2 the target 3.36 is cut to 3.0, so real is 3.0 /
                    // 2.8 ≈ 1.071, landing exactly on the maximum around the pinch focus.
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    float real = target / scale;
                    mSuppMatrix.postScale(real, real, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                // Returning true, even when no step was applied, makes the detector measure the
                // next factor from the current span instead of accumulating.
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap has been ruled out, and hands the tap to the
                // listener set through setOnClickListener.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Any scale below 2 jumps to 2, otherwise back to 1: from 1.5 the relative factor
                // is 2 / 1.5 ≈ 1.333, from 3 it is 1 / 3, both around the tap point.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float real = target / scale;
                mSuppMatrix.postScale(real, real, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    // Ignores drags while a pinch is running so finger movement is not also
                    // applied as a pan.
                    return false;
                }
                // The distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                // Counts as at an edge when clamping left no horizontal room, or when the image is
                // not zoomed in.
                boolean atEdge = !checkAndDisplayMatrix() || getScale() <= MIN_SCALE;
                ViewParent parent = getParent();
                if (parent != null) {
                    // 放大且未到边缘时不让 ViewPager 抢走拖动
                    parent.requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }
        });
    }

    /**
     * 当前相对 FIT_CENTER 的缩放倍数
     */
    public float getScale() {
        // Only the horizontal scale is read; it equals the zoom factor because every scale applied
        // here is uniform.
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * A no-op so that an XML scaleType or a later call cannot replace MATRIX.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // 缩放依赖 MATRIX，忽略其他类型
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each of the four image setters starts the new image unzoomed and refitted.
        resetMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refits only when the frame actually changed, because the fit depends on the view size; a
        // refit also discards the user's zoom.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // With no image there is nothing to zoom, so normal ImageView touch handling applies.
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // At touch start a zoomed image keeps the gesture from the parent; an unzoomed one
            // lets the parent intercept.
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // The scale detector is fed first so that isInProgress is current when onScroll checks it.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }

    /** 重新计算 FIT_CENTER 并清掉用户缩放 */
    private void resetMatrix() {
        if (mBaseMatrix == null) {
            // 父类构造函数中（XML 的 src）调用时字段尚未初始化
            return;
        }
        mSuppMatrix.reset();
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // Leaves the base matrix as identity when the view has no size yet or the drawable reports
        // no positive intrinsic size; setFrame refits once the size is known.
        if (d != null && viewWidth > 0 && viewHeight > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly by the smaller ratio and centres: a 2000×1000 image in a
            // 1000×1000 area gets scale 0.5, size 1000×500, moved down 250.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the image's own bounds through the current draw matrix to get its position in view
        // coordinates.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /**
     * 把图片限制在视图内（小于视图时居中），并应用矩阵。
     *
     * @return 横向还能继续拖动时为 true（未到左右边缘）
     */
    private boolean checkAndDisplayMatrix() {
        boolean canScrollX = true;
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // Vertically an image no taller than the view is centred; a taller one has any gap at
            // the top or bottom closed.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // Horizontally the same rules apply: an image 800 wide in a 1000 area at left 50 gets
            // dx = (1000 - 800) / 2 - 50 = 50.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
                canScrollX = false;
            } else if (rect.left >= 0) {
                dx = -rect.left;
                canScrollX = false;
            } else if (rect.right <= viewWidth) {
                dx = viewWidth - rect.right;
                canScrollX = false;
            }
            // The correction goes into the supplementary matrix so it carries over into later
            // gestures.
            mSuppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(getDrawMatrix());
        return canScrollX;
    }
}
