/*
 * Callback for DeviceDetailActivity whose job is fixed by the kind given at construction; invoke
 * always returns Unit. Kind 0 takes a device list, picks the device whose id matches the
 * activity's device id and appends the detail page to the activity's body, three of whose sections
 * are filled later through UiUtils.showBusy loaders. Kinds 1 to 3 take the result of a finished
 * request and either finish the activity or call render again; any other kind takes a typed name
 * and starts a rename. Every drawing branch reads the activity's body, which must be initialized
 * before invoke runs.
 */
package app.actions;

import android.widget.LinearLayout;

import com.talralix.parent.core.Child;
import com.talralix.parent.core.Device;
import com.talralix.parent.core.SwitchResult;
import com.talralix.parent.ui.DeviceDetailActivity;

import java.util.Iterator;
import java.util.List;

import app.schema.RenderFunction;
import app.ui.UiCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.json.JsonElement;

/**
 * The value passed to invoke must match the kind: a List of Device for 0, a JsonElement for 1 and
 * 2, a SwitchResult for 3 and a String for any other kind; a mismatch fails the cast with
 * ClassCastException.
 */
public final class DeviceDetailHandler implements Function1 {
    public final int kind;
    public final DeviceDetailActivity activity;

    public DeviceDetailHandler(DeviceDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        DeviceDetailActivity deviceDetailActivity = this.activity;
        Unit unit = Unit.INSTANCE;
        if (kind != 0) {
            if (kind == 1) {
                JsonElement response = (JsonElement) value;
                Intrinsics.checkNotNullParameter(response, "it");
                // Kind 1 shows a toast and finishes the activity instead of re-rendering it.
                UiHelper.showToast(deviceDetailActivity, "已解绑");
                deviceDetailActivity.finish();
                return unit;
            } else if (kind == 2) {
                JsonElement response = (JsonElement) value;
                Intrinsics.checkNotNullParameter(response, "it");
                // Kind 2 reads nothing from the response beyond the null check and rebuilds the
                // page through render.
                deviceDetailActivity.render();
                return unit;
            } else if (kind != 3) {
                // Every kind outside 0 to 3 lands here and treats the value as the new device
                // name.
                String name = (String) value;
                Intrinsics.checkNotNullParameter(name, "n");
                int length = name.length();
                // Only an empty name is rejected, with a toast and no request; a name made of
                // spaces has length above zero and is sent as it is.
                if (length == 0) {
                    UiHelper.showToast(deviceDetailActivity, "名称不能为空");
                } else {
                    LinearLayout body = deviceDetailActivity.body;
                    if (body == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    // The rename is passed to showBusy as RenameDeviceCoroutine with the body as
                    // container, together with a UiCallback of kind 2 that holds the same name.
                    UiUtils.showBusy(deviceDetailActivity, body, false, "保存中…", null, new RenameDeviceCoroutine(deviceDetailActivity, name, null), new UiCallback(deviceDetailActivity, 2, name), 8);
                }
                return unit;
            } else {
                SwitchResult result = (SwitchResult) value;
                Intrinsics.checkNotNullParameter(result, "r");
                // getChanged chooses between two toast texts, one for an actual switch and one for
                // a device that was already under that person; the page is re-rendered either way.
                UiHelper.showToast(deviceDetailActivity, result.getChanged() ? "已切换" : "本来就在他名下");
                deviceDetailActivity.render();
                return unit;
            }
        } else {
            Iterable devices = (List) value;
            Intrinsics.checkNotNullParameter(devices, "list");
            // Linear search for the first device whose id equals getDeviceId, compared with
            // Intrinsics.areEqual, which tolerates null ids. When the iterator runs out, found is
            // set to null and the loop breaks, so an empty list or a list without the id yields
            // null. Example: ids A then B with a device id of B stops on the second element.
            Iterator iterator = devices.iterator();
            Object found;
            do {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                found = iterator.next();
            } while (!Intrinsics.areEqual(((Device) found).getId(), deviceDetailActivity.getDeviceId()));
            Device device = (Device) found;
            // No match: instead of the detail sections the page gets one red row saying the device
            // is no longer in the family, plus a button wired to DeviceMenuAction kind 0.
            if (device == null) {
                LinearLayout body = deviceDetailActivity.body;
                if (body == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                LinearLayout section = UiHelper.addSection(body, true);
                UiHelper.addSettingRowWithDefaults(section, "这台设备已经不在你家庭里了（可能刚被解绑）", "", false, UiHelper.colorRed, null, 32);
                UiHelper.removeLastDivider(section);
                LinearLayout body2 = deviceDetailActivity.body;
                if (body2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                String buttonText = deviceDetailActivity.getString(2131623976);
                Intrinsics.checkNotNullExpressionValue(buttonText, "getString(...)");
                UiHelper.addButton(body2, buttonText, false, new DeviceMenuAction(deviceDetailActivity, 0));
            } else {
                LinearLayout body = deviceDetailActivity.body;
                if (body == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                // Sections are appended to body in the order they are built: device info, current
                // user, authorized list, usage records, then unbind; moving these calls moves the
                // sections on the page.
                LinearLayout infoSection = UiHelper.addSection(body, true);
                String nameLabel = deviceDetailActivity.getString(2131624015);
                Intrinsics.checkNotNullExpressionValue(nameLabel, "getString(...)");
                String name = device.getName();
                // Tapping the name row runs DeviceActionTask kind 0 for this device; an empty name
                // is shown as a placeholder text instead of a blank value, and an empty firmware
                // string below is handled the same way.
                UiHelper.addSettingRowWithDefaults(infoSection, nameLabel, name.length() == 0 ? "没起名" : name, false, 0, new DeviceActionTask(deviceDetailActivity, device, 0), 24);
                String snLabel = deviceDetailActivity.getString(2131624016);
                Intrinsics.checkNotNullExpressionValue(snLabel, "getString(...)");
                UiHelper.addSettingRowWithDefaults(infoSection, snLabel, device.getDevice_sn(), false, 0, null, 48);
                String firmwareLabel = deviceDetailActivity.getString(2131624018);
                Intrinsics.checkNotNullExpressionValue(firmwareLabel, "getString(...)");
                String firmware = device.getFirmware();
                UiHelper.addSettingRowWithDefaults(infoSection, firmwareLabel, firmware.length() == 0 ? "未知" : firmware, false, 0, null, 48);
                UiHelper.addSettingRowWithDefaults(infoSection, "状态", device.getStateLabel(), false, UiUtils.statusColor(device.getOnline(), device.getActivated()), null, 32);
                UiHelper.removeLastDivider(infoSection);
                LinearLayout body2 = deviceDetailActivity.body;
                if (body2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                String currentUserTitle = deviceDetailActivity.getString(2131624014);
                Intrinsics.checkNotNullExpressionValue(currentUserTitle, "getString(...)");
                UiHelper.addHintText(body2, currentUserTitle);
                LinearLayout body3 = deviceDetailActivity.body;
                if (body3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                LinearLayout userSection = UiHelper.addSection(body3, false);
                // The current user falls back to one placeholder text when there is no current
                // child, when its nickname is null, or when the nickname is empty.
                Child currentChild = device.getCurrent_child();
                String nickname;
                if (currentChild != null) {
                    nickname = currentChild.getNickname();
                    if (nickname != null) {
                        if (nickname.length() <= 0) {
                            nickname = null;
                        }
                        if (nickname == null) {
                            nickname = "还没切过人";
                        }
                    } else {
                        nickname = "还没切过人";
                    }
                } else {
                    nickname = "还没切过人";
                }
                UiHelper.addSettingRowWithDefaults(userSection, "这台机器正在给谁用", nickname, false, 0, null, 48);
                UiHelper.removeLastDivider(userSection);
                // The user section is passed to showBusy with a DeviceChildrenLoader and a
                // ChildListRenderer built over the device and this same section.
                UiUtils.showBusy(deviceDetailActivity, userSection, false, "读取授权名单…", null, new DeviceChildrenLoader(deviceDetailActivity, null), new ChildListRenderer(device, userSection, deviceDetailActivity), 8);
                LinearLayout body4 = deviceDetailActivity.body;
                if (body4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                UiHelper.addHintText(body4, "授权名单");
                LinearLayout body5 = deviceDetailActivity.body;
                if (body5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                LinearLayout allowedSection = UiHelper.addSection(body5, false);
                // The authorized list follows the same pattern with GrantListLoader and the other
                // ChildListRenderer constructor, whose argument order is section, activity,
                // device; usage records below use DeviceDetailLoader and RenderFunction kind 2.
                UiUtils.showBusy(deviceDetailActivity, allowedSection, false, "加载中…", null, new GrantListLoader(deviceDetailActivity, null), new ChildListRenderer(allowedSection, deviceDetailActivity, device), 8);
                LinearLayout body6 = deviceDetailActivity.body;
                if (body6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                UiHelper.addHintText(body6, "使用记录");
                LinearLayout body7 = deviceDetailActivity.body;
                if (body7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                LinearLayout usageSection = UiHelper.addSection(body7, false);
                UiUtils.showBusy(deviceDetailActivity, usageSection, false, "加载中…", null, new DeviceDetailLoader(deviceDetailActivity, null), new RenderFunction(2, usageSection), 8);
                LinearLayout body8 = deviceDetailActivity.body;
                if (body8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                LinearLayout unbindSection = UiHelper.addSection(body8, true);
                // The unbind row is drawn in red through addSettingRow and runs DeviceActionTask
                // kind 1 for this device.
                UiHelper.addSettingRow(unbindSection, "从家庭解绑这台设备", "", false, UiHelper.colorRed, new DeviceActionTask(deviceDetailActivity, device, 1));
                UiHelper.removeLastDivider(unbindSection);
            }
            return unit;
        }
    }
}
