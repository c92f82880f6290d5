/*
 * Handles clicks on OtaDownloadActivity views by mode, using the activity's OtaService. Mode 0
 * asks the service to install the APK. Any other mode launches a download coroutine on the
 * service's scope for the url extra of the activity's intent. If the service has a last check
 * result, OtaDownloadTask runs with it; otherwise OtaFallbackDownloadTask runs without it.
 */
package app.actions;

import android.view.View;

import com.talralix.parent.ota.OtaCheckResponse;
import com.talralix.parent.ota.OtaService;
import com.talralix.parent.ui.OtaDownloadActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class OtaDownloadClickListener implements View.OnClickListener {
    public final int mode;
    public final OtaDownloadActivity activity;

    public OtaDownloadClickListener(OtaDownloadActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        OtaDownloadActivity activity = this.activity;

        switch (mode) {
            case 0: {
                // service is late-initialized on the activity; a click before it is set throws
                // rather than passing null on.
                OtaService otaService = activity.service;
                if (otaService == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("service");
                    throw null;
                }

                otaService.installApk();
                return;
            }
            default: {
                // Without a url extra the click does nothing; without a check result it downloads with size 0.
                String url = activity.getIntent().getStringExtra("url");
                if (url != null) {
                    OtaService otaService = activity.service;
                    if (otaService == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("service");
                        throw null;
                    }

                    // Only one of the two launches runs per click. launch returns at once, and the
                    // download continues in the service's scope rather than in this listener.
                    OtaCheckResponse lastCheck = otaService.lastResult();
                    if (lastCheck != null) {
                        BuildersKt.launch(otaService.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OtaDownloadTask(activity, url, lastCheck, null));
                        return;
                    }
                    BuildersKt.launch(otaService.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OtaFallbackDownloadTask(activity, url, null));
                }
                return;
            }
        }
    }
}
