/*
 * Custom view for choosing a crop area on a bitmap: it draws the image scaled to fit and centered,
 * dims everything outside a crop box, and lets touch drag the box or resize it by a corner. The
 * box is kept in bitmap pixels, and each draw or touch converts between view and bitmap
 * coordinates with the current fit scale and the image's offset, so a size change needs no update
 * to the box. Setting a bitmap, rotating or toggling the fixed ratio resets the box through
 * initCropWindow, which reads CropImageActivity.diyScale at that moment when the ratio is fixed.
 * getCroppedImage clamps the box to the bitmap and copies that region.
 */
package com.example.administrator.vipguser.widget.cropperimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;

/**
 * 图片裁剪控件：按 FIT_CENTER 显示图片，上面是可拖动（框内）和拉伸（四个角）的裁剪框，
 * 框外变暗，框内画三等分参考线。
 * <p>
 * 裁剪框保存在图片坐标系里，所以没有布局也能裁剪。固定比例时比例取
 * {@link CropImageActivity#diyScale}（宽/高，0 或负数时按 1:1），在设置图片或旋转时读取。
 */
public class CropImageView extends View {

    /**
     * Which part of the box the current gesture holds: set on down, used on move, cleared on up or
     * cancel.
     */
    private static final int HANDLE_NONE = 0;
    private static final int HANDLE_MOVE = 1;
    private static final int HANDLE_LEFT_TOP = 2;
    private static final int HANDLE_RIGHT_TOP = 3;
    private static final int HANDLE_LEFT_BOTTOM = 4;
    private static final int HANDLE_RIGHT_BOTTOM = 5;

    private Bitmap mBitmap;

    /** 裁剪框，图片坐标 */
    private final RectF mCropRect = new RectF();

    private boolean mFixedAspectRatio = false;

    /** 固定比例时的宽/高 */
    private float mAspectRatio = 1f;

    private int mPressedHandle = HANDLE_NONE;

    /**
     * Previous touch position in view pixels; a move drag shifts the box by the difference from
     * it.
     */
    private float mLastX;

    private float mLastY;

