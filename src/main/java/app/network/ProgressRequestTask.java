/*
 * Wraps a request in an AsyncTask that can show a custom progress dialog and reports a result code
 * to a TaskListener. start records the settings and launches the task on the shared thread pool.
 * onPreExecute builds the dialog on the UI thread, doInBackground calls the subclass's runRequest,
 * and onPostExecute dismisses the dialog and notifies the listener. A cancelled task reports 9999
 * through onCancelled instead.
 */
package app.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.brirovel.tibahairport.R;

public abstract class ProgressRequestTask extends AsyncTask<Void, Void, Integer> {

     private TaskListener listener;
    private Activity activity = null;
    private boolean showProgress = false;
    public ProgressDialog progressDialog = null;
    public String title = "";
    public String detail = "";
    private boolean cancelable = false;

    @Override
    protected Integer doInBackground(Void... params) {
        if (isCancelled()) {
            return 9999;
        } else {
            return runRequest();
        }
    }

    public abstract int runRequest();

    public void start(Activity activity, TaskListener listener, boolean showProgress, String title, String detail, boolean cancelable) {
        this.activity = activity;
        this.listener = listener;
        this.showProgress = showProgress;
        this.progressDialog = null;
        this.title = title;
        this.detail = detail;
        this.cancelable = cancelable;
        // The thread-pool executor lets several tasks run in parallel rather than queuing one
        // after another.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCancelled () {
        super.onCancelled();
        if (listener != null) {
            listener.onRequestFinished(this, 9999);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isCancelled())
            return;

        // The dialog is skipped if the Activity is already finishing, which leaves progressDialog
        // null for onPostExecute.
        if (this.showProgress && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            if(cancelable){
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog cancels the task with interruption, which sends
                        // the result through onCancelled rather than onPostExecute.
                        cancel(true);
                    }
                });
            }
            else{
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.show();
            // The custom layout is set after show() because show() builds the dialog's default
            // content, which would replace a layout set earlier.
            progressDialog.setContentView(R.layout.custom_progress_dialog);



            TextView customprogressbarTextView = (TextView) progressDialog
                    .findViewById(R.id.customprogressbarTextView);
            TextView customprogressbarDetailTextView = (TextView) progressDialog
                    .findViewById(R.id.customprogressbarDetailTextView);
            customprogressbarTextView.setText(title);
            // A detail of one character or less hides the detail line; for example, an empty
            // string gives View.GONE.
            if (detail.length()>1) {
                customprogressbarDetailTextView.setVisibility(View.VISIBLE);
                customprogressbarDetailTextView.setText(detail);
            } else {
                customprogressbarDetailTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // AsyncTask calls onCancelled instead of this method once the task is cancelled, so this
        // return only guards against that case; the listener is told 9999 in onCancelled.
        if (isCancelled()) {
            return;
        }

        if (showProgress) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        // Notify task listener
        if (listener != null) {
            listener.onRequestFinished(this, result);
        }
    }
}
