/*
 * Asks the user, through a full-screen overlay, whether an app may use a permission, and returns
 * the answer to a background caller. initialize(Application) creates the singleton, and
 * getInstance returns null before then. queryPrivacyDecision is synchronized, so one request runs
 * at a time. It takes the action from NativeCache or the app's stored flag. Only action 1 leads to
 * a prompt, which is posted to DialogHandler. The caller then blocks on resultQueue until
 * dismissDialog, via a button or the countdown, hands back a PrivacyResult.
 */
package com.zenralix.security.ui.privacy;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenralix.security.service.core.internal.NativeCache;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.shuame.R;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public final class PrivacyEventDialog implements View.OnClickListener
{
	private static PrivacyEventDialog	instance;

	private PrivacyPackageCache			packageCache	= PrivacyPackageCache.getInstance();
	private PowerManager				powerManager;

	/**
	 * Window parameters for a full-screen translucent overlay of TYPE_PRIORITY_PHONE, added
	 * through windowManager.
	 */
	LayoutParams						layoutParams;

	/**
	 * True while the overlay is up. DialogHandler ticks only while it is set.
	 */
	boolean								dialogShowing;

	/**
	 * Request now shown, set by DialogHandler on MSG_REQUEST.
	 */
	PrivacyRequest						currentRequest;

	View							dialogView;

	ProgressBar						countdownBar;

	TextView							titleView;

	TextView							contentView;

	ImageView 						iconView;

	CheckBox							rememberCheckBox;

	private Button						acceptButton;

	private Button						rejectButton;

	private LayoutInflater				inflater;

	Context								context;

	Handler								handler;

	/**
	 * A SynchronousQueue has no capacity, so a result passes only while a caller is waiting in
	 * poll.
	 */
	private SynchronousQueue			resultQueue;

	WindowManager							windowManager;

	private PrivacyEventDialog(Context context)
	{
		windowManager = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		resultQueue = new SynchronousQueue();

		powerManager = (PowerManager) this.context.getSystemService(Service.POWER_SERVICE);
		layoutParams = new LayoutParams();
		layoutParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.MATCH_PARENT;

		dialogView = inflater.inflate(R.layout.privacy_eventdialog, null);

		iconView = (ImageView) dialogView.findViewById(R.id.event_icon);
		titleView = (TextView) dialogView.findViewById(R.id.event_title);
		contentView = (TextView) dialogView.findViewById(R.id.event_content);
		rememberCheckBox = (CheckBox) dialogView.findViewById(R.id.event_remember);
		countdownBar = (ProgressBar) dialogView.findViewById(R.id.event_countdown);
		acceptButton = (Button) dialogView.findViewById(R.id.accept);
		rejectButton = (Button) dialogView.findViewById(R.id.reject);

		acceptButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);

		// Created here, so DialogHandler runs on the looper of the thread that calls initialize.
		handler = new DialogHandler(this);
	}

	public static PrivacyEventDialog getInstance()
	{
		return instance;
	}

	void updateRejectText(int countDown)
	{
		rejectButton.setText(context.getString(R.string.HIPS_SecurityPrompt_Reject, countDown));
	}

	final void dismissDialog(int action, boolean remember)
	{
		// Cleared first so any tick still queued does nothing.
		dialogShowing = false;
		handler.removeMessages(DialogHandler.MSG_COUNTING);
		try
		{
			// Exceptions are ignored, for example when addView had failed and the view was never
			// attached.
			windowManager.removeView(dialogView);
		}
		catch (Exception e)
		{
		}
		
		Drawable drawable = iconView.getDrawable();
		if (drawable != null)
		{
			// Detaches the icon drawable from the view.
			drawable.setCallback(null);
		}

		PrivacyResult result = new PrivacyResult();
		result.action = action;
		result.remember = remember;
		try
		{
			// Waits up to 10 s for a taker. If the caller's 30 s poll has already timed out, the
			// result is dropped.
			resultQueue.offer(result, 10, TimeUnit.SECONDS);
		}
		catch (Exception e)
		{
		}
	}

	public static void initialize(Application context)
	{
		instance = new PrivacyEventDialog(context);
	}

	public final PrivacyResult queryPrivacyDecision(PrivacyRequest request)
	{
		PrivacyResult result = null;
		// Returns null on the main thread, where blocking for up to 30 seconds would stall the UI.
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId())
		{
			return null;
		}
		synchronized (this)
		{
			int action = -1;
			if (request.cacheEnabled)
			{
				// -1 means the native cache holds no action for this uid, pid and permission.
				action = NativeCache.checkCachedAction(request.uid, request.pid, request.permission.getId());
			}
			if (action == -1)
			{
				if (request.app.getPermissionFlag(request.permission.getId()) == null)
				{
					// Creates the app's flag for this permission when it is missing, so the lookup
					// below has a value to map.
					packageCache.updatePermissionFlag(request.app, request.permission.getId());
				}

				// For example, a stored flag that the permission maps to 2 gives action 2,
				// returned with remember false and cached below.
				action = request.permission.getAction(request.app.getPermissionFlag(request.permission.getId()).intValue()).getValue();
			}
			// Action 1 is prompt. Other values are returned as they are.
			if (action == 1)
			{
				if (powerManager.isScreenOn())
				{
					// Shown on the main thread; this thread waits for the user's answer
					handler.obtainMessage(DialogHandler.MSG_REQUEST, request).sendToTarget();
					try
					{
						result = (PrivacyResult) resultQueue.poll(30, TimeUnit.SECONDS);
					}
					catch (InterruptedException e)
					{
						return null;
					}
				}
				else
				{
					// With the screen off, no dialog is shown and the request is rejected without
					// remembering.
					result = new PrivacyResult();
					result.action = 0;
					result.remember = false;
				}
				// A timed-out poll leaves result null, so nothing is cached and null is returned.
				if (request.cacheEnabled && result != null)
				{
					NativeCache.cacheAction(request.uid, request.pid, request.permission.getId(), result.action);
				}
			}
			else
			{
				result = new PrivacyResult();
				result.action = action;
				result.remember = false;

				if (request.cacheEnabled)
				{
					NativeCache.cacheAction(request.uid, request.pid, request.permission.getId(), result.action);
				}
			}
		}
		return result;
	}

	@Override
	public final void onClick(View v)
	{
		if (v == acceptButton)
		{
			dismissDialog(2, rememberCheckBox.isChecked());
		}
		else if (v == rejectButton)
		{
			dismissDialog(0, rememberCheckBox.isChecked());
		}

	}
}
