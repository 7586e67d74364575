/*
 * Base for background jobs that load a collection, pass each element to processItem in turn and
 * report percentage progress, limited by progressIntervalMillis. The Boolean outcome reaches
 * handleResult on the main thread through onPostExecute.
 */
package com.zenralix.security.service.apps;

import android.os.AsyncTask;

import java.util.Collection;

public abstract class BatchTask extends AsyncTask {
	protected long progressIntervalMillis;
	protected Collection items;

	protected BatchTask() {
		progressIntervalMillis = 0;
	}

	public abstract Collection loadItems();

	protected void handleResult(final Boolean success) {
		if (success) {
			Collection finished = items;
		}
	}

	// returns false if the process was aborted
	public abstract boolean processItem(Object item);

	public abstract void updateProgress();

	@Override
	protected Object doInBackground(Object... params) {
		this.items = loadItems();

		// A null collection ends the task with false and processes nothing.
		if (this.items == null)
			return false;

		long tsLastProgress = System.currentTimeMillis();
		int processed = 0;

		for (Object item : items) {
			++processed;

			if (!processItem(item))
				return false;

			// With the default interval of 0, progress is published after every item. The
			// percentage uses integer division, so 3 of 8 items gives 37.
			if (System.currentTimeMillis() - tsLastProgress >= progressIntervalMillis) {
				tsLastProgress = System.currentTimeMillis();
				publishProgress(new Integer[] { processed * 100 / items.size() });
			}
		}

		return true;
	}

	protected void onCancelled() {
		;
	}

	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	protected void onProgressUpdate(Object... values) {
		int progress = ((Integer[])values)[0];
		updateProgress();
	}
}
