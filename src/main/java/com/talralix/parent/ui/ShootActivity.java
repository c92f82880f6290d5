/*
 * Builds a full-page capture screen with a camera preview under a dim overlay, a tip at the top,
 * and a round shutter plus a back label at the bottom. onCreate lays out the views first. If the
 * camera permission is missing, it requests it through permissionLauncher. If the permission is
 * held, it waits on the camera provider future and runs a ShootCameraStarter on the main thread.
 * The shutter and the back label share CameraButtonListener, told apart by the arguments 0 and 1.
 * The executor lives as long as the activity and is shut down in onDestroy.
 */
package com.talralix.parent.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.actions.CameraButtonListener;
import app.actions.UiHelper;

import app.camera.ui.ShootPermissionCallback;
import app.camera.ui.ShootCameraStarter;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.result.ActivityResultLauncher;

import com.google.common.util.concurrent.ListenableFuture;

import base.HostActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import androidx.camera.core.ImageCapture;

/**
 * 作业整页拍照：相机预览 + 底部快门按钮。
 */
public final class ShootActivity extends HostActivity {
    /** 整页拍照取景的遮罩色（0x73000000 ≈ 45% 黑）。 */
    public static final int overlayColor = Color.argb(115, 0, 0, 0);

    /**
     * The executor is created with the activity instead of in onCreate, so it exists on every path
     * and onDestroy can shut it down without a null check.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public PreviewView previewView;
    /**
     * Capture use case; null until assigned.
     */
    public ImageCapture cameraController;

    public final ActivityResultLauncher<String> permissionLauncher;

    public ShootActivity() {
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        // Registered in the constructor because launchers must be registered before the activity
        // reaches STARTED. The permission result goes to ShootPermissionCallback along with this
        // activity.
        permissionLauncher = registerForActivityResult(contract, new ShootPermissionCallback(9, this));
    }

    /**
     * Later FrameLayout children draw over earlier ones: preview, then overlay, then the control
     * column. Each uses -1, MATCH_PARENT, in both directions.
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

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        TextView tip = UiHelper.createLabel(this, "把作业本整页拍进画面\n光线够、别糊，识别项才不会少", 16.0f, Color.WHITE, 16);
        tip.setPadding(UiHelper.dpToPx(this, 24), UiHelper.dpToPx(this, 28), UiHelper.dpToPx(this, 24), 0);
        column.addView(tip);

        // The weight-1 spacer absorbs all spare height, pushing the shutter and back label to the
        // bottom while the tip stays at the top.
        View spacer = new View(this);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1f));
        column.addView(spacer);

        View shutter = new View(this);
        GradientDrawable ring = new GradientDrawable();
        // With a white fill and a 4dp green stroke, the oval draws a 68dp ringed disc.
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(Color.WHITE);
        ring.setStroke(UiHelper.dpToPx(this, 4), UiHelper.colorGreen);
        shutter.setBackground(ring);

        LinearLayout.LayoutParams shutterParams = new LinearLayout.LayoutParams(
            UiHelper.dpToPx(this, 68), UiHelper.dpToPx(this, 68));
        shutterParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The 36dp bottom margin keeps the shutter clear of the back label beneath it.
        shutterParams.bottomMargin = UiHelper.dpToPx(this, 36);
        shutter.setLayoutParams(shutterParams);
        shutter.setOnClickListener(new CameraButtonListener(this, 0));
        column.addView(shutter);

        TextView leave = new TextView(this);
        leave.setText("返回");
        leave.setTextColor(Color.WHITE);
        // In SP units the size follows the user's font scale.
        leave.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        leave.setGravity(Gravity.CENTER);
        leave.setPadding(0, 0, 0, UiHelper.dpToPx(this, 18));
        // Full width with wrap-content height and centred text, so taps anywhere across the bottom
        // strip reach the back listener.
        leave.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        leave.setOnClickListener(new CameraButtonListener(this, 1));
        column.addView(leave);

        frameLayout.addView(column);
        setContentView(frameLayout);

        // When the permission is missing, only the launcher starts; no camera provider is
        // requested on this path.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        } else {
            ListenableFuture<ProcessCameraProvider> cameraFuture = ProcessCameraProvider.getInstance(this);
            cameraFuture.addListener(new ShootCameraStarter(cameraFuture, 18, this), ContextCompat.getMainExecutor(this));
        }
    }

    /**
     * shutdown refuses new work but lets queued tasks finish; it runs before super.onDestroy.
     */
    @Override
    public final void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
