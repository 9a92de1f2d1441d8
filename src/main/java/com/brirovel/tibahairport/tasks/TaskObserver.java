/*
 * Callback that receives the finished task and its result code on the UI thread.
 */
package com.brirovel.tibahairport.tasks;

public interface TaskObserver {
	void onTaskFinished(Task task, int resultCode);
}
