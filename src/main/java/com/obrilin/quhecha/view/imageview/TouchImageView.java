/*
 * Shows a drawable through an image matrix, which fitImage resets to a centered fit whenever the
 * drawable or the view size changes. Pinch gestures scale the matrix around the fingers, and
 * single-finger moves while zoomed translate it. After each change, keepInside centers any axis
 * smaller than the view and pulls a larger axis back so no gap shows. The scale field tracks zoom
 * relative to the fit; isZoomed reads it, and so does GalleryViewPager through isZoomed.
 */
package com.obrilin.quhecha.view.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片：图片先居中适应控件，放大（最多三倍）后可拖动查看
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    private float scale = 1f;// 相对适应控件时的倍数
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes ImageView draw through setImageMatrix, which every transform
        // here relies on.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The total zoom is clamped to 1..3, and only its ratio to the old total is
                // applied. E.g. scale 2.5 with gesture factor 1.6 gives 4, clamped to 3, so the
                // matrix is scaled by 1.2.
                float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    /** 是否已放大 */
    public boolean isZoomed() {
        return scale > 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Panning happens only while zoomed and not mid-pinch, by the finger's change since the
        // previous event.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isZoomed() && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInside();
        }
        // The last position updates on every event, including DOWN, so the first move after
        // touching is measured from the touch point.
        lastX = event.getX();
        lastY = event.getY();
        // 点击、长按仍由 ImageView 处理
        super.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming even when ImageView itself would not
        // consume it.
        return true;
    }

    /** 居中适应控件，回到原始大小 */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // scaleDetector is still null while the ImageView constructor runs, and that constructor
        // can already set a drawable. The view also needs a size, and the drawable a real
        // intrinsic size; a ColorDrawable, for example, reports -1.
        if (scaleDetector == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER scales uniformly so the whole image fits and is centered. E.g. 2000x1000 in a
        // 1000x1000 view scales by 0.5 and leaves 250px bands above and below.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    /** 放大后的图片不留出空白：小于控件的一边居中，大于的一边贴边 */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the drawable's bounds through the current matrix to find where the image sits on
        // screen.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // An axis no larger than the view is centered: an image spanning 100..700 in 1000px
            // shifts by (1000-700-100)/2 = 100, to 200..800.
            return (size - end - start) / 2;
        }
        // A larger axis is moved only as far as needed to close a gap at one edge, e.g. start at
        // 50 shifts by -50; if it already covers both edges, nothing moves.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
