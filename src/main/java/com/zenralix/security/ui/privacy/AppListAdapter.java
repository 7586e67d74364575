/*
 * Builds and fills the app rows of the privacy app list from BeanAppEntry items. createItemView
 * inflates a row and keeps its views in an AppViewHolder. bindItem then sets the icon, label,
 * system badge and permission count. For app uids, bindItem also stores the uid in the arrow
 * button's tag. onClick reads that tag back and forwards it to itemClickListener. Both the button
 * handler and the tag depend on itemClickListener being non-null at the time each method runs.
 */
package com.zenralix.security.ui.privacy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.service.apps.BeanAppEntry;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.IndexPair;
import com.zenralix.security.ui.widgets.PinnedHeaderAdapter;
import com.zenralix.security.ui.widgets.PinnedItemHolder;

import java.util.List;

public final class AppListAdapter extends PinnedHeaderAdapter implements View.OnClickListener
{
	private int					  arrowResId	= R.drawable.arrow;

	/**
	 * When null, createItemView attaches no button handler and bindItem sets no tag, so onClick
	 * has nothing to forward.
	 */
	private AdapterView.OnItemClickListener	  itemClickListener = null;

	public AppListAdapter(Context context, List initList)
	{
		super(context, initList);
	}

	@Override
	public final IndexPair createItemView(LayoutInflater inflater, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.privacy_apps_item, parent);
		AppViewHolder holder = new AppViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.packageName = (TextView) view.findViewById(R.id.pkgname);
		holder.version = (TextView) view.findViewById(R.id.version);
		holder.systemFlag = (TextView) view.findViewById(R.id.system);
		holder.actionButton = (ImageView) view.findViewById(R.id.action);
		holder.actionButton.setImageResource(arrowResId);
		if (itemClickListener != null)
		{
			// The handler is attached only when the row is created, so a listener set later does
			// not reach rows that already exist.
			holder.actionButton.setOnClickListener(this);
		}
		return new IndexPair(view, holder);
	}

	@Override
	public final void bindItem(Object item, PinnedItemHolder holder)
	{
		BeanAppEntry app = (BeanAppEntry) item;
		AppViewHolder appHolder = (AppViewHolder) holder;
		PackageRecord bean = app.getBean();
		appHolder.icon.setImageDrawable(app.getIcon());
		appHolder.packageName.setText(app.getLabel());
		// The "system" badge follows the FLAG_SYSTEM bit of the package's ApplicationInfo,
		// independent of the uid test below.
		if ((app.getPackageInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
		{
			appHolder.systemFlag.setVisibility(View.VISIBLE);
		}
		else
		{
			appHolder.systemFlag.setVisibility(View.GONE);
		}
		// The second line shows how many permissions the app's record holds, formatted through
		// HIPS_App_Perm_Count.
		appHolder.version.setText(context.getString(R.string.HIPS_App_Perm_Count, app.getBean().getPermissions().size()));
		// Uids below FIRST_APPLICATION_UID (10000) get no arrow. INVISIBLE rather than GONE keeps
		// the row layout the same width.
		if (bean.getUid() < android.os.Process.FIRST_APPLICATION_UID)
		{
			appHolder.actionButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			appHolder.actionButton.setVisibility(View.VISIBLE);
			if (itemClickListener != null)
				appHolder.actionButton.setTag(Integer.valueOf(bean.getUid()));
		}
	}

	@Override
	public final void onClick(View v)
	{
		// The tag read here is the uid stored in bindItem, so the listener gets that uid as both
		// position and id, with a null parent.
		Integer position = (Integer) v.getTag();
		if (position != null)
		{
			if (itemClickListener != null)
				itemClickListener.onItemClick(null, v, position, position);
		}
	}
}
