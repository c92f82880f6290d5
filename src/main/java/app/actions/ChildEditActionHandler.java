/*
 * Dispatches the click actions of the child edit screen on a fixed index: 0 opens a gender choice
 * dialog, 1 a birthday picker, 2 clears the birthday, 3 validates and saves, and any other index
 * deletes the child. Results come back through ChildEditCallback with a matching index: 1 for
 * gender, 3 for create, 4 for update and 2 for delete. ChildBirthdayListener writes the picked
 * date. All state lives on the activity: gender, a birthday that is either YYYY-MM-DD or empty,
 * childId, and the etNick and body views.
 */
package app.actions;

import android.app.DatePickerDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talralix.parent.ParentApp;
import com.talralix.parent.core.Api;
import com.talralix.parent.core.Validate;
import com.talralix.parent.ui.ChildEditActivity;

import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/// Click actions of [ChildEditActivity], picked by [index]: gender picker,
/// birthday picker, clear birthday, save, delete.
public final class ChildEditActionHandler implements Function0 {
    public final int index;
    public final ChildEditActivity activity;

    public ChildEditActionHandler(ChildEditActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int which = index;
        ChildEditActivity activity = this.activity;
        int dayOfMonth = 1;
        Unit unit = Unit.INSTANCE;
        switch (which) {
            case 0: {
                String genderTitle = activity.getString(2131624019);
                Intrinsics.checkNotNullExpressionValue(genderTitle, "getString(...)");
                // The current gender is passed as the preselected choice. The picked value goes to
                // ChildEditCallback index 1, which stores it and rebuilds the form.
                UiHelper.showChoiceDialog(activity, genderTitle, ChildEditActivity.GENDER_LABELS, activity.gender, new ChildEditCallback(activity, 1));
                return unit;
            }
            case 1: {
                // An empty birthday splits into one empty part, so it takes the else branch below
                // and not the 2018 fallback. "2016-03-09" gives year 2016, month 2 and day 9.
                List parts = StringsKt.split(activity.birthday, new String[]{"-"}, false, 0);
                // parts that don't parse fall back to 2018, January, 1st
                int year = 2018;
                int month = 0;
                if (parts.size() == 3) {
                    Integer yearInt = StringsKt.toIntOrNull((String) parts.get(0));
                    if (yearInt != null) {
                        year = yearInt.intValue();
                    }
                    Integer monthInt = StringsKt.toIntOrNull((String) parts.get(1));
                    // DatePickerDialog months are 0-based, so the stored month is shifted down by
                    // one. An unparseable month becomes 1 - 1 = 0.
                    month = (monthInt != null ? monthInt.intValue() : 1) - 1;
                    Integer dayInt = StringsKt.toIntOrNull((String) parts.get(2));
                    if (dayInt != null) {
                        dayOfMonth = dayInt.intValue();
                    }
                } else {
                    // 缺省 8 岁前后
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.YEAR, -8);
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                }
                // no birthdays in the future
                DatePickerDialog picker = new DatePickerDialog(activity, new ChildBirthdayListener(activity),
                        year, month, dayOfMonth);
                picker.getDatePicker().setMaxDate(System.currentTimeMillis());
                picker.show();
                return unit;
            }
            case 2: {
                // 只清生日
                activity.birthday = "";
                activity.rebuildKeepingNick();
                return unit;
            }
            case 3: {
                EditText etNick = activity.etNick;
                if (etNick == null) {
                    // A null etNick throws an uninitialized-property exception, and the throw null
                    // after it is never reached. body is guarded the same way below.
                    Intrinsics.throwUninitializedPropertyAccessException("etNick");
                    throw null;
                }
                String nickname = StringsKt.trim((CharSequence) etNick.getText().toString()).toString();
                // Each validator returns an error message or null. The nickname is checked first,
                // so when both values are bad only the nickname error is toasted, and nothing is
                // sent.
                String nickError = Validate.INSTANCE.nickname(nickname, true);
                if (nickError != null) {
                    UiHelper.showToast(activity, nickError);
                } else {
                    String birthdayError = Validate.INSTANCE.birthday(activity.birthday);
                    if (birthdayError != null) {
                        UiHelper.showToast(activity, birthdayError);
                    } else {
                        Api api = ParentApp.instance.getApi();
                        String birthday = activity.birthday;
                        // empty string treated as null
                        // The API gets null, not "", when no birthday is set.
                        if (birthday.length() == 0) {
                            birthday = null;
                        }
                        if (activity.childId.length() == 0) {
                            // no id yet: create a new child
                            LinearLayout bodyLayout = activity.body;
                            if (bodyLayout == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("body");
                                throw null;
                            }
                            CreateChildAction createAction = new CreateChildAction(null, api, activity, nickname, birthday);
                            // Both requests run under showBusy over the body layout with their own
                            // busy text. The trimmed nickname and the possibly null birthday are
                            // passed unchanged to the action.
                            UiUtils.showBusy(activity, bodyLayout, false, "创建中…", null, createAction, new ChildEditCallback(activity, 3), 8);
                        } else {
                            // existing child: save changes
                            LinearLayout bodyLayout2 = activity.body;
                            if (bodyLayout2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("body");
                                throw null;
                            }
                            // On success, ChildEditCallback index 4 shows the saved toast and
                            // closes the screen.
                            UiUtils.showBusy(activity, bodyLayout2, false, "保存中…", null, new UpdateChildAction(null, api, activity, nickname, birthday), new ChildEditCallback(activity, 4), 8);
                        }
                    }
                }
                return unit;
            }
            // Any index other than 0 to 3 reaches this branch and deletes the activity's child.
            // ChildEditCallback index 2 then toasts and closes the screen.
            default: {
                LinearLayout bodyLayout3 = activity.body;
                if (bodyLayout3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                UiUtils.showBusy(activity, bodyLayout3, false, "删除中…", null, new DeleteChildAction(activity, null), new ChildEditCallback(activity, 2), 8);
                return unit;
            }
        }
    }
}
