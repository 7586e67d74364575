/*
 * Builds the item list of the log long-press dialog and carries out the chosen item. Item 0 always
 * opens AppPermissionConfig for the app. Trusted apps get only that item. Other apps also get one
 * item for each action of the rule except the one now in effect. labels and actions are parallel
 * arrays. Internal codes 3, 4 and 5 set the permission flag to 2, 1 and 0.
 */
package com.zenralix.security.ui.privacy;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenralix.security.bean.ActionSet;
import com.zenralix.security.bean.EventLog;
import com.zenralix.security.bean.HipsAction;
import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.shuame.R;

final class LogActionDialogListener implements DialogInterface.OnClickListener
{
	final EventLogAdapter 		adapter;
	
	private PackageRecord 		packageProfile;

	private EventLog				log;

	private ActionSet				rule;

	private int					currentAction;

	private CharSequence[]		labels;

	/**
	 * Internal code per dialog item: 1 opens the config screen, 3/4/5 write flag 2/1/0.
	 */
	private int[]				actions;

	public LogActionDialogListener(EventLogAdapter adapter, PackageRecord packageProfile, EventLog log, ActionSet rule,
			int currentAction)
	{
		this.adapter = adapter;
		this.packageProfile = packageProfile;
		this.log = log;
		this.rule = rule;
		this.currentAction = currentAction;
		int labelCount;
		if (packageProfile.isTrusted())
		{
			labelCount = 1;
		}
		else if (this.rule.getActions().length == 3)
		{
			labelCount = 3;
		}
		else
		{
			labelCount = 2;
		}
		labels = new CharSequence[labelCount];
		actions = new int[labelCount];

		String label = adapter.infoCache.getLabel(packageProfile.getPackageName());
		String permissionLabel = HipsPermissions.allGroup.findPermission(log.getType()).getLabel(adapter.context);
		labels[0] = adapter.context.getString(R.string.HIPS_Log_Action_Config, label);
		actions[0] = 1;
		if (packageProfile.isTrusted())
			return;
		int index = 1;
		// Offer every action of the rule except the one currently in effect
		for (HipsAction action : rule.getActions())
		{
			// The action now in effect is not offered again.
			if (action.getValue() == currentAction)
				continue;
			switch (action.getValue())
			{
				case 2:
					labels[index] = adapter.context.getString(R.string.HIPS_Log_Action_Accept, label, permissionLabel);
					actions[index] = 3;
					break;
				case 1:
					labels[index] = adapter.context.getString(R.string.HIPS_Log_Action_Prompt, label, permissionLabel);
					actions[index] = 4;
					break;
				case 0:
					labels[index] = adapter.context.getString(R.string.HIPS_Log_Action_Reject, label, permissionLabel);
					actions[index] = 5;
					break;
				default:
					// Unknown action values take no slot, because continue skips index++.
					continue;
			}
			index++;
		}
	}

	public final CharSequence[] getLabels()
	{
		return labels;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		// Ignores item ids beyond the built arrays.
		if (id >= actions.length)
		{
			return;
		}
		switch (actions[id])
		{
			case 1:
				Intent configIntent = new Intent(adapter.context, AppPermissionConfig.class);
				configIntent.putExtra("package_id", packageProfile.getUid());
				// NEW_TASK is set because the adapter's context may not be an Activity.
				configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				adapter.context.startActivity(configIntent);
				break;
			case 3:
				adapter.packageCache.updatePermissionFlags(packageProfile, log.getType(),
								2);
				break;
			case 4:
				adapter.packageCache.updatePermissionFlags(packageProfile, log.getType(),
								1);
				break;
			case 5:
				adapter.packageCache.updatePermissionFlags(packageProfile, log.getType(), 0);
				break;
		}
		// The dialog closes after any handled item.
		dialog.dismiss();
	}
}
