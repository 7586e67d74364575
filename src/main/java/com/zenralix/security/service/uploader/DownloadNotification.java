/*
 * Mirrors one download task into either a system notification or an attached DownloadListener. The
 * notification is tagged with the task URL and uses the fixed id 7. onStateChanged and onProgress
 * save the latest values in the fields, then pass them on. When a listener is attached, it
 * receives every update and the notification is hidden. When no listener is attached, the
 * notification is redrawn or cancelled. attachListener and detachListener replay the saved values,
 * so whichever side takes over starts from the current state. On success or failure, the task's
 * result PendingIntent is also fired.
 */
package com.zenralix.security.service.uploader;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import com.zenralix.security.shuame.R;

import java.net.URL;

final class DownloadNotification implements DownloadListener {
	final DownloadManager owner;
	private Notification notification;
	DownloadTask task;
	DownloadListener listener;

	/**
	 * state, reason, percent, speed, downloadPart and totalLength hold the last values seen by
	 * onStateChanged and onProgress; attachListener and detachListener replay them.
	 */
	int state;
	int reason;

	int percent;
	int speed;
	long downloadPart;
	long totalLength;

	public DownloadNotification(DownloadManager owner, DownloadTask task) {
		this.owner = owner;
		this.task = task;

		notification = new Notification(R.drawable.ic_download, owner.context.getString(R.string.DownloadManager_Hint,
				task.description), System.currentTimeMillis());
		// With FLAG_AUTO_CANCEL, tapping the notification removes it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent promptIntent = new Intent(owner.context, DownloadPromptActivity.class);
		promptIntent.putExtra(DownloadManager.EXTRA_DESC, task.description);
		promptIntent.putExtra(DownloadManager.EXTRA_URL, task.info.url.toString());
		// A running download's notification opens the prompt with the failure flag false;
		// onStateChanged sets it true for the failure prompt.
		promptIntent.putExtra(DownloadManager.EXTRA_SHOWFAILURE, false);
		promptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// one request code per download, as the notification's tag is its URL
		notification.contentIntent = PendingIntent.getActivity(owner.context, task.info.url.toString().hashCode(), promptIntent, 0);
		notification.contentView = new RemoteViews(owner.context.getPackageName(), R.layout.update_notification);
		// state is still its default 0 here, so the text shown is whatever getStateTextRes returns
		// for 0.
		notification.contentView.setTextViewText(R.id.speed, owner.context.getString(DownloadManager.getStateTextRes(state)));
		notification.contentView.setTextViewText(R.id.status, notification.tickerText);
		notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
        // Progress is always drawn as secondary progress on a 0–100 bar; the primary progress
        // stays at 0.
        notification.contentView.setInt(R.id.progress, "setSecondaryProgress", 0);

	}

	// Drops the attached listener and shows the last known state in the notification again
	static void detachListener(DownloadNotification notification) {
		// The method acts only if a listener is attached, so a repeated detach does nothing. With
		// listener now null, the replay goes to the notification branches and redraws it. Success
		// and failure are not replayed, which keeps the result PendingIntent from being sent a
		// second time.
		if (notification.listener != null) {
			notification.listener = null;
			if (notification.state == DownloadManager.STATE_RUNNING) {
				notification.onProgress(notification.task.info.url, notification.percent, notification.speed,
						notification.downloadPart, notification.totalLength);
			} else if (notification.state != DownloadManager.STATE_SUCCEED && notification.state != DownloadManager.STATE_FAILED) {
				notification.onStateChanged(notification.task.info.url, notification.state, notification.reason);
			}
		}
	}

	// Hands the last known state to the new listener and hides the notification
	static void attachListener(DownloadNotification notification, DownloadListener listener) {
		// Only the first listener is kept; a second attach is ignored until detachListener clears
		// the first.
		if (notification.listener == null) {
			notification.listener = listener;
			if (notification.state == DownloadManager.STATE_RUNNING) {
				// The listener is set before the replay, so the replayed update reaches the
				// listener and does not redraw the notification.
				notification.onProgress(notification.task.info.url, notification.percent, notification.speed,
						notification.downloadPart, notification.totalLength);
			} else if (notification.state != DownloadManager.STATE_SUCCEED && notification.state != DownloadManager.STATE_FAILED) {
				notification.onStateChanged(notification.task.info.url, notification.state, notification.reason);
			}
			// Removes any notification drawn while no listener was attached.
			notification.owner.notificationManager.cancel(notification.task.info.url.toString(), 7);
		}
	}

