/*
 * Callback that receives each finished task and its result code.
 */
package app.network;

public interface TaskListener {
    public void onRequestFinished(ProgressRequestTask task, int statusCode);
}
