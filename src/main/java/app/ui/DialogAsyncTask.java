/*
 * Runs an AsyncWork off the UI thread, showing a progress dialog only when a message is given. If
 * run throws, the exception is stored and the task is cancelled, so onCancelled dismisses the
 * dialog and calls onError. On a normal finish, onPostExecute dismisses it and calls onSuccess.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public final class DialogAsyncTask extends AsyncTask {

    public final AsyncWork callback;
    public final String message;
    public Exception error;
    public final ProgressDialog dialog;

    public DialogAsyncTask(Context context, AsyncWork callback, String message) {
	this.callback = callback;
	this.message = message;
	// A null message means the task runs with no dialog.
	if (this.message != null) {
	    this.dialog = new ProgressDialog(context);
	    this.dialog.setCanceledOnTouchOutside(false);
	} else
	    this.dialog = null;
    }

    @Override
    public final Object doInBackground(Object... params) {
	try {
	    if (this.callback != null)
		return this.callback.run(params);
	} catch (Exception error) {
	    this.error = error;
	    // cancel(false) sends completion to onCancelled, so the Boolean.FALSE result never reaches
	    // onSuccess.
	    this.cancel(false);
	    return Boolean.FALSE;
	}
	// Also the result when no callback is set.
	return null;
    }

    @Override
    public final void onPreExecute() {
	super.onPreExecute();
	if (this.dialog != null) {
	    this.dialog.setMessage(this.message);
	    this.dialog.show();
	}
    }

    @Override
    public final void onCancelled() {
	try {
	    if (this.dialog != null)
		this.dialog.dismiss();
	    if (this.callback != null && this.error != null) {
		this.callback.onError(this.error);
	    }
	} catch (Throwable t) {
	    // Failures inside the dialog or the callback are only logged, so they do not propagate out
	    // of the cancel handling.
	    Log.e("Async task", "Error on asynctask onCancelled:"
		    + t.getMessage(), t);
	}
	super.onCancelled();
    }

    @Override
    public final void onPostExecute(Object result) {
	super.onPostExecute(result);
	try {
	    if (this.dialog != null)
		this.dialog.dismiss();
	    if (this.callback != null) {
		this.callback.onSuccess(result);
	    }
	} catch (Throwable t) {
	    Log.e("Async task", "Error on asynctask postexecute:"
		    + t.getMessage(), t);
	}
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
	// Expects values as Integer objects holding the current value at index 0 and the maximum at
	// index 1.
	Integer[] progress = (Integer[]) values;
	this.dialog.setMax(progress[1]);
	this.dialog.setProgress(progress[0]);
    }

}
