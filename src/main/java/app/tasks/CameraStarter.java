/*
 * Builds the scanner's camera pipeline from a completed provider future: the preview feeds the
 * on-screen view, and every analysed frame goes to a ScanResultHandler running on the given
 * executor.
 */
package app.tasks;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.talralix.parent.ui.ScanActivity;

import java.util.concurrent.ExecutorService;

import app.actions.ScanResultHandler;

/**
 * Runs on the main thread once the camera provider future completes (ScanActivity.onCreate with the
 * permission already held, or ScanResultHandler after it is granted). Binds a preview into the
 * scanner's PreviewView and an image analysis whose analyzer is a ScanResultHandler on the scanner's
 * single-thread executor; the analysis is kept in activity.cameraController so onDestroy can clear
 * it. When the provider fails or no camera can be bound, the scanner shows its fallback page.
 * Only kind 7 is constructed.
 */
public final class CameraStarter implements Runnable {
    public final ListenableFuture<ProcessCameraProvider> future;
    public final ExecutorService executor;
    public final ScanActivity activity;
    public final int kind;

    public CameraStarter(ListenableFuture<ProcessCameraProvider> future, ExecutorService executor, ScanActivity activity, int kind) {
        this.future = future;
        this.executor = executor;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            // The listener runs only after the future completes, so get does not block; a failed
            // provider surfaces here as an exception.
            ProcessCameraProvider provider = future.get();
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(activity.previewView.getSurfaceProvider());
            // Keeping only the latest frame drops frames while the analyzer is still busy, so
            // decoding never falls behind the live camera.
            ImageAnalysis analysis = new ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();
            analysis.setAnalyzer(executor, new ScanResultHandler(activity));
            // This is assigned before binding, so it holds the analysis even when bindToLifecycle
            // then throws.
            activity.cameraController = analysis;
            provider.unbindAll();
            // Binding to the activity's lifecycle lets CameraX stop and release the camera when
            // the scanner stops or is destroyed.
            provider.bindToLifecycle(activity, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);
        } catch (Exception e) {
            // No camera provider or no camera to bind (an emulator without one, a test run).
            activity.showFallback();
        }
    }
}
