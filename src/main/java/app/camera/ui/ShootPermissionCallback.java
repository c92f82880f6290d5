/*
 * Bridges the permission answer to the camera start: it requests the process camera provider and
 * hands the pending future to ShootCameraStarter, which runs once the future resolves.
 */
package app.camera.ui;

import androidx.activity.result.ActivityResultCallback;
import androidx.camera.lifecycle.ProcessCameraProvider;

import app.actions.UiHelper;

import com.talralix.parent.ui.ShootActivity;

import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * The camera permission result of ShootActivity (kind 9, the only kind the app builds): granted
 * starts the camera, denied explains and closes.
 */
public final class ShootPermissionCallback implements ActivityResultCallback<Boolean>
{
    public final int kind;
    public final Object target;

    public ShootPermissionCallback(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Boolean result)
    {
        // target is held as an Object; the cast throws ClassCastException unless it is a
        // ShootActivity.
        ShootActivity activity = (ShootActivity) target;
        boolean granted = result;

        // When granted, the camera starts once the provider future resolves (on the main thread);
        // when denied, the activity shows a toast and finishes.
        if (granted)
        {
            ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(activity);
            // The starter gets the same future it listens to, so its get call finds the provider
            // already resolved; 18 is the starter's only kind.
            providerFuture.addListener(new ShootCameraStarter(providerFuture, 18, activity), ContextCompat.getMainExecutor(activity));
            return;
        }

        UiHelper.showToast(activity,
                "\u6ca1\u6709\u76f8\u673a\u6743\u9650\uff0c\u62cd\u4e0d\u4e86\u4f5c\u4e1a\u672c\uff1b\u53ef\u5728\u7cfb\u7edf\u8bbe\u7f6e\u91cc\u5f00\u542f\uff0c\u6216\u6539\u7528\u300c\u6253\u5b57\u5e03\u7f6e\u300d");
        // A toast outlives its activity, so the message still shows after the page closes.
        activity.finish();
    }
}
