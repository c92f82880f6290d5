/*
 * Shows a live camera preview under a dimmed layer with a 240dp aiming frame, and provides
 * decodeQr to turn one camera frame into barcode text. onCreate builds the layout first. If the
 * camera permission is missing, it asks for it through permissionLauncher. If the permission is
 * already held, it creates a single-thread executor and hands it, the provider future and this
 * activity to a CameraStarter, which runs on the main thread once the provider is ready.
 * showFallback swaps the whole screen for a plain white page. onDestroy releases the analyzer and
 * executor only if they exist.
 */
package com.talralix.parent.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.actions.PixelGrid;
import app.actions.ScanExitHandler;
import app.actions.ScanResultHandler;
import app.actions.UiHelper;

import androidx.activity.result.contract.ActivityResultContracts;

import app.tasks.CameraStarter;

import com.talralix.parent.R;

import androidx.activity.result.ActivityResultLauncher;

import com.google.common.util.concurrent.ListenableFuture;

import base.HostActivity;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;

import androidx.camera.view.PreviewView;

import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.core.ImageProxy;

public final class ScanActivity extends HostActivity {
    /**
     * Dim colour for the full-screen overlay, assigned once in the static block at the end of the
     * class.
     */
    public static final int overlayColor;
    public PreviewView previewView;
    /**
     * Stays null until assigned, so onDestroy checks it before clearing its analyzer.
     */
    public ImageAnalysis cameraController;
    /**
     * Created in onCreate only when the camera permission is already held; otherwise it stays
     * null, which is why onDestroy null-checks it.
     */
    public ExecutorService executor;
    public boolean scanning;
    public final ActivityResultLauncher<String> permissionLauncher;

    /**
     * The launcher is registered during construction because the Activity Result API requires
     * registration before the activity reaches STARTED; registering later throws
     * IllegalStateException.
     */
    public ScanActivity() {
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        permissionLauncher = registerForActivityResult(contract, new ScanResultHandler(this));
    }

    @Override
    public final void onDestroy() {
        // cameraController may never have been set. Teardown runs only for an existing controller,
        // and clearAnalyzer takes the analysis lock itself, so it cannot interleave with other work
        // holding that lock.
        ImageAnalysis controller = cameraController;
        if (controller != null) {
            controller.clearAnalyzer();
        }

        // shutdown refuses new tasks but lets tasks already queued run to completion.
        ExecutorService executor = this.executor;
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Replaces the entire content view, preview included, with a white page holding a hint and two
     * buttons. Its handlers receive 2 and 3, while the camera layout's handlers receive 0 and 1.
     */
    public final void showFallback() {
        UiHelper.LayoutHolder page = UiHelper.createBlankPage(this, Color.WHITE);
        LinearLayout pageBody = page.body;
        String hint = getString(R.string.qr_fallback_hint);
        Intrinsics.checkNotNullExpressionValue(hint, "getString(...)");
        pageBody.addView(UiHelper.createLabel(this, hint, 16.0f, UiHelper.colorText, 16));

        String actionText = getString(R.string.action_retry);
        Intrinsics.checkNotNullExpressionValue(actionText, "getString(...)");
        UiHelper.addButton(pageBody, actionText, true, new ScanExitHandler(this, 2));
        UiHelper.addButton(pageBody, "返回", false, new ScanExitHandler(this, 3));

        setContentView(page.view);
    }

    /**
     * Returns null when the frame has no planes. Otherwise it copies the first plane, wraps it
     * with that plane's row stride and the frame size, binarizes it and decodes. A frame without a
     * readable code ends in NotFoundException from decodeWithState rather than in null.
     */
    public static String decodeQr(ImageProxy imageProxy) throws NotFoundException {
        ImageProxy.PlaneProxy[] planes = imageProxy.getPlanes();
        Intrinsics.checkNotNullExpressionValue(planes, "getPlanes(...)");
        // Only plane 0 is read; for a YUV frame that is the luminance plane, which is all the
        // binarizer works from.
        ImageProxy.PlaneProxy y = planes.length == 0 ? null : planes[0];
        if (y == null) {
            return null;
        }

        ByteBuffer buf = y.getBuffer();
        Intrinsics.checkNotNullExpressionValue(buf, "getBuffer(...)");
        // The array is sized to remaining() so only unread bytes are copied; get then moves the
        // buffer position to its limit, so a second read of the same buffer would find nothing.
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);

        // Row stride goes in beside width because plane rows can carry padding: with width 640 and
        // stride 704, each row spans 704 bytes, 64 of them past the image edge.
        PixelGrid grid = new PixelGrid(y.getRowStride(), imageProxy.getWidth(), imageProxy.getHeight(), bytes);
        MultiFormatReader reader = new MultiFormatReader();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(grid));

