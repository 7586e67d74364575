/*
 * Binds BeanAppEntry rows of PermissionList to a layout with an icon, a label and a system badge.
 * Trusted apps also show their version; monitored apps show counts of accepted and rejected events
 * for this permission and an icon for the current setting. The counts come from PrivacyLogStore,
 * which receives two where clauses built once in the constructor (one for value 2, one for value
 * 0) with a per-package condition added. Each count is cached in a SparseIntArray keyed by uid,
 * and a cached non-negative count is reused without a new query for as long as this adapter lives.
 */
package com.zenralix.security.ui.privacy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.bean.Permission;
import com.zenralix.security.service.apps.BeanAppEntry;
import com.zenralix.security.service.privacy.PrivacyLogStore;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.IndexPair;
import com.zenralix.security.ui.widgets.PinnedHeaderAdapter;
import com.zenralix.security.ui.widgets.PinnedItemHolder;

import java.util.List;

public final class PermissionListAdapter extends PinnedHeaderAdapter
{
	private SparseIntArray acceptCounts;
	private SparseIntArray rejectCounts;

	public PermissionListAdapter(Context context, List groups, int permission)
	{
		super(context, groups);
		permissionId = permission;
		this.permission = HipsPermissions.allGroup.findPermission(permission);
		privacyDatabase = PrivacyLogStore.getInstance();
		// 2 selects accepted events and 0 rejected ones, the same codes that the menu and the
		// popup write.
		acceptWhereClause = PrivacyLogStore.buildWhereClause(null, new int[]
		{ permissionId }, null, null, Integer.valueOf(2)).toString();
		rejectWhereClause = PrivacyLogStore.buildWhereClause(null, new int[]
		{ permissionId }, null, null, Integer.valueOf(0)).toString();
		acceptCounts = new SparseIntArray();
		rejectCounts = new SparseIntArray();
	}

	@Override
	public final IndexPair createItemView(LayoutInflater inflater, ViewGroup parent)
	{
		// The IndexPair carries the inflated view in first and its holder in second.
		IndexPair pair = new IndexPair(null, null);
		pair.first = inflater.inflate(R.layout.privacy_perm_list_item, parent);
		pair.second = new PermissionListItemHolder();
		((PermissionListItemHolder) pair.second).pkgName = (TextView) ((View) pair.first)
				.findViewById(R.id.pkgname);
		((PermissionListItemHolder) pair.second).icon = (ImageView) ((View) pair.first).findViewById(R.id.icon);
		((PermissionListItemHolder) pair.second).acceptCount = (TextView) ((View) pair.first)
				.findViewById(R.id.HIPS_Action_Accept_Count);
		((PermissionListItemHolder) pair.second).rejectCount = (TextView) ((View) pair.first)
				.findViewById(R.id.HIPS_Action_Reject_Count);
		((PermissionListItemHolder) pair.second).version = (TextView) ((View) pair.first)
				.findViewById(R.id.version);
		((PermissionListItemHolder) pair.second).systemBadge = (TextView) ((View) pair.first)
				.findViewById(R.id.system);
		((PermissionListItemHolder) pair.second).permIcon = (ImageView) ((View) pair.first).findViewById(R.id.perm);
		return pair;
	}

	@Override
	public final void bindItem(Object item, PinnedItemHolder holder)
	{
		int rejectCount;
		BeanAppEntry entry = (BeanAppEntry) item;
		PermissionListItemHolder phb = (PermissionListItemHolder) holder;
		PackageRecord pkg = entry.getBean();
		phb.icon.setImageDrawable(entry.getIcon());
		phb.pkgName.setText(entry.getLabel());
		// Apps flagged FLAG_SYSTEM get the badge; other apps have it hidden.
		if ((entry.getPackageInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
		{
			phb.systemBadge.setVisibility(View.VISIBLE);
		}
		else
		{
			phb.systemBadge.setVisibility(View.GONE);
		}
		// Each branch sets the visibility of every view it toggles, because a recycled row may
		// come from the other kind of app.
		if (pkg.isTrusted())
		{
			phb.acceptCount.setVisibility(View.GONE);
			phb.rejectCount.setVisibility(View.GONE);
			phb.permIcon.setVisibility(View.GONE);
			phb.version.setVisibility(View.VISIBLE);
			phb.version.setText(context.getString(R.string.Generic_Version, new Object[]
			{ entry.getPackageInfo().versionName }));
		}
		else
		{
			phb.acceptCount.setVisibility(View.VISIBLE);
			phb.rejectCount.setVisibility(View.VISIBLE);
			phb.permIcon.setVisibility(View.VISIBLE);
			phb.version.setVisibility(View.GONE);
			// get returns -1 when the uid has no entry, and that triggers a query. For example,
			// the first bind of uid 10050 queries and stores the count; later binds reuse it.
			int acceptCount = acceptCounts.get(pkg.getUid(), -1);
			if (acceptCount < 0)
			{
				// The query becomes the accept clause followed by AND (pkg = 10050) for uid 10050;
				// the uid is an int, so only digits are inserted.
				String query = String.format("%s AND (%s = %d)", new Object[]
				{ acceptWhereClause, "pkg", Integer.valueOf(pkg.getUid()) });
				acceptCount = privacyDatabase.countWhere(query);
				acceptCounts.put(pkg.getUid(), acceptCount);
			}
			phb.acceptCount.setText(context.getString(R.string.HIPS_Action_Accept_Count, new Object[]
			{ Integer.valueOf(acceptCount) }));
			rejectCount = rejectCounts.get(pkg.getUid(), -1);
			if (rejectCount < 0)
			{
				String query = String.format("%s AND (%s = %d)", new Object[]
				{ rejectWhereClause, "pkg", Integer.valueOf(pkg.getUid()) });
				rejectCount = privacyDatabase.countWhere(query);
				rejectCounts.put(pkg.getUid(), rejectCount);
			}
			phb.rejectCount.setText(context.getString(R.string.HIPS_Action_Reject_Count, new Object[]
			{ Integer.valueOf(rejectCount) }));
			// The package's current code for this permission selects the action whose icon is
			// shown.
			phb.permIcon.setImageResource(permission.getAction(pkg.getPermissionValue(permissionId).intValue())
					.getIconRes());
		}
	}

	private int permissionId;
	private Permission permission;
	private PrivacyLogStore privacyDatabase;
	private String acceptWhereClause;
	private String rejectWhereClause;

}
