/*
 * Wraps an AsyncTask so each request runs off the UI thread, with an optional progress dialog, and
 * reports one integer result to a TaskObserver. start() stores the activity, observer and dialog
 * settings, then executes the task. onPreExecute shows the dialog and doInBackground calls the
 * subclass's perform(). Afterwards either onPostExecute or onCancelled dismisses the dialog and
 * calls the observer, so the observer is notified once per run. start() must be the entry point,
 * because the dialog code relies on the activity it stores.
 */
package com.brirovel.tibahairport.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.brirovel.tibahairport.R;

public abstract class Task extends AsyncTask<Void, Void, Integer> {

    /**
     * 200, 201 and 404 match HTTP statuses, so a subclass can return a raw status. The 9000-range
     * codes lie outside the HTTP status range and cannot collide with one.
     */
    public static final int TASK_RESULT_SUCCEED = 200;
    public static final int TASK_RESULT_CREATED = 201;
    public static final int TASK_RESULT_FAILED = 9001;
    public static final int TASK_RESULT_CANCELLED = 9999;
    public static final int TASK_RESULT_TIMEOUT = 9003;
    public static final int TASK_RESULT_CONNECTION_PROBLEM = 9004;
    public static final int TASK_RESULT_NOT_FOUND = 404;

    abstract public int perform();

    abstract public void cancel();

    private Activity context = null;

    private TaskObserver taskObserver;

    private boolean showProgressDialog = false;

    public ProgressDialog progressDialog = null;
    public String progressDialogMessage = "";
    public String progressDialogDetailMessage = "";
    private boolean isCancelable = false;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (this.isCancelled())
            return;

        if (this.showProgressDialog && !context.isFinishing()) {
            progressDialog = new ProgressDialog(this.context);

            if (this.isCancelable) {
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
                // Cancelling the dialog cancels this AsyncTask, so onCancelled later dismisses the
                // dialog and reports TASK_RESULT_CANCELLED.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Task.this.cancel(true);
                    }
                });
            } else {
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            progressDialog.show();
            // The custom layout is set after show() because the dialog builds its own content when
            // it is first shown, which would replace a layout set earlier.
            progressDialog.setContentView(R.layout.custom_progress_dialog);

            TextView tvProgressMessage = (TextView) progressDialog.findViewById(R.id.customprogressbarTextView);
            TextView tvProgressDetailMessage = (TextView) progressDialog.findViewById(R.id.customprogressbarDetailTextView);

            tvProgressMessage.setText(progressDialogMessage);

            // A detail message of zero or one character is hidden; for example, "" or "-"
            // collapses the second line.
            if (progressDialogDetailMessage.length() > 1) {
                tvProgressDetailMessage.setVisibility(View.VISIBLE);
                tvProgressDetailMessage.setText(progressDialogDetailMessage);
            } else {
                tvProgressDetailMessage.setVisibility(View.GONE);
            }

        }

    }

    @Override
    protected Integer doInBackground(Void... params) {

        if (this.isCancelled())
            return TASK_RESULT_CANCELLED;

        return perform();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // When cancelled, onCancelled dismisses the dialog and reports to the observer instead of
        // this method.
        if (this.isCancelled())
            return;

        if (this.showProgressDialog && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (this.taskObserver != null) {
            this.taskObserver.onTaskFinished(this, result);
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (this.showProgressDialog && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (this.taskObserver != null) {
            this.taskObserver.onTaskFinished(this, TASK_RESULT_CANCELLED);
        }

    }

    public void start(Activity context, TaskObserver taskObserver, boolean showProgressDialog, String progressDialogMessage, String progressDialogDetailMessage, boolean isCancelable) {
        this.context = context;
        this.taskObserver = taskObserver;

        this.showProgressDialog = showProgressDialog;
        this.progressDialog = null;
        this.progressDialogMessage = progressDialogMessage;
        this.progressDialogDetailMessage = progressDialogDetailMessage;
        this.isCancelable = isCancelable;

        // From API 11 the thread-pool executor lets tasks run in parallel; execute() on those
        // versions would run them one after another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            this.execute();
    }

}