        // Null hints put no format restriction on the reader, and decodeWithState decodes with
        // whatever setHints configured.
        reader.setHints(null);
        Result result = reader.decodeWithState(bitmap);
        return result != null ? result.getText() : null;
    }

    /**
     * Stacks three full-screen layers in a FrameLayout, where later children draw on top: preview,
     * then dim overlay, then the control column. The -1 values are MATCH_PARENT.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.BLACK);

        PreviewView preview = new PreviewView(this);
        preview.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        previewView = preview;
        frameLayout.addView(preview);

        View overlay = new View(this);
        overlay.setBackgroundColor(overlayColor);
        overlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        frameLayout.addView(overlay);

        // The two weight-1 spacers split the spare height equally,
        // which centres the frame and hint in the space above the buttons.
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        View topSpacer = new View(this);
        topSpacer.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1f));
        column.addView(topSpacer);

        // The transparent fill lets the dimmed preview show inside the 240dp square, while the 2dp
        // white stroke with 12dp corners marks the aiming area.
        View frameBox = new View(this);
        GradientDrawable frameBorder = new GradientDrawable();
        frameBorder.setColor(Color.TRANSPARENT);
        frameBorder.setStroke(UiHelper.dpToPx(this, 2), Color.WHITE);
        frameBorder.setCornerRadius(UiHelper.dpToPx(this, 12));
        frameBox.setBackground(frameBorder);

        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(UiHelper.dpToPx(this, 240), UiHelper.dpToPx(this, 240));
        boxParams.gravity = Gravity.CENTER_HORIZONTAL;
        frameBox.setLayoutParams(boxParams);
        column.addView(frameBox);

        String text = getString(R.string.scan_hint);
        Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
        TextView label = UiHelper.createLabel(this, text, 16.0f, Color.WHITE, 16);
        label.setPadding(UiHelper.dpToPx(this, 24), UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 24), 0);
        column.addView(label);

        View bottomSpacer = new View(this);
        bottomSpacer.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1f));
        column.addView(bottomSpacer);

        String actionText = getString(R.string.action_retry);
        Intrinsics.checkNotNullExpressionValue(actionText, "getString(...)");
        // These buttons come after the bottom spacer, so they sit at the foot of the column.
        UiHelper.addButton(column, actionText, false, new ScanExitHandler(this, 0));
        UiHelper.addButton(column, "返回", false, new ScanExitHandler(this, 1));
        frameLayout.addView(column);
        setContentView(frameLayout);

        // 权限检查
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Returning here means neither the executor nor the camera provider is created on this
            // path.
            this.permissionLauncher.launch(Manifest.permission.CAMERA);
            return;
        }

        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
        this.executor = Executors.newSingleThreadExecutor();
        // The listener runs on the main thread after the provider future completes.
        providerFuture.addListener(
                new CameraStarter(providerFuture, this.executor, this, 7),
                ContextCompat.getMainExecutor(this)
        );
    }

    static {
        // Alpha 115 of 255 with black RGB gives about 45% dimming of the preview.
        overlayColor = Color.argb(115, 0, 0, 0);
    }
}
