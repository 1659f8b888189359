/*
 * shareSession turns a saved session into a text report and hands it to a share chooser. The
 * report has a header, an optional label, name and note, a padded lap table, the fastest lap and
 * the total span. CSV export takes two calls in order. startCsvExport stores the list and opens a
 * document picker under request code 769. saveCsv must then receive the picker's result Intent,
 * and it clears the stored list afterwards. The columns and the time format come from static
 * settings in AppUtils.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import app.chrono.Chrono;
import app.chrono.Lap;
import app.chrono.SavedChrono;

import app.util.AppUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import it.bralabex.zchron.R;

/**
 * Keeps the chronos to export and writes them as CSV once the user picks a target document;
 * shares a saved session as text.
 */
public final class ExportHelper {

	/**
	 * Set by startCsvExport and cleared by saveCsv after a write attempt. A null Intent or URI
	 * makes saveCsv return early and leaves it set.
	 */
	public ArrayList entries;

    public static void shareSession(final Context context, SavedChrono session) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        Date date = session.savedDate;
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.txt_savedat, dateFormat.format(date),
        		timeFormat.format(date)));
        StringBuilder details = new StringBuilder();
        // Lap numbers are padded to the width of the lap title so the column lines up. For
        // example, a 3-character title gives the format "%1$3s", and lap 7 becomes "  7".
        int lapWidth = context.getString(R.string.title_lap).length();
        details.append(context.getString(R.string.txt_savedat, dateFormat.format(date), timeFormat.format(date)));
        if (!AppUtils.isEmpty(session.getLabel(context))) {
        	details.append("\r\n");
        	details.append(AppUtils.getTypeLabel(context, session.savedType));
        	details.append(": ");
        	details.append(session.getLabel(context));
        }
        if (!AppUtils.isEmpty(session.savedName)) {
        	details.append("\r\n");
        	// Types 1 and 2 use the session-name caption; every other type uses the merge-name
        	// caption.
        	details.append(session.savedType == 1 || session.savedType == 2 ? context.getString(R.string.caption_session_name) :
        		context.getString(R.string.caption_merge_name));
        	details.append(": ");
        	details.append(session.savedName);
        }
        if (!AppUtils.isEmpty(session.savedNote)) {
        	details.append("\r\n");
        	details.append(context.getString(R.string.caption_session_note));
        	details.append(": ");
        	details.append(session.savedNote);
        }
        details.append("\r\n\r\n------------------------\r\n\r\n");
        details.append(context.getString(R.string.title_lap) + " " + context.getString(R.string.title_time));
        details.append("\r\n");
        // 0 means no lap has been seen yet, so the first lap always sets it, and so does a lap of
        // exactly 0. For example, laps of 65000, 62000 and 64000 leave 62000. With no laps the
        // value stays 0.
        long fastest = 0L;
        for (int a = 0; a < session.laps.size(); a++) {
        	String lapNumber = Integer.valueOf(a+1).toString();
        	details.append(String.format(("%1$" + lapWidth + "s"), lapNumber));
        	details.append(" ");
        	details.append(AppUtils.formatTime(((Lap) session.laps.get(a)).time, false, false));
        	details.append("\r\n");
        	if (((Lap) session.laps.get(a)).time < fastest || fastest == 0L)
        		fastest = ((Lap) session.laps.get(a)).time;
        }
        details.append("\r\n------------------------\r\n\r\n");
        details.append(context.getString(R.string.statistic_fastest));
        details.append(": ");
        details.append(AppUtils.formatTime(fastest, false, false));
        details.append("\r\n");
        details.append(context.getString(R.string.caption_session_span));
        details.append(": ");
        details.append(AppUtils.formatTime(session.totalTime, false, false));
        shareIntent.putExtra(Intent.EXTRA_TEXT, details.toString());
        context.startActivity(Intent.createChooser(shareIntent,
        		context.getString(R.string.caption_share_session)));
    }

	public void startCsvExport(Activity activity, ArrayList list) {
		entries = list;
		// Lets the user choose where the CSV is stored; the suggested file name carries the
		// current local time.
		Intent createFile = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		createFile.addCategory(Intent.CATEGORY_OPENABLE);
		createFile.setType("text/csv");
		createFile.putExtra(Intent.EXTRA_TITLE, "ZChron_" +
			new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(Calendar.getInstance().getTime()) +
			".csv");
		// The calling activity receives the picked document under request code 769.
		activity.startActivityForResult(createFile, 769);
	}

	public void saveCsv(Context context, Intent data) {
		if (entries == null)
			return;
		if (data == null)
			return;
		Uri uri = data.getData();
		if (uri == null)
			return;
		// The writer and the descriptor are closed whether or not a write fails.
		try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "rw");
				FileWriter fileWriter = new FileWriter(pfd.getFileDescriptor())) {
			// Header row: the type label, the lap title and the time title, separated by
			// semicolons, plus an optional extra column whose title depends on lapDiffMode.
			fileWriter.append(AppUtils.getTypeLabel(context, AppUtils.chronoContext)).append(";").append(
			context.getString(R.string.title_lap)).append(";").append(
			context.getString(R.string.title_time));
			if (AppUtils.showExtraColumn)
				fileWriter.append(";").append(AppUtils.lapDiffMode == 3 ? context
						.getString(R.string.row_cumulative_full)
						: context.getString(R.string.row_diff));
			fileWriter.append("\r\n");
			// The unchecked cast requires that entries holds only Chrono objects.
			for (Chrono chrono : (ArrayList<Chrono>) entries) {
				// Reset for each chrono, so the cumulative column restarts at each one.
				long cumulative = 0L;
				for (int i = 0; i < chrono.laps.size(); i++) {
					fileWriter.append(chrono.getLabel(context)).append(";");
					fileWriter.append(Integer.toString(i + 1)).append(";");
					// The third formatTime argument is true unless the time format setting is
					// exactly mm:ss:cc.
					fileWriter.append(AppUtils.formatTime(((Lap) chrono.laps.get(i)).time, false,
							!AppUtils.timeFormat.equals("mm:ss:cc")));
					if (AppUtils.showExtraColumn) {
						fileWriter.append(";");
						int diffMode = AppUtils.lapDiffMode;
						// Mode 1 writes the difference from the previous lap, with 0 for the first
						// lap. Mode 2 writes the difference from the chrono's fastest lap. Any
						// other mode except 3 leaves the cell empty.
						if (diffMode == 1)
							fileWriter.append(i > 0 ? AppUtils.formatTime(((Lap) chrono.laps.get(i)).time -
								((Lap) chrono.laps.get(i - 1)).time, true, !AppUtils.timeFormat.equals("mm:ss:cc")) :
								AppUtils.formatTime(0L, true, !AppUtils.timeFormat.equals("mm:ss:cc")));
						else if (diffMode == 2)
							fileWriter.append(AppUtils.formatTime(((Lap) chrono.laps.get(i)).time -
								chrono.getFastestTime(), true, !AppUtils.timeFormat.equals("mm:ss:cc")));
						// Running total; for example, laps of 30 s and 32 s give 30 s and then 62
						// s.
						if (diffMode == 3)
							fileWriter.append(AppUtils.formatTime(cumulative += ((Lap) chrono.laps.get(i)).time,
									false, !AppUtils.timeFormat.equals("mm:ss:cc")));
					}
					fileWriter.append("\r\n");
				}
			}
			fileWriter.flush();
			fileWriter.close();
			Toast toast = Toast.makeText(context, R.string.toast_scfilesaved, Toast.LENGTH_SHORT);
			toast.show();
		} catch (IOException e) {
			// After a failure entries is still cleared below, so the user has to start the export
			// again.
			Toast toast = Toast.makeText(context, "Failed to save file",
							 Toast.LENGTH_LONG);
			toast.show();
			e.printStackTrace();
		}
		entries = null;
	}

}
