/*
 * Coroutine body that applies one OtaDownloadState to the views of OtaDownloadActivity. create
 * wraps each emitted state in a fresh instance and stores it in L$0, and invoke runs it at once
 * without suspending. invokeSuspend picks a layout by the state's enum ordinal. Downloading shows
 * progress, sizes, speed and ETA; installing shows a status line; complete fills the bar and
 * offers install; failed shows the error and offers retry. Every view is read from its activity
 * field and throws if that field was never assigned.
 */
package app.actions;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talralix.parent.ota.OtaDownloadState;
import com.talralix.parent.ui.OtaDownloadActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/// Renders each [OtaDownloadState] emission on the download screen.
public final class OtaDownloadProgressUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;

    public final OtaDownloadActivity activity;

    public OtaDownloadProgressUpdater(OtaDownloadActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object state, Continuation continuation) {
        OtaDownloadProgressUpdater updater = new OtaDownloadProgressUpdater(this.activity, continuation);
        updater.L$0 = state;
        return updater;
    }

    @Override
    public final Object invoke(Object state, Object continuation) {
        // invoke casts its first argument to OtaDownloadState, so it must be called with a state,
        // and it returns Unit once the views are updated.
        return ((OtaDownloadProgressUpdater) create((OtaDownloadState) state, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The state is read from L$0, where create placed it, before the result check.
        OtaDownloadState state = (OtaDownloadState) L$0;
        ResultKt.throwOnFailure(result);
        // Cases match enum ordinals, not names, so reordering or inserting constants in the state
        // enum changes which branch runs.
        switch (state.getState().ordinal()) {
            // downloading
            case 2: {
                ProgressBar progressBar = activity.progressBar;
                if (progressBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                // The bar takes the reported progress as it is; a full bar and "100%" are forced
                // only in the complete case.
                progressBar.setProgress(state.getProgress());
                TextView tvProgress = activity.tvProgress;
                if (tvProgress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvProgress");
                    throw null;
                }
                // The label is the integer plus a percent sign, so 42 gives "42%".
                tvProgress.setText(state.getProgress() + "%");
                // A retry after a failure takes back the failure's red.
                tvProgress.setTextColor(UiHelper.colorText);

                // 字节/总字节
                TextView tvSpeed = activity.tvSpeed;
                if (tvSpeed == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSpeed");
                    throw null;
                }
                // Shows the downloaded and total sizes separated by " / ", each passed through
                // formatSize.
                tvSpeed.setText(
                    OtaDownloadActivity.formatSize(state.getDownloadedBytes()) + " / " +
                    OtaDownloadActivity.formatSize(state.getTotalBytes())
                );

                // ETA + speed
                TextView tvEta = activity.tvEta;
                if (tvEta == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvEta");
                    throw null;
                }
                String speedText = "";
                int eta = state.getEtaSeconds();
                long speed = state.getSpeedBytesPerSec();
                // ETA text needs both a positive ETA and a positive speed. 45 s gives "45 秒", 125
                // s gives 2 分 5 秒 (125 / 60 = 2, 125 % 60 = 5), and 3725 s gives 1 小时 2 分,
                // dropping the seconds. With speed but no ETA only the rate shows, and with no
                // speed the text is cleared.
                if (eta > 0 && speed > 0) {
                    String timeText;
                    if (eta < 60) {
                        timeText = eta + " 秒";
                    } else if (eta < 3600) {
                        timeText = (eta / 60) + " 分 " + (eta % 60) + " 秒";
                    } else {
                        timeText = (eta / 3600) + " 小时 " + ((eta % 3600) / 60) + " 分";
                    }
                    // The rate and ETA are joined with a middle dot, as in formatSize(speed) + "/s
                    // · 还剩 2 分 5 秒".
                    speedText = OtaDownloadActivity.formatSize(speed) + "/s" + " · 还剩 " + timeText;
                } else if (speed > 0) {
                    speedText = OtaDownloadActivity.formatSize(speed) + "/s";
                }
                tvEta.setText(speedText);

                View tvStatus = activity.tvStatus;
                if (tvStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                    throw null;
                }
                // The status line is hidden while bytes arrive; the installing and complete cases
                // show it again.
                tvStatus.setVisibility(View.GONE);

                View btnBackground = activity.btnBackground;
                if (btnBackground == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnBackground");
                    throw null;
                }
                // The background button shows only while downloading.
                btnBackground.setVisibility(View.VISIBLE);

                View btnInstall = activity.btnInstall;
                if (btnInstall == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnInstall");
                    throw null;
                }
                // Install and retry are hidden so that only the background button is offered
                // mid-download.
                btnInstall.setVisibility(View.GONE);

                View btnRetry = activity.btnRetry;
                if (btnRetry == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnRetry");
                    throw null;
                }
                btnRetry.setVisibility(View.GONE);
                break;
            }
            // installing
            case 5:
                // Installing only changes the status line and hides install. The progress, speed,
                // background and retry views keep whatever the previous state left.
                TextView tvStatus = activity.tvStatus;
                if (tvStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                    throw null;
                }
                tvStatus.setText("正在安装…");
                tvStatus = activity.tvStatus;
                if (tvStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                    throw null;
                }
                // The status line is made visible after its text is set. tvStatus is reread from
                // the field each time, with the same null check.
                tvStatus.setVisibility(View.VISIBLE);
                View btnInstall = activity.btnInstall;
                if (btnInstall == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnInstall");
                    throw null;
                }
                btnInstall.setVisibility(View.GONE);
                break;
            // download complete
            case 3:
                // This unbraced case declares progressBar, tvProgress, tvSpeed, tvEta, tvStatus2,
                // btnBackground and btnRetry in the shared switch block, and the failed case
                // assigns to several of them. btnInstall is declared in the installing case. Each
                // is assigned before it is read, but removing a declaring case breaks the later
                // cases.
                ProgressBar progressBar = activity.progressBar;
                if (progressBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                // The bar and label are forced to 100 whatever progress the state reports.
                progressBar.setProgress(100);
                TextView tvProgress = activity.tvProgress;
                if (tvProgress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvProgress");
                    throw null;
                }
                tvProgress.setText("100%");
                TextView tvSpeed = activity.tvSpeed;
                if (tvSpeed == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSpeed");
                    throw null;
                }
                tvSpeed.setText("下载完成");
                TextView tvEta = activity.tvEta;
                if (tvEta == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvEta");
                    throw null;
                }
                tvEta.setText("");
                TextView tvStatus2 = activity.tvStatus;
                if (tvStatus2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                    throw null;
                }
                tvStatus2.setText("下载完成，可以安装");
                tvStatus2 = activity.tvStatus;
                if (tvStatus2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                    throw null;
                }
                // Only this case sets the status colour, so a later state that shows the line
                // keeps the green.
                tvStatus2.setTextColor(UiHelper.colorGreen);
                tvStatus2 = activity.tvStatus;
                if (tvStatus2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                    throw null;
                }
                tvStatus2.setVisibility(View.VISIBLE);
                View btnBackground = activity.btnBackground;
                if (btnBackground == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnBackground");
                    throw null;
                }
                // The background button goes away once there is nothing left to download.
                btnBackground.setVisibility(View.GONE);

                btnInstall = activity.btnInstall;
                if (btnInstall == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnInstall");
                    throw null;
                }
                // Install is shown only here; the installing and failed cases hide it.
                btnInstall.setVisibility(View.VISIBLE);
                View btnRetry = activity.btnRetry;
                if (btnRetry == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnRetry");
                    throw null;
                }
                btnRetry.setVisibility(View.GONE);
                break;
            // failed
            case 4:
                // These lines assign the variables declared in the complete and installing cases
                // rather than declaring new ones.
                tvProgress = activity.tvProgress;
                if (tvProgress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvProgress");
                    throw null;
                }
                tvProgress.setText("下载失败");
                tvProgress = activity.tvProgress;
                if (tvProgress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvProgress");
                    throw null;
                }
                tvProgress.setTextColor(UiHelper.colorRed);
                tvSpeed = activity.tvSpeed;
                if (tvSpeed == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSpeed");
                    throw null;
                }
                // The error text replaces the size line, and tvEta is cleared so no old speed
                // remains.
                tvSpeed.setText(state.getErrorMsg());
                tvEta = activity.tvEta;
                if (tvEta == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvEta");
                    throw null;
                }
                tvEta.setText("");
                View tvStatus3 = activity.tvStatus;
                if (tvStatus3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                    throw null;
                }
                // The status line is hidden on failure, so the error appears only in tvSpeed.
                tvStatus3.setVisibility(View.GONE);

                View btnBackground2 = activity.btnBackground;
                if (btnBackground2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnBackground");
                    throw null;
                }
                btnBackground2.setVisibility(View.GONE);

                btnInstall = activity.btnInstall;
                if (btnInstall == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnInstall");
                    throw null;
                }
                btnInstall.setVisibility(View.GONE);

                View btnRetry2 = activity.btnRetry;
                if (btnRetry2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnRetry");
                    throw null;
                }
                // Retry is the only button left visible on failure.
                btnRetry2.setVisibility(View.VISIBLE);
                break;
            default:
                // Other states leave the screen as it is.
                break;
        }
        return Unit.INSTANCE;
    }
}
