/*
 * Runs compute() on a background thread and hands the outcome to a TaskCallback on the main
 * thread. runTask packs either the result or the thrown error into a Pair. onPostExecute passes
 * that Pair to dispatchResult, which calls onResult for a non-null result and onError otherwise.
 * Subclasses can override these hooks, and every callback call uses id 0.
 */
package com.selnedor.lib.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

public abstract class CallbackAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Pair<Result,Throwable>> {
    /**
     * When true, dispatchResult drops the outcome and no callback runs.
     */
    protected volatile boolean cancelled;
    private TaskCallback<Progress,Result> primaryCallback;

    public CallbackAsyncTask(TaskCallback<Progress,Result> callback) {
        primaryCallback = callback;
        cancelled = false;
    }
    
    @Override
    protected void onProgressUpdate(Progress... progress) {
        super.onProgressUpdate(progress);
        if (primaryCallback != null) {
        	// Only the first progress value is forwarded.
        	primaryCallback.onProgress(0, progress[0]);
        }
    }

    @Override
    protected Pair<Result,Throwable> doInBackground(Params... params) {
        return runTask(params);
    }

    // try to run task.
    @SuppressWarnings("unchecked")
	protected final Pair<Result,Throwable> runTask(Params... params) {
        Result result;
        Throwable error;
        try {
            result = compute(params);
            error = null;
        }
        catch (Throwable e) {
            result = null;
            error = e;
        }
        return new Pair<Result, Throwable>(result,error);                   
    }
    
    protected abstract Result compute(Params... params) throws Exception;
    
    // if task success, call the result listeners.  Else, call error listener
    protected final void dispatchResult (Pair<Result,Throwable> resultOrError) {
        if (cancelled) {
            return;
        }
        try {
            // A null result goes to onError even when nothing was thrown, and the Throwable passed
            // on is then null.
            if (resultOrError.first != null) {
            	onResult(resultOrError.first);
            }
            else {
            	onError(resultOrError.second);
            }
        }
        catch (Throwable uex) {
        	uex.printStackTrace();
        }
    }
    
    @Override
    protected void onPostExecute(Pair<Result,Throwable> resultOrError) {
    	dispatchResult(resultOrError);
    }
    
    protected void onResult(Result result){
		if (primaryCallback != null) {
			primaryCallback.onSuccess(0, result);
		}
    }
    
    protected void onError(Throwable ex){
        if (primaryCallback != null) {
        	primaryCallback.onError(0, ex);
        }
    }
    
    /*
     * Runs on the shared thread pool executor where the platform supports it.
     */
    
    @SuppressLint("NewApi")
	public void executeCompat(Params... params) {
        // GINGERBREAD_MR1 is API 10, so API 11 and above take the executor path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) { 
        	super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        }
        else {
        	super.execute(params);
        }
    }
}
