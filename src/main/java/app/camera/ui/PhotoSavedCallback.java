/*
 * Ends one capture started by the shutter: CameraX writes the photo to out, then reports success
 * or failure here, and the outcome goes back through the shooting page's activity result.
 */
package app.camera.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import com.talralix.parent.ui.ShootActivity;

import java.io.File;

import app.actions.UiHelper;

/**
 * The shutter's capture callback (kind 21, the only kind the app builds; CameraButtonListener).
 * CameraX calls it on the activity's executor, so it moves to the UI thread: a saved photo goes
 * back to HomeworkNewActivity as the "photo_path" extra of a RESULT_OK (request 41) and the page
 * closes; a failed capture only shows a toast, so the user can shoot again.
 */
public final class PhotoSavedCallback implements ImageCapture.OnImageSavedCallback {
    public final ShootActivity activity;
    public final File out;
    public final int kind;
    public final boolean flag;

    public PhotoSavedCallback(ShootActivity activity, File out, int kind, boolean flag) {
        this.activity = activity;
        this.out = out;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void onImageSaved(ImageCapture.OutputFileResults results) {
        activity.runOnUiThread(() -> {
            // The result carries only the absolute path of out, not the image; CameraX calls
            // onImageSaved after it has finished writing that file.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("photo_path", out.getAbsolutePath()));
            activity.finish();
        });
    }

    @Override
    public final void onError(ImageCaptureException error) {
        // finish is not called on failure, so the page stays open.
        activity.runOnUiThread(() -> UiHelper.showToast(activity, "没拍成，再按一次快门试试"));
    }
}