	// state 3: finished, state 4: failed
	@Override
	public final void onStateChanged(URL url, int state, int reason) {
		// Saved before any branching, so a later attach or detach replays this exact state.
		this.state = state;
		this.reason = reason;

		if (state == DownloadManager.STATE_FAILED) {
			// Without a listener, the failure is shown by rebuilding the notification with the
			// failure text as both ticker and status line.
			if (listener == null) {
				notification.tickerText = owner.context.getString(R.string.DownloadManager_Failed, task.description);
				notification.contentView = new RemoteViews(owner.context.getPackageName(), R.layout.update_notification);
				notification.contentView.setTextViewText(R.id.speed, owner.context.getString(DownloadManager.getStateTextRes(state)));
				notification.contentView.setTextViewText(R.id.status, notification.tickerText);
				notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
				owner.notificationManager.notify(url.toString(), 7, notification);
			} else {
				// With a listener attached, the failure opens the prompt activity with the failure
				// flag and the reason instead. FLAG_ACTIVITY_NEW_TASK is needed because the
				// activity is started from a Context.
				Intent intent = new Intent(task.manager.context, DownloadPromptActivity.class);
				intent.putExtra(DownloadManager.EXTRA_DESC, task.description);
				intent.putExtra(DownloadManager.EXTRA_URL, task.info.url.toString());
				intent.putExtra(DownloadManager.EXTRA_SHOWFAILURE, true);
				intent.putExtra(DownloadManager.EXTRA_REASON, reason);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				task.manager.context.startActivity(intent);
			}
		}

		// An attached listener receives every state; the notification is left alone.
		if (listener != null) {
			listener.onStateChanged(url, state, reason);
		} else if (state == DownloadManager.STATE_SUCCEED || state == DownloadManager.STATE_INTERRUPTED) {
			owner.notificationManager.cancel(task.info.url.toString(), 7);
		} else if (state != DownloadManager.STATE_FAILED) {
			notification.contentView = new RemoteViews(owner.context.getPackageName(), R.layout.update_notification);
			notification.contentView.setTextViewText(R.id.speed, owner.context.getString(DownloadManager.getStateTextRes(state)));
			notification.contentView.setTextViewText(R.id.status, notification.tickerText);
			notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
			notification.contentView.setInt(R.id.progress, "setSecondaryProgress", (state == DownloadManager.STATE_SUCCEED ? 100 : 0));
			owner.notificationManager.notify(url.toString(), 7, notification);
		}

		// Only the two terminal states report to the task's PendingIntent. The file path is added
		// only on success, and a cancelled PendingIntent is ignored.
		if (state == DownloadManager.STATE_SUCCEED || state == DownloadManager.STATE_FAILED) {
			boolean success = state == DownloadManager.STATE_SUCCEED;
			if (task.intent != null) {
				Intent intent = new Intent();
				if (success) {
					intent.putExtra("dm_extra_filepath", task.info.file.getAbsolutePath());
				}
				intent.putExtra("dm_extra_result", success);
				intent.putExtra("dm_extra_reason", reason);
				try {
					task.intent.send(task.manager.context, 0, intent);
				} catch (PendingIntent.CanceledException ex) {
				}
			}
		}
	}

	@Override
	public final void onProgress(URL url, int progress, int speed, long downloadPart, long totalLength) {
		percent = progress;
		this.speed = speed;
		this.downloadPart = downloadPart;
		this.totalLength = totalLength;

		if (listener != null) {
			listener.onProgress(url, progress, speed, downloadPart, totalLength);
		} else if (state == DownloadManager.STATE_SUCCEED || state == DownloadManager.STATE_FAILED || state == DownloadManager.STATE_INTERRUPTED) {
			owner.notificationManager.cancel(task.info.url.toString(), 7);
		} else {
			notification.contentView = new RemoteViews(owner.context.getPackageName(), R.layout.update_notification);
			// The speed line is the state text followed by the byte rate from formatShortFileSize
			// and "/S".
			notification.contentView.setTextViewText(R.id.speed, owner.context.getString(DownloadManager.getStateTextRes(state)) + " "
					+ Formatter.formatShortFileSize(owner.context, speed) + "/S");
			notification.contentView.setTextViewText(R.id.status, notification.tickerText);
			notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
			// progress is a percentage of the 0–100 bar, so 42 fills 42 percent of it.
			notification.contentView.setInt(R.id.progress, "setSecondaryProgress", progress);
			owner.notificationManager.notify(url.toString(), 7, notification);
		}
	}
}
