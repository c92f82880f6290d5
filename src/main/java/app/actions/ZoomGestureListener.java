/*
 * Turns double taps and drags into zoom and pan on a ZoomImageView. A double tap toggles between
 * the fitted scale and three times it, at the tap point. A drag moves the view's matrix, then
 * re-centres or clamps the image so it can't slide out of view.
 */
package app.actions;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ZoomImageView zoomView;

    public ZoomGestureListener(ZoomImageView zoomImageView) {
        this.zoomView = zoomImageView;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        ZoomImageView zoomImageView = this.zoomView;
        float currentScale = zoomImageView.currentScale();
        float minScale = zoomImageView.minScale;
        // The 5% margin treats tiny drift above minScale as not zoomed. With minScale 0.5, a scale
        // of 0.51 zooms to 1.5, while 0.6 goes back to 0.5. The 3x target is inside the 8x maximum
        // that resetScale sets.
        zoomImageView.zoomTo(currentScale > minScale * 1.05f ? minScale : minScale * 3.0f, e.getX(), e.getY());
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        ZoomImageView zoomImageView = this.zoomView;
        // The distances are the previous position minus the current one, so negating them makes
        // the image follow the finger.
        zoomImageView.matrix.postTranslate(-distanceX, -distanceY);
        // Without this step a drag could pull the image's edge into the view or off-centre a small
        // image.
        zoomImageView.centerImage();
        return true;
    }
}
