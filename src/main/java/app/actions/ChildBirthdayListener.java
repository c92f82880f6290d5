package app.actions;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.talralix.parent.ui.ChildEditActivity;

import java.util.Arrays;
import java.util.List;

/// 选完把生日落成 YYYY-MM-DD 再回表单重排。
public final class ChildBirthdayListener implements DatePickerDialog.OnDateSetListener {
    public final ChildEditActivity activity;

    public ChildBirthdayListener(ChildEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker picker, int y, int m, int d) {
        List list = ChildEditActivity.GENDER_LABELS;
        String S = "%04d-%02d-%02d";
        // The picker month is 0-based, hence m + 1: y 2016, m 0, d 5 gives "2016-01-05", the form
        // ChildEditActionHandler parses back.
        Object[] objs = {Integer.valueOf(y), Integer.valueOf(m + 1), Integer.valueOf(d)};
        String formatted = String.format(S, Arrays.copyOf(objs, objs.length));
        ChildEditActivity activity = this.activity;
        activity.birthday = formatted;
        activity.rebuildKeepingNick();
    }
}
