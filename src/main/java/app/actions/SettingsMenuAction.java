/*
 * Runs one action on a host activity, chosen by kind from 0 to 11, with any other value handled by
 * the default branch. The actions start the scan, family, homework, OTA or child-edit screens,
 * show informational alerts, or handle logout. Each branch returns Unit.
 */
package app.actions;

import android.content.Intent;

import com.talralix.parent.ui.ChildEditActivity;
import com.talralix.parent.ui.FamilyActivity;
import com.talralix.parent.ui.HomeworkNewActivity;
import com.talralix.parent.ui.OtaSettingsActivity;
import com.talralix.parent.ui.ScanActivity;

import base.HostActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsMenuAction implements Function0 {
    public final int kind;
    public final HostActivity host;

    public SettingsMenuAction(HostActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        final HostActivity activity = host;
        Object unit = Unit.INSTANCE;

        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, ScanActivity.class));
                return unit;

            case 1:
                activity.startActivity(new Intent(activity, FamilyActivity.class));
                return unit;

            case 2:
                activity.startActivity(new Intent(activity, ScanActivity.class));
                return unit;

            case 3:
                // Kinds 3 and 4 show a titled alert with fixed text and start no screen.
                String aiTitle = activity.getString(2131624143);
                Intrinsics.checkNotNullExpressionValue(aiTitle, "getString(...)");
                UiHelper.showAlert(activity, aiTitle, "AI 问答缺三段：学习机侧没有拾音与回答播放，ai_server 侧只有作业链路、没有问答这条路由，家长→设备的下行目前也只有收件箱通知一种消息类型。MQTT 长连接本身是通的，所以这不是「等通道」，是这条链路还没建。");
                return unit;

            case 4:
                String videoTitle = activity.getString(2131624144);
                Intrinsics.checkNotNullExpressionValue(videoTitle, "getString(...)");
                UiHelper.showAlert(activity, videoTitle, "视频通话需要设备端推流 + /iot-internal 的 ws-auth-parent / ws-auth-device 信令；后端两个信令接口已经就绪，缺的是固件侧（没有信令与推流）和 App 侧的实时播放。");
                return unit;

            case 5:
                // Kind 5 starts HomeworkNewActivity with mode 0, the same value MenuItemNavigator
                // sends for item id 1.
                Intent newIntent = (new Intent(activity, HomeworkNewActivity.class)).putExtra("mode", 0);
                Intrinsics.checkNotNullExpressionValue(newIntent, "putExtra(...)");
                activity.startActivity(newIntent);
                return unit;

            case 6:
                activity.startActivity(new Intent(activity, OtaSettingsActivity.class));
                return unit;

            case 7:
                // Kind 7 shows the about alert with fixed text.
                String aboutTitle = activity.getString(2131623980);
                Intrinsics.checkNotNullExpressionValue(aboutTitle, "getString(...)");
                UiHelper.showAlert(activity, aboutTitle, "小书童家长端（纯原生 Android）\n服务器：http://server.example:6802\n\n设备配网在学习机上「设置 → 网络设置」完成，App 只负责绑定与管理；序列号可以在设备激活页的二维码里看到。");
                return unit;

            case 8:
                String logoutTitle = activity.getString(2131623973);
                Intrinsics.checkNotNullExpressionValue(logoutTitle, "getString(...)");
                // Logout takes two steps: this dialog's confirm action is a new SettingsMenuAction
                // of kind 9, which calls UiUtils.logout.
                UiHelper.showConfirmDialog(activity, logoutTitle, "确定要退出登录吗？", "退出", false, new SettingsMenuAction(activity, 9));
                return unit;

            case 9:
                UiUtils.logout(activity);
                return unit;

            case 10:
                activity.startActivity(ChildEditActivity.createIntent(activity, null));
                return unit;

            case 11:
                UiUtils.logout(activity);
                return unit;

            // Any kind outside 0 to 11 lands here and opens FamilyActivity.
            default:
                activity.startActivity(new Intent(activity, FamilyActivity.class));
                return unit;
    }
    }
}
