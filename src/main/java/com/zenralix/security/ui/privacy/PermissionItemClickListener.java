/*
 * Handles taps on PermissionList rows and ignores them until the load task has finished and the
 * root state is ready. A tap on a trusted app opens a yes/no dialog, worded differently for system
 * apps, whose yes opens that app's permission configuration. A tap on any other app opens the
 * owner's choice popup, anchored at the tapped row.
 */
package com.zenralix.security.ui.privacy;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.zenralix.security.service.apps.BeanAppEntry;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.AlertDialogBuilder;

final class PermissionItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// ready changes only in PermissionList.onStateChanged, so taps made before the first ready
		// state are dropped.
		if (owner.loadTask.getStatus() == AsyncTask.Status.FINISHED && owner.ready)
		{
			BeanAppEntry item = (BeanAppEntry) owner.adapter.getItem(position);
			if (item == null)
				return;
			if (item.getBean().isTrusted())
			{
				BeanAppEntry item1 = (BeanAppEntry) owner.adapter.getItem(position);
				if (item1 == null || !item1.getBean().isTrusted())
					return;
				// FLAG_SYSTEM selects the system-app wording of the dialog; both dialogs lead to
				// the same action on yes.
				if ((item1.getPackageInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				{
					new AlertDialogBuilder(owner).setTitle(android.R.string.dialog_alert_title)
							.setMessage(owner.getString(R.string.HIPS_App_System_UntrustFirst, new Object[]
							{ item1.getLabel() }))
							.setPositiveButton(android.R.string.yes, new UntrustSystemAppListener(this, item1))
							.setNegativeButton(android.R.string.no, null).create().show();
				}
				else
				{
					new AlertDialogBuilder(owner).setTitle(android.R.string.dialog_alert_title)
							.setMessage(owner.getString(R.string.HIPS_App_UntrustFirst, new Object[]
							{ item1.getLabel() }))
							.setPositiveButton(android.R.string.yes, new UntrustAppListener(this, item1))
							.setNegativeButton(android.R.string.no, null).create().show();
				}
			}
			else
			{
				// Remembers the uid for SelectedAppActions, which applies the choice to that
				// package.
				owner.selectedPackageId = item.getBean().getUid();
				// This must come after the uid is stored, because the popup's handlers read it
				// when the user picks an action.
				owner.appActions.show(view, parent);
			}
		}
	}

	PermissionItemClickListener(PermissionList permissionlist)
	{
		owner = permissionlist;
	}

	final PermissionList owner;
}
