package app.actions;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.talralix.parent.core.Child;
import com.talralix.parent.core.Device;
import com.talralix.parent.ui.DeviceDetailActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 renders the child pool under a device. Kind 1 renders the grant list for every child in
 * the home.
 */
public final class ChildListRenderer implements Function1 {
    public final int kind;
    public final Device device;
    public final LinearLayout layout;
    public final DeviceDetailActivity activity;

    public ChildListRenderer(Device device, LinearLayout linearLayout, DeviceDetailActivity deviceDetailActivity) {
        this.kind = 0;
        this.device = device;
        this.layout = linearLayout;
        this.activity = deviceDetailActivity;
    }

    public ChildListRenderer(LinearLayout linearLayout, DeviceDetailActivity deviceDetailActivity, Device device) {
        this.kind = 1;
        this.layout = linearLayout;
        this.activity = deviceDetailActivity;
        this.device = device;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0: {
                List list = (List) obj;
                int state = DeviceDetailActivity.initialState;
                Intrinsics.checkNotNullParameter(list, "pool");
                boolean isEmpty = list.isEmpty();
                Device device = this.device;
                LinearLayout linearLayout = this.layout;
                DeviceDetailActivity deviceDetailActivity = this.activity;
                // With an empty pool, the message names the current child only if it has a
                // non-empty nickname. Otherwise it uses the generic hint.
                if (isEmpty) {
                    Child current_child = device.getCurrent_child();
                    String nickname = current_child != null ? current_child.getNickname() : null;
                    if (!(nickname != null && nickname.length() > 0)) {
                        nickname = null;
                    }
                    String string = nickname == null ? "还没有孩子被授权给这台设备，在下面的「授权名单」里勾一个。" : "「" + nickname + "」已经不在授权名单里了，但这台机器还挂在他名下；要么重新勾上，要么在设备上切给别的孩子。";
                    int color = UiHelper.colorText;
                    TextView createLabel = UiHelper.createLabel(deviceDetailActivity, string, 14.0f, UiHelper.colorHint, 48);
                    createLabel.setPadding(UiHelper.dpToPx(deviceDetailActivity, 16), 0, UiHelper.dpToPx(deviceDetailActivity, 16), UiHelper.dpToPx(deviceDetailActivity, 14));
                    linearLayout.addView(createLabel);
                } else {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Child child = (Child) it.next();
                        Child current_child2 = device.getCurrent_child();
                        // Compared by id, not by object identity, so a separately loaded Child
                        // still counts as in use.
                        boolean inUse = Intrinsics.areEqual(current_child2 != null ? current_child2.getId() : null, child.getId());
                        int color = UiHelper.colorText;
                        String nickname2 = child.getNickname();
                        if (nickname2.length() == 0) {
                            nickname2 = "未命名";
                        }
                        // The in-use child gets a different label and !inUse as the row flag.
                        UiHelper.addSettingRowWithDefaults(linearLayout, nickname2, inUse ? "使用中" : "切给他", !inUse, 0, new ChildSwitchAction(inUse, deviceDetailActivity, child), 16);
                    }
                    int color = UiHelper.colorText;
                    // Must run after the last row is added, or it drops a divider between rows.
                    UiHelper.removeLastDivider(linearLayout);
                }
                return unit;
            }
            default: {
                Pair pair = (Pair) obj;
                int state = DeviceDetailActivity.initialState;
                Intrinsics.checkNotNullParameter(pair, "<destruct>");
                Home home = (Home) pair.getFirst();
                List list2 = (List) pair.getSecond();
                LinearLayout linearLayout2 = this.layout;
                // Clearing first keeps repeated renders from stacking duplicate rows.
                linearLayout2.removeAllViews();
                boolean isEmpty2 = home.children.isEmpty();
                DeviceDetailActivity deviceDetailActivity2 = this.activity;
                if (isEmpty2) {
                    // A home without children gets one row that leads to child creation
                    // (DeviceMenuAction kind 2).
                    UiHelper.addSettingRowWithDefaults(linearLayout2, "先把孩子加进家庭，才能授权给设备", "", false, 0, new DeviceMenuAction(deviceDetailActivity2, 2), 24);
                } else {
                    Iterator it2 = home.children.iterator();
                    while (it2.hasNext()) {
                        Child child2 = (Child) it2.next();
                        boolean granted = false;
                        // A child counts as granted when any entry in the granted list has the
                        // same id. This is one scan of that list per home child.
                        if (list2 != null && !list2.isEmpty()) {
                            Iterator it3 = list2.iterator();
                            while (it3.hasNext()) {
                                if (Intrinsics.areEqual(((Child) it3.next()).getId(), child2.getId())) {
                                    granted = true;
                                    break;
                                }
                            }
                        }
                        int color = UiHelper.colorText;
                        String nickname3 = child2.getNickname();
                        // Empty nicknames get a placeholder, so no row has a blank title.
                        if (nickname3.length() == 0) {
                            nickname3 = "未命名";
                        }
                        UiHelper.addSettingRowWithDefaults(linearLayout2, nickname3, granted ? "已授权 · 点掉" : "未授权 · 点上", false, 0, new DeviceRemoveAction(granted, this.device, child2, deviceDetailActivity2, linearLayout2), 16);
                    }
                }
                int color = UiHelper.colorText;
                UiHelper.removeLastDivider(linearLayout2);
                return unit;
            }
        }
    }
}
