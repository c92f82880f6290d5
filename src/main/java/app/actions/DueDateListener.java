/*
 * Date-set callback for HomeworkDraftActivity: once a date is picked it opens a 24-hour
 * TimePickerDialog preset to the stored Calendar's hour and minute, and the DeadlineTimeListener
 * it creates carries the chosen year, month and day on to the time step.
 */
package app.actions;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import com.talralix.parent.ui.HomeworkDraftActivity;

import java.util.Calendar;

public final class DueDateListener implements DatePickerDialog.OnDateSetListener {
    public final HomeworkDraftActivity activity;
    public final Calendar calendar;

    public DueDateListener(HomeworkDraftActivity activity, Calendar calendar) {
        this.activity = activity;
        this.calendar = calendar;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        HomeworkDraftActivity homeworkDraftActivity = this.activity;
        // month is the picker's zero-based value and is passed on unchanged.
        DeadlineTimeListener deadlineTimeListener = new DeadlineTimeListener(homeworkDraftActivity, year, month, dayOfMonth);
        Calendar calendar = this.calendar;
        new TimePickerDialog(homeworkDraftActivity, deadlineTimeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }
}
