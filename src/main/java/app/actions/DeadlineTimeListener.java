package app.actions;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.talralix.parent.ui.HomeworkDraftActivity;

import java.util.Arrays;

/** Stores the picked date and time as the homework draft's deadline and redraws the draft. */
public final class DeadlineTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final HomeworkDraftActivity activity;
    public final int year;
    public final int month;
    public final int day;

    public DeadlineTimeListener(HomeworkDraftActivity activity, int year, int month, int day) {
        this.activity = activity;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {
        // "YYYY-MM-DDTHH:MM:00"
        // Picker months are zero-based, so one is added; seconds are always written as 00. For
        // example, month 0, day 5 and 9:07 end in "-01-05T09:07:00".
        activity.deadline = String.format(
                "%04d-%02d-%02dT%02d:%02d:00",
                Arrays.copyOf(new Object[]{year, Integer.valueOf(month + 1), day, hour, minute}, 5));
        activity.renderDraft();
    }
}
