package app.actions;

import com.talralix.parent.ui.ScanActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.camera.ui.ScanResultRunnable;
import app.common.ScanTask;

public final class ScanResultHandler implements d.b_2, z.w_2 {
    public final ScanActivity activity;

    public ScanResultHandler(ScanActivity scanActivity) {
        activity = scanActivity;
    }

    /**
     * The proxy is always closed in finally, even when decoding throws. A decode exception is
     * treated the same as finding no code.
     */
    @Override
    public void a(z.Z_2 imageProxy) {
        String decoded;
        try {
            decoded = ScanActivity.decodeQr(imageProxy);
        } catch (Throwable ex) {
            decoded = null;
        } finally {
            imageProxy.close();
        }
        // Only the first decoded payload is handed to the UI thread
        if (decoded != null && !activity.scanning) {
            // scanning is set before the result is posted, so frames decoded after this one are
            // dropped.
            activity.scanning = true;
            activity.runOnUiThread(new ScanResultRunnable(decoded, 17, activity));
        }
    }

    @Override
    public void b(Object granted) {
        boolean isGranted = (Boolean) granted;
        int flags = ScanActivity.overlayColor;

        // On grant, the new single-thread executor is stored in activity.executor before the
        // listener is attached to the future. On denial, only showFallback runs.
        if (isGranted) {
            E.d_2 future = M.d_2.b(activity);
            ExecutorService service = Executors.newSingleThreadExecutor();
            activity.executor = service;
            future.a(new ScanTask(future, service, activity, 7), O2.l_2.r(activity));
        } else {
            activity.showFallback();
        }
    }
}
