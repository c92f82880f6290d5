/*
 * Click listener whose kind picks both the action and the types that host and argument are cast
 * to. Kind 0 expects a HomeworkDraftActivity host and a String asset id and opens
 * AssetViewActivity with it as asset_id. Any other kind expects an OtaDownloadActivity as both
 * host and argument, shows a toast on the host and finishes the argument activity. A host or
 * argument of another type fails the cast with ClassCastException.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talralix.parent.ui.AssetViewActivity;
import com.talralix.parent.ui.HomeworkDraftActivity;
import com.talralix.parent.ui.OtaDownloadActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final base.HostActivity host;
    public final Object argument;

    public ViewClickHandler(base.HostActivity host, Object argument, int kind) {
        this.kind = kind;
        this.host = host;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object argument = this.argument;
        base.HostActivity host = this.host;
        switch (kind) {
            case 0: {
                Context ctx = (HomeworkDraftActivity) host;
                String assetId = (String) argument;
                Intent intent = new Intent(ctx, AssetViewActivity.class).putExtra("asset_id", assetId);
                Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                ctx.startActivity(intent);
                return;
            }
            default: {
                OtaDownloadActivity downloadActivity = (OtaDownloadActivity) host;
                Activity finishing = (OtaDownloadActivity) argument;
                UiHelper.showToast(downloadActivity, "\u5c06\u5728\u901a\u77e5\u680f\u7ee7\u7eed\u663e\u793a\u4e0b\u8f7d\u8fdb\u5ea6");
                finishing.finish();
                return;
            }
        }
    }
}
