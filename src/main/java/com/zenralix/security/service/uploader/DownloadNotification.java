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

	int state;
	int reason;

	int percent;
	int speed;
	long total;
	long downloaded;

	public DownloadNotification(DownloadManager owner, DownloadTask task) {
		this.owner = owner;
		this.task = task;

		notification = new Notification(R.drawable.ic_download, owner.context.getString(R.string.DownloadManager_Hint,
				task.description), System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent pendingIntent = new Intent(owner.context, DownloadPromptActivity.class);
		pendingIntent.putExtra("extra_desc", task.description);
		pendingIntent.putExtra("extra_url", task.info.url.toString());
		pendingIntent.putExtra("extra_show_failure", false);
		pendingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// one request code per download, as the notification's tag is its URL
		notification.contentIntent = PendingIntent.getActivity(owner.context, task.info.url.toString().hashCode(), pendingIntent, 0);
		notification.contentView = new RemoteViews(owner.context.getPackageName(), R.layout.update_notification);
		notification.contentView.setTextViewText(R.id.speed, owner.context.getString(DownloadManager.getStateTextRes(state)));
		notification.contentView.setTextViewText(R.id.status, notification.tickerText);
		notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
        notification.contentView.setInt(R.id.progress, "setSecondaryProgress", 0);

	}

	// Drops the attached listener and shows the last known state in the notification again
	static void detachListener(DownloadNotification notification) {
		if (notification.listener != null) {
			notification.listener = null;
			if (notification.state == 1) {
				notification.onProgress(notification.task.info.url, notification.percent, notification.speed,
						notification.total, notification.downloaded);
			} else if (notification.state != 3 && notification.state != 4) {
				notification.onStateChanged(notification.task.info.url, notification.state, notification.reason);
			}
		}
	}

	// Hands the last known state to the new listener and hides the notification
	static void attachListener(DownloadNotification notification, DownloadListener listener) {
		if (notification.listener == null) {
			notification.listener = listener;
			if (notification.state == 1) {
				notification.onProgress(notification.task.info.url, notification.percent, notification.speed,
						notification.total, notification.downloaded);
			} else if (notification.state != 3 && notification.state != 4) {
				notification.onStateChanged(notification.task.info.url, notification.state, notification.reason);
			}
			notification.owner.notificationManager.cancel(notification.task.info.url.toString(), 7);
		}
	}

	// state 3: finished, state 4: failed
	@Override
	public final void onStateChanged(URL url, int state, int reason) {
		this.state = state;
		this.reason = reason;

		if (state == 4) {
			if (listener == null) {
				notification.tickerText = owner.context.getString(R.string.DownloadManager_Failed, task.description);
				notification.contentView = new RemoteViews(owner.context.getPackageName(), R.layout.update_notification);
				notification.contentView.setTextViewText(R.id.speed, owner.context.getString(DownloadManager.getStateTextRes(state)));
				notification.contentView.setTextViewText(R.id.status, notification.tickerText);
				notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
				owner.notificationManager.notify(url.toString(), 7, notification);
			} else {
				Intent intent = new Intent(task.manager.context, DownloadPromptActivity.class);
				intent.putExtra("extra_desc", task.description);
				intent.putExtra("extra_url", task.info.url.toString());
				intent.putExtra("extra_show_failure", true);
				intent.putExtra("extra_reason", reason);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				task.manager.context.startActivity(intent);
			}
		}

		if (listener != null) {
			listener.onStateChanged(url, state, reason);
		} else if (state == 3 || state == 2) {
			owner.notificationManager.cancel(task.info.url.toString(), 7);
		} else if (state != 4) {
			notification.contentView = new RemoteViews(owner.context.getPackageName(), R.layout.update_notification);
			notification.contentView.setTextViewText(R.id.speed, owner.context.getString(DownloadManager.getStateTextRes(state)));
			notification.contentView.setTextViewText(R.id.status, notification.tickerText);
			notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
			notification.contentView.setInt(R.id.progress, "setSecondaryProgress", (state == 3 ? 100 : 0));
			owner.notificationManager.notify(url.toString(), 7, notification);
		}

		if (state == 3 || state == 4) {
			boolean success = state == 3;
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
	public final void onProgress(URL url, int progress, int speed, long total, long length) {
		percent = progress;
		this.speed = speed;
		this.total = total;
		this.downloaded = length;

		if (listener != null) {
			listener.onProgress(url, progress, speed, total, length);
		} else if (state == 3 || state == 4 || state == 2) {
			owner.notificationManager.cancel(task.info.url.toString(), 7);
		} else {
			notification.contentView = new RemoteViews(owner.context.getPackageName(), R.layout.update_notification);
			notification.contentView.setTextViewText(R.id.speed, owner.context.getString(DownloadManager.getStateTextRes(state)) + " "
					+ Formatter.formatShortFileSize(owner.context, speed) + "/S");
			notification.contentView.setTextViewText(R.id.status, notification.tickerText);
			notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
			notification.contentView.setInt(R.id.progress, "setSecondaryProgress", progress);
			owner.notificationManager.notify(url.toString(), 7, notification);
		}
	}
}
