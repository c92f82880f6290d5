/*
 * Runs as the listener of the camera provider future, so it executes only after that future has
 * completed; it turns the ready provider into a bound preview and still capture for the shooting
 * page.
 */
package app.camera.ui;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.talralix.parent.ui.ShootActivity;

import app.actions.UiHelper;

/**
 * Starts ShootActivity's camera once CameraX's provider is ready (kind 18, the only kind the app
 * builds): binds the back camera's preview into previewView and a still capture, which becomes
 * cameraController for the shutter. Without a usable camera (none on the device, or under
 * Robolectric) it only shows a toast; the page stays, the shutter keeps saying the camera is not
 * ready, and 返回 still leaves.
 */
public final class ShootCameraStarter implements Runnable {
    public final ListenableFuture<ProcessCameraProvider> future;
    public final int kind;
    public final ShootActivity activity;

    public ShootCameraStarter(ListenableFuture<ProcessCameraProvider> future, int kind, ShootActivity activity) {
        this.future = future;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // The future is already done here, so get returns at once or throws, and the catch
            // handles both a failed provider and a failed bind.
            ProcessCameraProvider provider = future.get();
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(activity.previewView.getSurfaceProvider());
            ImageCapture capture = new ImageCapture.Builder().build();
            // Unbinding everything first leaves only this preview and capture bound to the shared
            // provider.
            provider.unbindAll();
            provider.bindToLifecycle(activity, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture);
            // Assigned only after binding succeeded, so a failed start leaves cameraController
            // unchanged.
            activity.cameraController = capture;
        } catch (Exception e) {
            UiHelper.showToast(activity, "相机打不开，可改用「从相册选」或「打字布置」");
        }
    }
}
