/*
 * Serves ScanActivity both as the camera-permission result callback and as the CameraX frame
 * analyzer. On a grant it creates the single-thread executor stored on the activity and waits for
 * the camera provider, then runs CameraStarter on the main thread; on a denial it shows the
 * fallback. Each frame goes to ScanActivity.decodeQr, and the activity's scanning flag lets only
 * the first payload reach the UI thread.
 */
package app.actions;

import com.talralix.parent.ui.ScanActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

import app.camera.ui.ScanResultRunnable;
import app.tasks.CameraStarter;

public final class ScanResultHandler implements ActivityResultCallback<Boolean>, ImageAnalysis.Analyzer {
    public final ScanActivity activity;

    public ScanResultHandler(ScanActivity scanActivity) {
        activity = scanActivity;
    }

    @Override
    public void analyze(ImageProxy imageProxy) {
        String decoded;
        try {
            decoded = ScanActivity.decodeQr(imageProxy);
        } catch (Throwable ex) {
            decoded = null;
        } finally {
            // The frame is closed in finally whether decoding succeeds or throws, because CameraX
            // hands the analyzer no further frames until the current ImageProxy is closed.
            imageProxy.close();
        }
        // Only the first decoded payload is handed to the UI thread
        if (decoded != null && !activity.scanning) {
            // The flag is set before posting, so payloads decoded from later frames are dropped.
            activity.scanning = true;
            activity.runOnUiThread(new ScanResultRunnable(decoded, 17, activity));
        }
    }

    @Override
    public void onActivityResult(Boolean granted) {
        boolean isGranted = granted;

        if (isGranted) {
            ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(activity);
            ExecutorService service = Executors.newSingleThreadExecutor();
            activity.executor = service;
            future.addListener(new CameraStarter(future, service, activity, 7), ContextCompat.getMainExecutor(activity));
        } else {
            activity.showFallback();
        }
    }
}
