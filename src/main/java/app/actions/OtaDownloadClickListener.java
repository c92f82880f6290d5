package app.actions;

import android.view.View;

import com.talralix.parent.ota.OtaCheckResponse;
import com.talralix.parent.ota.OtaService;
import com.talralix.parent.ui.OtaDownloadActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 installs the downloaded package; any other mode starts the download.
 */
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
                OtaService otaService = activity.otaService;
                // otaService must be set before a click; a null one throws instead of installing.
                if (otaService == null) {
                    Intrinsics.j("service");
                    throw null;
                }

                otaService.installApk();
                return;
            }
            default: {
                // Without a url extra, or before any check result exists, the click does nothing.
                String url = activity.getIntent().getStringExtra("url");
                if (url != null) {
                    OtaService otaService2 = activity.otaService;
                    if (otaService2 == null) {
                        Intrinsics.j("service");
                        throw null;
                    }

                    OtaCheckResponse latestVersion = otaService2.lastResult();
                    if (latestVersion != null) {
                        // The task gets both the url and the last check result.
                        p2.t_2.i(androidx.lifecycle.M_2.e(activity), null, new OtaDownloadTask(activity, url, latestVersion, null), 3);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
