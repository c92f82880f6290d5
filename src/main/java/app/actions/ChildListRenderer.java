/*
 * Fills a device-detail LinearLayout with one row per child. The constructor's argument order
 * picks the mode. The (device, layout, activity) form, kind 0, receives a list of children: each
 * becomes a row showing whether it is the device's current child, with a switch action on the
 * others. The (layout, activity, device) form, kind 1, receives a Pair of a Home and the granted
 * children: the layout is cleared and each home child becomes a row that toggles its grant.
 */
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

public final class ChildListRenderer implements Function1 {
    public final int kind;
    public final Device device;
    public final LinearLayout layout;
    public final DeviceDetailActivity activity;

    /**
     * Kind 0: invoke expects a List of Child.
     */
    public ChildListRenderer(Device device, LinearLayout layout, DeviceDetailActivity deviceDetailActivity) {
        this.kind = 0;
        this.device = device;
        this.layout = layout;
        this.activity = deviceDetailActivity;
    }

    /**
     * Kind 1: invoke expects a Pair whose first is a Home and whose second is a List of Child, or
     * null.
     */
    public ChildListRenderer(LinearLayout layout, DeviceDetailActivity deviceDetailActivity, Device device) {
        this.kind = 1;
        this.layout = layout;
        this.activity = deviceDetailActivity;
        this.device = device;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                List pool = (List) obj;
                Intrinsics.checkNotNullParameter(pool, "pool");
                boolean isEmpty = pool.isEmpty();
                Device device = this.device;
                LinearLayout layout = this.layout;
                DeviceDetailActivity deviceDetailActivity = this.activity;
                // Kind 0 never clears the layout, so the hint or rows are appended after whatever
                // is already there.
                if (isEmpty) {
                    Child currentChild = device.getCurrent_child();
                    String nickname = currentChild != null ? currentChild.getNickname() : null;
                    // A null or empty nickname counts as no current child, which picks the generic
                    // "none authorized yet" hint instead of the named one.
                    if (!(nickname != null && nickname.length() > 0)) {
                        nickname = null;
                    }
                    String hint = nickname == null ? "还没有孩子被授权给这台设备，在下面的「授权名单」里勾一个。" : "「" + nickname + "」已经不在授权名单里了，但这台机器还挂在他名下；要么重新勾上，要么在设备上切给别的孩子。";
                    TextView hintLabel = UiHelper.createLabel(deviceDetailActivity, hint, 14.0f, UiHelper.colorHint, 48);
                    hintLabel.setPadding(UiHelper.dpToPx(deviceDetailActivity, 16), 0, UiHelper.dpToPx(deviceDetailActivity, 16), UiHelper.dpToPx(deviceDetailActivity, 14));
                    layout.addView(hintLabel);
                } else {
                    Iterator it = pool.iterator();
                    while (it.hasNext()) {
                        Child child = (Child) it.next();
                        Child currentChild = device.getCurrent_child();
                        // Children are matched by id, not by identity. With no current child, the
                        // left side is null and every child's row offers a switch.
                        boolean inUse = Intrinsics.areEqual(currentChild != null ? currentChild.getId() : null, child.getId());
                        String nickname = child.getNickname();
                        if (nickname.length() == 0) {
                            nickname = "未命名";
                        }
                        // The current child's row reads "in use" and gets false for the flag after
                        // the subtitle; every other child reads "switch to him" and gets true.
                        // ChildSwitchAction also receives inUse.
                        UiHelper.addSettingRowWithDefaults(layout, nickname, inUse ? "使用中" : "切给他", !inUse, 0, new ChildSwitchAction(inUse, deviceDetailActivity, child), 16);
                    }
                    // Run after the last row so the list doesn't end on a divider; the empty-pool
                    // hint path skips it.
                    UiHelper.removeLastDivider(layout);
                }
                return unit;
            }
            default: {
                Pair pair = (Pair) obj;
                Intrinsics.checkNotNullParameter(pair, "<destruct>");
                Home home = (Home) pair.getFirst();
                List grantedChildren = (List) pair.getSecond();
                LinearLayout layout = this.layout;
                // Kind 1 rebuilds from scratch on each call, so repeated refreshes don't duplicate
                // rows.
                layout.removeAllViews();
                boolean isEmpty2 = home.children.isEmpty();
                DeviceDetailActivity deviceDetailActivity = this.activity;
                if (isEmpty2) {
                    // With no children in the home, a single row asks to add one first; its action
                    // is DeviceMenuAction kind 2, which opens ChildEditActivity.
                    UiHelper.addSettingRowWithDefaults(layout, "先把孩子加进家庭，才能授权给设备", "", false, 0, new DeviceMenuAction(deviceDetailActivity, 2), 24);
                } else {
                    Iterator childIt = home.children.iterator();
                    while (childIt.hasNext()) {
                        Child child = (Child) childIt.next();
                        boolean granted = false;
                        // A null or empty granted list marks every child as not granted. Otherwise
                        // a child is granted when any entry has the same id: with granted ids [a,
                        // c], child b is not granted.
                        if (grantedChildren != null && !grantedChildren.isEmpty()) {
                            Iterator grantedIt = grantedChildren.iterator();
                            while (grantedIt.hasNext()) {
                                if (Intrinsics.areEqual(((Child) grantedIt.next()).getId(), child.getId())) {
                                    granted = true;
                                    break;
                                }
                            }
                        }
                        String nickname = child.getNickname();
                        if (nickname.length() == 0) {
                            nickname = "未命名";
                        }
                        // The label shows the current state and the tap to flip it.
                        // DeviceRemoveAction gets that state plus the layout so the rows can be
                        // redrawn.
                        UiHelper.addSettingRowWithDefaults(layout, nickname, granted ? "已授权 · 点掉" : "未授权 · 点上", false, 0, new DeviceRemoveAction(granted, this.device, child, deviceDetailActivity, layout), 16);
                    }
                }
                UiHelper.removeLastDivider(layout);
                return unit;
            }
        }
    }
}
