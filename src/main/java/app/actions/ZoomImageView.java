/*
 * Custom view that draws a bitmap through a Matrix and lets the user pinch, double-tap and drag
 * it. onTouchEvent feeds both gesture detectors. Pinches arrive in onScale, while taps and drags
 * go to ZoomGestureListener. Each path ends in zoomTo or centerImage, which keep the scale within
 * minScale to maxScale and the image centred or edge-clamped. resetScale sets the fit scale and
 * limits; until it runs, both limits stay 1.0 and every zoom is clamped to 1.0.
 */
package app.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.math.MathUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ZoomImageView extends View implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Drawn when not null; assigning it alone doesn't refit or redraw.
     */
    public Bitmap bitmap;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    /**
     * Fitted scale from resetScale; the lowest zoom allowed and the point double tap returns to.
     */
    public float minScale = 1.0f;
    /**
     * Set by resetScale to 8 times minScale.
     */
    public float maxScale = 1.0f;
    /**
     * Bitmap filtering, for smoother scaled drawing.
     */
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Single source of the image's scale and offset; gestures change it in place and onDraw reads
     * it.
     */
    public final Matrix matrix = new Matrix();
    /**
     * Scratch array reused by getValues: index 0 is the x scale, and 2 and 5 are the x and y
     * offsets.
     */
    public final float[] matrixValues = new float[9];

    public ZoomImageView(Context context) {
        super(context);
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
    }

    public final void centerImage() {
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            return;
        }
        float[] values = this.matrixValues;
        this.matrix.getValues(values);
        float scale = values[0];
        if (scale <= 0.0f) {
            scale = 1.0f;
        }
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        // If the scaled image fits, it is centred: a 400 px image in a 1080 px view sits at x =
        // 340. Otherwise the offset is clamped to the range (view − image) to 0.
        float left = width <= ((float) getWidth()) ? (getWidth() - width) / 2.0f : MathUtils.clamp(values[2], getWidth() - width, 0.0f);
        float top = height <= ((float) getHeight()) ? (getHeight() - height) / 2.0f : MathUtils.clamp(values[5], getHeight() - height, 0.0f);
        // Moves by the difference between the wanted and current offsets, so the scale is left
        // unchanged.
        this.matrix.postTranslate(left - values[2], top - values[5]);
        invalidate();
    }

    /**
     * Reads only the x scale; scaling always uses the same factor on both axes, so it stands for
     * both. A non-positive value is reported as 1.0.
     */
    public final float currentScale() {
        float[] values = this.matrixValues;
        this.matrix.getValues(values);
        float scale = values[0];
        if (scale <= 0.0f) {
            return 1.0f;
        }
        return scale;
    }

    public final void zoomTo(float target, float focusX, float focusY) {
        float currentScale = currentScale();
        // postScale multiplies the current scale, so the factor is the clamped target over the
        // current one. For example, at 0.54 with a target of 10 and a max of 4.32, the factor is
        // 8.
        float clamped = MathUtils.clamp(target, this.minScale, this.maxScale);
        float factor = clamped / currentScale;
        this.matrix.postScale(factor, factor, focusX, focusY);
        centerImage();
    }

    public final void resetScale() {
        Bitmap bitmap = this.bitmap;
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        this.matrix.reset();
        // Fits the whole bitmap. For a 1080×1920 view and a 2000×1000 bitmap, min(0.54, 1.92)
        // gives 0.54, so maxScale becomes 4.32.
        float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        this.minScale = fit;
        this.maxScale = 8.0f * fit;
        // The limits must be set before this call, since zoomTo clamps against them. From the
        // identity matrix the factor is just fit, and centerImage then centres the image.
        zoomTo(fit, getWidth() / 2.0f, getHeight() / 2.0f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, this.matrix, this.paint);
        }
    }

    @Override
    public final boolean onScale(ScaleGestureDetector det) {
        Intrinsics.checkNotNullParameter(det, "det");
        float target = currentScale() * det.getScaleFactor();
        zoomTo(target, det.getFocusX(), det.getFocusY());
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector det) {
        Intrinsics.checkNotNullParameter(det, "det");
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector det) {
        Intrinsics.checkNotNullParameter(det, "det");
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a bitmap or with a zero size there is nothing to fit; the matrix keeps its
        // previous state.
        if (w <= 0 || h <= 0 || this.bitmap == null) {
            return;
        }
        resetScale();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The scale detector sees every event first; the gesture detector also gets it, so taps
        // and drags still register during a pinch.
        this.scaleDetector.onTouchEvent(event);
        this.gestureDetector.onTouchEvent(event);
        // Always true, so the view keeps getting the rest of each gesture.
        return true;
    }
}
