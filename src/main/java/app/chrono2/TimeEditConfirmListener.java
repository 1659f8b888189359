package app.chrono2;

import android.content.DialogInterface;
import android.widget.EditText;

import app.chrono.Chrono;
import app.chrono.Lap;

/** Confirms the edited time of the selected lap. Times are in hundredths
  * of a second. */
public final class TimeEditConfirmListener implements DialogInterface.OnClickListener {
		public final EditText secondsField;
		public final ChronoFragment fragment;
		public final EditText minutesField;
		public final EditText hundredthsField;
		public final EditText hoursField;

		public TimeEditConfirmListener(
				ChronoFragment fragment, EditText hoursField, EditText minutesField,
				EditText secondsField, EditText hundredthsField) {
				this.fragment = fragment;
				this.hoursField = hoursField;
				this.minutesField = minutesField;
				this.secondsField = secondsField;
				this.hundredthsField = hundredthsField;
		}

		/**
		 * An emptied field reads as zero, other text throws. The lap edited is the first
		 * index in selectedLaps.
		 */
		@Override public final void onClick(DialogInterface dialog, int which) {
				ChronoFragment fragment = this.fragment;
				String hours = hoursField.getText().toString();
				String minutes = minutesField.getText().toString();
				String seconds = secondsField.getText().toString();
				String hundredths = hundredthsField.getText().toString();
				Chrono currentChrono = fragment.getCurrentChrono();
				int lapIdx = ((Integer) fragment.selectedLaps.get(0)).intValue();

				Lap currentLap = (Lap) currentChrono.laps.get(lapIdx);

				// Converts to hundredths. For example, 1 h 2 min 3 s 45 gives 360000 + 12000 + 300
				// + 45 = 372345. The long factors keep large hours from overflowing int.
				currentLap.time = (TwoDigitFocusListener.fieldValue(hours) * 360000L)
						+ (TwoDigitFocusListener.fieldValue(minutes) * 6000L)
						+ (TwoDigitFocusListener.fieldValue(seconds) * 100L)
						+ TwoDigitFocusListener.fieldValue(hundredths);

				// Recalculates after the lap time changes, so values derived from it follow.
				fragment.getCurrentChrono().recalculate();
				fragment.finishActionMode();

				// refresh view
				fragment.refreshViews();
		}
}
