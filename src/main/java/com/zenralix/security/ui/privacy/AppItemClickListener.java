/*
 * Opens AppPermissionConfig for the app row tapped in AppList and passes the app's uid as the
 * "package_id" extra.
 */
package com.zenralix.security.ui.privacy;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.service.apps.BeanAppEntry;

final class AppItemClickListener implements AdapterView.OnItemClickListener
{
	final AppList list;

	AppItemClickListener(AppList list)
	{
		this.list = list;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Taps are dropped until the list's load task has finished, so a tap can't act on groups
		// that AppLoadTask is still clearing and refilling.
		if (list.loadTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			return;
		}
		// Positions whose item is null are ignored, so the cast to BeanAppEntry below never sees
		// null.
		if (list.adapter.getItem(position) == null)
		{
			return;
		}
		PackageRecord record = ((BeanAppEntry) list.adapter.getItem(position)).getBean();
		Intent intent = new Intent(list, AppPermissionConfig.class);
		intent.putExtra("package_id", record.getUid());
		list.startActivity(intent);
	}
}
