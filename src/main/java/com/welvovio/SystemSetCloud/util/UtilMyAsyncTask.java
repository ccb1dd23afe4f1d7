package com.welvovio.SystemSetCloud.util;

import android.os.AsyncTask;

// AsyncTask whose tasks run on the thread pool, so that a cloud task does not wait behind the app's other AsyncTasks
public abstract class UtilMyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final void executeContent(Params... params) {
		// Pool tasks may run at the same time, so they must not depend on running in order.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
