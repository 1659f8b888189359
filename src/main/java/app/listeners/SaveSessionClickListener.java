/*
 * Handles clicks on the date and time fields of the save screen. Choice 0 asks the activity to
 * show its date picker. Any other choice creates a time picker fragment, gives it the activity and
 * shows it under the "timePicker" tag through the activity's fragment manager.
 */
package app.listeners;

import android.view.View;

import it.bralabex.zchron.activities.SaveSession;

/**
 * Click listener that opens the date picker or the time picker
 * for selecting the session date/time in SaveSession.
 */
public final class SaveSessionClickListener implements View.OnClickListener {
    public final int choice;
    public final SaveSession target;

    public SaveSessionClickListener(SaveSession target, int choice) {
        this.choice = choice;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.choice) {
            case 0:
                target.showDatePickerDialog(view);
                return;
            default:
                SaveSession save = target;
                SaveSession.TimePickerFragment newFragment = new SaveSession.TimePickerFragment();
                newFragment.activity = save;
                newFragment.show(save.getSupportFragmentManager(), "timePicker");
        }
    }
}
