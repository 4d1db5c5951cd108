/*
 * AsyncTask base that shows a non-cancelable loading dialog from pre-execute until the task
 * finishes or is cancelled. Exceptions from executeInBackground are caught on the worker thread,
 * kept in errorOccurred and passed to onError on the UI thread in place of onAfterExecute. The
 * lifecycle methods are final, so subclasses use the empty hooks.
 */
package com.renvinor.riddles.ui.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvinor.riddles.R;

public abstract class ProgressedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Context context;
    private ProgressDialog progressDialog;
    private Exception errorOccurred;

    public ProgressedAsyncTask(Context context) {
        super();
        this.context = context;
        progressDialog = new ProgressDialog(context, android.R.style.Theme_Panel);
    }

    protected Context getContext() { return context; }

    @Override
    protected final void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "", getContext().getString(R.string.loading), false, false);
        // Clearing the dim flag leaves the screen behind the dialog undarkened.
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        onBeforeExecute();
    }

    @Override
    protected final void onPostExecute(Result result) {
        progressDialog.dismiss();
        if (errorOccurred != null) {
            onError(errorOccurred);
        } else {
            onAfterExecute(result);
        }
    }

    protected void onError(Exception e) {
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected final void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after cancel, so the dialog is dismissed
        // here too.
        progressDialog.dismiss();
        onCancel();
    }

    @Override
    protected final Result doInBackground(Params... params) {
        Result result = null;
        try {
            result = executeInBackground(params);
        } catch (Exception e) {
            Log.e("test", "Error occurred during loading data", e);
            // On failure the returned result is null; onPostExecute checks errorOccurred, not the
            // result.
            errorOccurred = e;
        }
        return result;
    }

    protected void onBeforeExecute() {
    }

    protected void onAfterExecute(Result result) {
    }

    protected void onCancel() {
    }

    protected abstract Result executeInBackground(Params... params) throws Exception;
}
