/*
 * Builds the main screen's tabs and the content for each one. Kind 0 returns five triples, each
 * holding a label, an int and a MainMenuAction of kinds 1 to 5. Kinds 1 to 5 each create a
 * SheetBuilder with its own index, set its header, and clear its body. Each then calls
 * UiUtils.showBusy with a tab loader and a render callback, so content is filled in after the
 * load.
 */
package app.actions;

import android.widget.LinearLayout;

import com.talralix.parent.ui.MainActivity;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import screen.SheetBuilder;

public final class MainMenuAction implements Function0 {
    public final int kind;
    public final MainActivity activity;

    public MainMenuAction(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int kind;
        kind = this.kind;
        final MainActivity activity = this.activity;
        Object unit = Unit.INSTANCE;

        switch (kind) {
            case 0:
                String devicesLabel = activity.getString(2131624160);
                String homeworkLabel = activity.getString(2131624162);
                String membersLabel = activity.getString(2131624164);
                String discoverLabel = activity.getString(2131624161);
                String meLabel = activity.getString(2131624163);
                // The list order matches kinds 1 to 5, so moving a triple changes which action
                // sits at that position.
                return CollectionsKt.listOf(new Triple[]{new Triple(devicesLabel, 2131165341, new MainMenuAction(activity, 1)), new Triple(homeworkLabel, 2131165343, new MainMenuAction(activity, 2)), new Triple(membersLabel, 2131165345, new MainMenuAction(activity, 3)), new Triple(discoverLabel, 2131165342, new MainMenuAction(activity, 4)), new Triple(meLabel, 2131165344, new MainMenuAction(activity, 5))});
            case 1:
                SheetBuilder deviceSheet = new SheetBuilder(activity, 0);
                String deviceTitle = activity.getString(2131623964);
                Intrinsics.checkNotNullExpressionValue(deviceTitle, "getString(...)");
                // The header callback is PopupMenuAction kind 0, whose items lead to the scanner
                // or the scan result screen.
                deviceSheet.setHeader(2131165318, deviceTitle, new PopupMenuAction(deviceSheet, 0));
                LinearLayout deviceBody = deviceSheet.body;
                deviceBody.removeAllViews();
                // ScreenBuilder is called with two argument orders across tabs. Each call
                // must keep the order of the constructor it targets.
                UiUtils.showBusy(activity, deviceBody, false, null, null, new DeviceTabLoader(1, null), new ScreenBuilder(activity, deviceSheet, 0), 14);
                return unit;
            case 2:
                SheetBuilder homeworkSheet = new SheetBuilder(activity, 1);
                // The homework header uses PopupMenuAction kind 1, whose two items start
                // HomeworkNewActivity with mode 0 or mode 1.
                homeworkSheet.setHeader(2131165318, "布置作业", new PopupMenuAction(homeworkSheet, 1));
                LinearLayout homeworkBody = homeworkSheet.body;
                homeworkBody.removeAllViews();
                // Every tab builds its loader with 1 and null and passes 14 as the last argument
                // to showBusy.
                UiUtils.showBusy(activity, homeworkBody, false, null, null, new HomeworkTabLoader(1, null), new ScreenBuilder(homeworkSheet, activity, 5), 14);
                return unit;
            case 3:
                SheetBuilder membersSheet = new SheetBuilder(activity, 2);
                // Tabs 3, 4 and 5 get an empty header with icon 0 and a null callback.
                membersSheet.setHeader(0, "", null);
                LinearLayout membersBody = membersSheet.body;
                membersBody.removeAllViews();
                UiUtils.showBusy(activity, membersBody, false, null, null, new MembersTabLoader(1, null), new ScreenBuilder(activity, membersSheet, 6), 14);
                return unit;
            case 4:
                SheetBuilder discoverSheet = new SheetBuilder(activity, 3);
                discoverSheet.setHeader(0, "", null);
                LinearLayout discoverBody = discoverSheet.body;
                discoverBody.removeAllViews();
                UiUtils.showBusy(activity, discoverBody, false, null, null, new DiscoverTabLoader(1, null), new ScreenBuilder(discoverSheet, activity, 3), 14);
                return unit;
            // Kind 5 and any value outside 0 to 4 land on the profile tab.
            default:
                SheetBuilder profileSheet = new SheetBuilder(activity, 4);
                profileSheet.setHeader(0, "", null);
                LinearLayout profileBody = profileSheet.body;
                profileBody.removeAllViews();
                // Putting the layout first selects ProfilePageHandler's kind 0 constructor, the
                // one that renders the page from the loaded data.
                UiUtils.showBusy(activity, profileBody, false, null, null, new ProfileTabLoader(1, null), new ProfilePageHandler(profileBody, activity, profileSheet), 14);
                return unit;
        }
    }
}
