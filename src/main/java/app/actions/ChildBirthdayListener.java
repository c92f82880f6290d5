/*
 * Receives the date chosen in the birthday DatePickerDialog that ChildEditActionHandler opens. It
 * stores the date on the ChildEditActivity as a zero-padded date string and asks the activity to
 * rebuild its form.
 */
package app.actions;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.talralix.parent.ui.ChildEditActivity;

import java.util.Arrays;

/// 选完把生日落成 YYYY-MM-DD 再回表单重排。
public final class ChildBirthdayListener implements DatePickerDialog.OnDateSetListener {
    public final ChildEditActivity activity;

    public ChildBirthdayListener(ChildEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        String pattern = "%04d-%02d-%02d";
        // The picker month is 0-based, hence month + 1: 2016, 0, 5 gives "2016-01-05", the form
        // ChildEditActionHandler parses back.
        Object[] fields = {Integer.valueOf(year), Integer.valueOf(month + 1), Integer.valueOf(dayOfMonth)};
        String formatted = String.format(pattern, Arrays.copyOf(fields, fields.length));
        ChildEditActivity activity = this.activity;
        // The field is set before the rebuild so that the rebuilt form reads the new date.
        activity.birthday = formatted;
        activity.rebuildKeepingNick();
    }
}
