package app.actions;

import android.view.View;

import androidx.camera.core.ImageCapture;
import app.camera.ui.PhotoSavedCallback;
import com.talralix.parent.ui.ShootActivity;

import java.io.File;

/**
 * Handles the shooting screen's buttons: action 0 takes a photo into the cache folder,
 * any other action closes the screen.
 */
public final class CameraButtonListener implements View.OnClickListener {
    public final int action;
    public final ShootActivity activity;

    public CameraButtonListener(ShootActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (action == 0) {
            ImageCapture capture = activity.cameraController;
            // The controller is null until the camera is set up, so a tap before then only shows a
            // toast.
            if (capture == null) {
                UiHelper.showToast(activity, "相机还在准备，稍等一下");
            } else {
                File outDir = new File(activity.getCacheDir(), "hw_photos");
                // Creates the cache subfolder if it is absent. The return value is not checked.
                outDir.mkdirs();
                // The millisecond timestamp gives each shot its own file name inside the folder.
                File photo = new File(outDir, "shot_" + System.currentTimeMillis() + ".jpg");
                // The same file is passed both as the capture target and to the activity binding.
                capture.takePicture(
                        new ImageCapture.OutputFileOptions.Builder(photo).build(),
                        activity.executor,
                        new PhotoSavedCallback(activity, photo, 21, false));
            }
        } else {
            activity.finish();
        }
    }
}
