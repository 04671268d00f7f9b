package com.selnedor.lib.util;

/**
 * What CallbackAsyncTask reports: progress while it runs, then either the result or the error.
 */
public interface TaskCallback<Progress, Result> {
	void onProgress(int requestId, Progress progress);

	void onSuccess(int requestId, Result result);

	void onError(int requestId, Throwable error);
}