    private final float mDensity;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
        // The dim is black at about 69% opacity (0xb0 of 0xff).
        mDimPaint.setColor(Color.argb(0xb0, 0, 0, 0));
        mBorderPaint.setColor(Color.argb(0xaa, 0xff, 0xff, 0xff));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * mDensity);
        mGuidelinePaint.setColor(Color.argb(0xaa, 0xff, 0xff, 0xff));
        mGuidelinePaint.setStrokeWidth(mDensity);
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(4 * mDensity);
    }

    /**
     * 设置要裁剪的图片，并把裁剪框重置为图片内最大的（固定比例时按比例的）居中框
     */
    public void setImageBitmap(Bitmap bitmap) {
        // The bitmap is stored as given; rotateImage swaps in a new one.
        mBitmap = bitmap;
        initCropWindow();
        // requestLayout is needed because onMeasure derives the height from the bitmap's aspect
        // ratio.
        requestLayout();
        invalidate();
    }

    /**
     * 是否固定裁剪框的宽高比
     */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        mFixedAspectRatio = fixedAspectRatio;
        // Toggling resets the box, dropping any adjustments made so far.
        initCropWindow();
        invalidate();
    }

    /**
     * 顺时针旋转图片 degrees 度，裁剪框随之重置
     */
    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // createBitmap with this matrix works out the rotated size, so a 400x300 image turned 90
        // degrees becomes 300x400.
        matrix.postRotate(degrees);
        try {
            Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
                    matrix, true);
            // The box is reset to fit the new dimensions.
            setImageBitmap(rotated);
        } catch (OutOfMemoryError e) {
            // 保持原图
        }
    }

    /**
     * 按当前裁剪框裁出的图片；没有图片或裁剪失败时返回 null
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        // The float box is rounded and clamped to the bitmap: left 10.4 becomes 10, and right
        // 500.6 on a 500-wide bitmap becomes 500.
        int left = Math.max(0, Math.round(mCropRect.left));
        int top = Math.max(0, Math.round(mCropRect.top));
        int right = Math.min(mBitmap.getWidth(), Math.round(mCropRect.right));
        int bottom = Math.min(mBitmap.getHeight(), Math.round(mCropRect.bottom));
        // A zero-width or zero-height region returns null instead of reaching createBitmap.
        if (right - left <= 0 || bottom - top <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 按下：(x, y) 为视图坐标，落在角上则拉伸该角，落在框内则拖动整个框，否则不处理
     */
    public void onActionDown(int x, int y) {
        // Only picks the handle and records the start point; unlike onTouchEvent it does not ask
        // the parent to stop intercepting.
        onActionDown((float) x, (float) y);
    }

    private void onActionDown(float x, float y) {
        mPressedHandle = findHandle(x, y);
        mLastX = x;
        mLastY = y;
        invalidate();
    }

    private void onActionMove(float x, float y) {
        // Moves with nothing held, or before layout gives a scale, are ignored.
        if (mPressedHandle == HANDLE_NONE || mBitmap == null) {
            return;
        }
        float scale = getDisplayScale();
        if (scale <= 0) {
            return;
        }
        if (mPressedHandle == HANDLE_MOVE) {
            // Dividing by the scale turns view pixels into bitmap pixels: at scale 0.5 a 30-pixel
            // finger move shifts the box 60 bitmap pixels.
            float dx = (x - mLastX) / scale;
            float dy = (y - mLastY) / scale;
            // Clamps the shift so the box stops at the bitmap edges without changing size: with
            // left at 20, a shift of -50 becomes -20.
            dx = Math.max(-mCropRect.left, Math.min(dx, mBitmap.getWidth() - mCropRect.right));
            dy = Math.max(-mCropRect.top, Math.min(dy, mBitmap.getHeight() - mCropRect.bottom));
            mCropRect.offset(dx, dy);
        } else {
            RectF display = getDisplayRect();
            // The finger is mapped into bitmap coordinates so the held corner follows it directly
            // rather than by summed deltas.
            float px = (x - display.left) / scale;
            float py = (y - display.top) / scale;
            // The minimum side is 48 dp of screen in bitmap pixels: at density 2 and scale 0.5
            // that is 192.
            moveCorner(px, py, (48 * mDensity) / scale);
        }
        // Updated after every move so the next delta is measured from this event.
        mLastX = x;
        mLastY = y;
        invalidate();
    }

    private void onActionUp() {
        if (mPressedHandle != HANDLE_NONE) {
            mPressedHandle = HANDLE_NONE;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view or one without a bitmap does not consume touches, so they go to the
        // parent.
        if (!isEnabled() || mBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event.getX(), event.getY());
                // Only a touch on a corner or inside the box is consumed, and the parent is then
                // told not to intercept so a scrolling container cannot take over the drag.
                if (mPressedHandle != HANDLE_NONE) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                // Returning false on down means this view gets no further events of the gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Width is the bitmap width limited by the spec and height keeps the aspect ratio: a
        // 2000x1000 bitmap with at most 1000 pixels available measures 1000x500.
        int width = resolveSize(mBitmap.getWidth(), widthMeasureSpec);
        // The long cast keeps height times width from overflowing int on large bitmaps.
        int desiredHeight = (int) ((long) mBitmap.getHeight() * width / Math.max(1, mBitmap.getWidth()));
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        RectF display = getDisplayRect();
        float scale = getDisplayScale();
        // Nothing is drawn until layout gives the view a usable size.
        if (scale <= 0) {
            return;
        }
        // A null source rect draws the whole bitmap scaled into the fit rectangle.
        canvas.drawBitmap(mBitmap, null, display, mBitmapPaint);

        // Bitmap coordinates to view coordinates: with the image at left 40, scale 0.5 and crop
        // left 100, the box's left edge is at 90.
        float l = display.left + mCropRect.left * scale;
        float t = display.top + mCropRect.top * scale;
        float r = display.left + mCropRect.right * scale;
        float b = display.top + mCropRect.bottom * scale;

        // 框外变暗
        canvas.drawRect(display.left, display.top, display.right, t, mDimPaint);
        canvas.drawRect(display.left, b, display.right, display.bottom, mDimPaint);
        // The side strips span only from t to b so they do not overlap the top and bottom strips,
        // which would darken the overlap twice.
        canvas.drawRect(display.left, t, l, b, mDimPaint);
        canvas.drawRect(r, t, display.right, b, mDimPaint);

        // 三等分参考线
        float w3 = (r - l) / 3;
        float h3 = (b - t) / 3;
        canvas.drawLine(l + w3, t, l + w3, b, mGuidelinePaint);
        canvas.drawLine(l + 2 * w3, t, l + 2 * w3, b, mGuidelinePaint);
        canvas.drawLine(l, t + h3, r, t + h3, mGuidelinePaint);
        canvas.drawLine(l, t + 2 * h3, r, t + 2 * h3, mGuidelinePaint);

        // Drawn after the guides so the border lies on top of them.
        canvas.drawRect(l, t, r, b, mBorderPaint);

        // 四个角
        float len = 20 * mDensity;
        // Each corner mark is two 20 dp strokes running inward along the box edges.
        canvas.drawLine(l, t, l + len, t, mCornerPaint);
        canvas.drawLine(l, t, l, t + len, mCornerPaint);
        canvas.drawLine(r, t, r - len, t, mCornerPaint);
        canvas.drawLine(r, t, r, t + len, mCornerPaint);
        canvas.drawLine(l, b, l + len, b, mCornerPaint);
        canvas.drawLine(l, b, l, b - len, mCornerPaint);
        canvas.drawLine(r, b, r - len, b, mCornerPaint);
        canvas.drawLine(r, b, r, b - len, mCornerPaint);
    }

    // ------------------------------------------------------------------ 内部

    private void initCropWindow() {
        // Without a bitmap the box is emptied.
        if (mBitmap == null) {
            mCropRect.setEmpty();
            return;
        }
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        if (mFixedAspectRatio) {
            // The static ratio is read only here, so a change to diyScale takes effect at the next
            // reset.
            mAspectRatio = CropImageActivity.diyScale > 0 ? CropImageActivity.diyScale : 1f;
            float w;
            float h;
            // Chooses the largest centered box of the ratio: a 1000x500 bitmap at ratio 1 is wider
            // than 1, so h = 500, w = 500, left = 250, top = 0.
            if (bw / bh > mAspectRatio) {
                h = bh;
                w = bh * mAspectRatio;
            } else {
                w = bw;
                h = bw / mAspectRatio;
            }
            float left = (bw - w) / 2;
            float top = (bh - h) / 2;
            mCropRect.set(left, top, left + w, top + h);
        } else {
            // A free ratio starts with the whole bitmap selected.
            mCropRect.set(0, 0, bw, bh);
        }
    }

    /** 视图坐标 / 图片坐标 */
    private float getDisplayScale() {
        if (mBitmap == null) {
            return 0;
        }
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (vw <= 0 || vh <= 0) {
            return 0;
        }
        // The smaller ratio fits the whole image: a 1000x500 bitmap in a 500x500 content area
        // gives min(0.5, 1.0) = 0.5.
        return Math.min((float) vw / mBitmap.getWidth(), (float) vh / mBitmap.getHeight());
    }

    /** 图片在视图中的位置（FIT_CENTER） */
    private RectF getDisplayRect() {
        // Callers must have a bitmap; the offsets center the scaled image in the padded area, so
        // 500x250 in 500x500 sits 125 below the top padding.
        float scale = getDisplayScale();
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft() + (vw - w) / 2;
        float top = getPaddingTop() + (vh - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    private int findHandle(float x, float y) {
        float scale = getDisplayScale();
        if (mBitmap == null || scale <= 0) {
            return HANDLE_NONE;
        }
        RectF display = getDisplayRect();
        float l = display.left + mCropRect.left * scale;
        float t = display.top + mCropRect.top * scale;
        float r = display.left + mCropRect.right * scale;
        float b = display.top + mCropRect.bottom * scale;
        // Each corner's hit area is a 48 dp square centered on it, tested before the interior;
        // where squares overlap on a small box, the earlier check in this order wins.
        float radius = 24 * mDensity;
        if (near(x, y, l, t, radius)) {
            return HANDLE_LEFT_TOP;
        }
        if (near(x, y, r, t, radius)) {
            return HANDLE_RIGHT_TOP;
        }
        if (near(x, y, l, b, radius)) {
            return HANDLE_LEFT_BOTTOM;
        }
        if (near(x, y, r, b, radius)) {
            return HANDLE_RIGHT_BOTTOM;
        }
        // Strict comparisons: a touch exactly on an edge and outside the corner squares grabs
        // nothing.
        if (x > l && x < r && y > t && y < b) {
            return HANDLE_MOVE;
        }
        return HANDLE_NONE;
    }

    private static boolean near(float x, float y, float hx, float hy, float radius) {
        // The test is a square of side 2 × radius, not a circle.
        return Math.abs(x - hx) <= radius && Math.abs(y - hy) <= radius;
    }

    /**
     * 把按住的角移到图片坐标 (px, py)，对角不动；固定比例时保持宽高比。minSize 为最小边长（图片坐标）
     */
    private void moveCorner(float px, float py, float minSize) {
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        // The corner diagonally opposite the held one is the fixed anchor.
        boolean left = mPressedHandle == HANDLE_LEFT_TOP || mPressedHandle == HANDLE_LEFT_BOTTOM;
        boolean top = mPressedHandle == HANDLE_LEFT_TOP || mPressedHandle == HANDLE_RIGHT_TOP;
        // 对角（固定点）
        float ax = left ? mCropRect.right : mCropRect.left;
        float ay = top ? mCropRect.bottom : mCropRect.top;
        // 可用空间
        float availW = left ? ax : bw - ax;
        // availW and availH are the room from the anchor to the bitmap edge on the dragged side:
        // dragging the left-top corner of a box whose right is 600 allows up to 600 wide.
        float availH = top ? ay : bh - ay;

        float w = Math.abs(px - ax);
        float h = Math.abs(py - ay);
        // Dragging past the anchor sets that side to 0, and the minimum below brings it back to
        // minSize, so the box never flips.
        if ((left && px > ax) || (!left && px < ax)) {
            w = 0;
        }
        if ((top && py > ay) || (!top && py < ay)) {
            h = 0;
        }
        if (mFixedAspectRatio) {
            // With a fixed ratio the larger finger-implied width wins: at ratio 2, a drag giving w
            // 100 and h 80 makes w = 160.
            w = Math.max(w, h * mAspectRatio);
            // minW makes both sides reach minSize: at ratio 0.5 and minSize 100, minW = 100 and h
            // = 200; at ratio 2, minW = 200 and h = 100.
            float minW = Math.max(minSize, minSize * mAspectRatio);
            w = Math.max(w, minW);
            // The cap to the available room is applied last, so it overrides the minimum when
            // space is short.
            w = Math.min(w, Math.min(availW, availH * mAspectRatio));
            h = w / mAspectRatio;
        } else {
            // A free ratio clamps each side on its own, to at least minSize and at most the room
            // to the edge.
            w = Math.min(Math.max(w, minSize), availW);
            h = Math.min(Math.max(h, minSize), availH);
        }
        // Left and top handles grow the box back from the anchor, while right and bottom handles
        // grow it forward.
        float newLeft = left ? ax - w : ax;
        float newTop = top ? ay - h : ay;
        mCropRect.set(newLeft, newTop, newLeft + w, newTop + h);
    }
}
