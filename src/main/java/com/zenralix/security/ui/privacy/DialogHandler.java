/*
 * Runs the privacy prompt of PrivacyEventDialog on the handler's thread. MSG_REQUEST fills the
 * dialog from a PrivacyRequest, adds it to the window and starts ticking. MSG_COUNTING then moves
 * the countdown bar one step every 100 ms and refreshes the reject button every ten steps. When
 * the bar is full, it dismisses the dialog as a reject. State is shared with the owner through its
 * package-visible fields, and dialogShowing stops the ticks.
 */
package com.zenralix.security.ui.privacy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenralix.security.shuame.R;

final class DialogHandler extends Handler
{
	public static final int	MSG_REQUEST	= 0x1;

	public static final int	MSG_COUNTING	= 0x2;

	final PrivacyEventDialog		owner;

	DialogHandler(PrivacyEventDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		String appLabel = null;
		switch (msg.what)
		{
			case MSG_REQUEST:
				PrivacyRequest request = (PrivacyRequest) msg.obj;
				owner.currentRequest = request;
				// The package name is the fallback label. It is replaced below only if the package
				// lookup succeeds.
				appLabel = request.app.getPackageName();
				Drawable drawable = null;
				try
				{
					PackageManager pm = owner.context.getPackageManager();
					ApplicationInfo ai = pm.getApplicationInfo(appLabel, PackageManager.GET_UNINSTALLED_PACKAGES);
					drawable = ai.loadIcon(pm);
					appLabel = (String) ai.loadLabel(pm);
				}
				catch (Exception e)
				{
					// If loadIcon worked but loadLabel threw, the loaded icon is kept and only the
					// label falls back.
					if (drawable == null)
					{
						drawable = owner.context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
					}
				}
				owner.iconView.setImageDrawable(drawable);
				owner.titleView.setText(owner.context.getString(R.string.HIPS_SecurityPrompt_Title, appLabel, request.title));
				if (request.detail == null || request.detail.length() == 0)
				{
					owner.contentView.setVisibility(View.GONE);
				}
				else
				{
					owner.contentView.setVisibility(View.VISIBLE);
					owner.contentView.setText(request.detail);
				}
				owner.rememberCheckBox.setChecked(false);

				owner.countdownBar.setProgress(0);
				// Initial seconds shown on the reject button. For example, a bar max of 100 shows
				// 10.
				owner.updateRejectText(owner.countdownBar.getMax() / 10);

				// Set before addView so the first MSG_COUNTING tick is not ignored.
				owner.dialogShowing = true;
				try
				{
					owner.windowManager.addView(owner.dialogView, owner.layoutParams);
					owner.handler.removeMessages(DialogHandler.MSG_COUNTING);
					owner.handler.sendMessageDelayed(owner.handler.obtainMessage(DialogHandler.MSG_COUNTING), 100);
				}
				catch (Exception e)
				{
					// If the window can't be added, the request is answered as a reject (0) so the
					// waiting thread is released.
					owner.dismissDialog(0, false);
				}
				break;

			case MSG_COUNTING:
				if (owner.dialogShowing)
				{
					// Steps left after this tick. setProgress(max - countDown) equals the old
					// progress plus one. For example, max 100 and progress 39 give countDown 60
					// and progress 40.
					int countDown = owner.countdownBar.getMax() - owner.countdownBar.getProgress() - 1;
					owner.countdownBar.setProgress(owner.countdownBar.getMax() - countDown);
					// Every ten 100 ms ticks is one second, so the button shows whole seconds
					// left.
					if (countDown % 10 == 0)
					{
						owner.updateRejectText(countDown / 10);
					}
					if (countDown <= 0)
					{
						// Time is up: treat as rejected
						owner.dismissDialog(0, false);
						return;
					}
					this.removeMessages(DialogHandler.MSG_COUNTING);
					this.sendMessageDelayed(this.obtainMessage(DialogHandler.MSG_COUNTING), 100);
				}
				break;
		}
	}
}
