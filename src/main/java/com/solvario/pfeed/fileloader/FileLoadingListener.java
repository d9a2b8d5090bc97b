/*
 * Callbacks for a load task's start, integer progress, failure message and completion, each keyed
 * by task id.
 */
package com.solvario.pfeed.fileloader;

public interface FileLoadingListener {
	public void onLoadingStarted(String taskId);
	public void onLoadingProgressUpdate(String taskId, int prog);
	public void onLoadingFailed(String taskId, String errMsg);
	public void onLoadingComplete(String taskId, String filePath);
}
