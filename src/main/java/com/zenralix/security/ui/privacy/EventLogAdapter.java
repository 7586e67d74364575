/*
 * Shows privacy event log entries and lets the user act on them. bindItem resolves each log's uid
 * to an app entry, cached in itemCache. It colours the action label and shows the time relative to
 * now. The content line appears only for the one selectedLog, which onItemClick sets.
 * onItemLongClick looks up the app's current flag for the logged permission. It then opens a
 * dialog whose items and actions come from LogActionDialogListener, which writes back through
 * packageCache.
 */
package com.zenralix.security.ui.privacy;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.security.bean.ActionSet;
import com.zenralix.security.bean.EventLog;
import com.zenralix.security.bean.HipsActions;
import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.service.apps.BeanAppEntry;
import com.zenralix.security.service.apps.PackageInfoCache;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.AlertDialogBuilder;
import com.zenralix.security.ui.widgets.IndexPair;
import com.zenralix.security.ui.widgets.PinnedHeaderAdapter;
import com.zenralix.security.ui.widgets.PinnedItemHolder;

import java.util.List;

public final class EventLogAdapter extends PinnedHeaderAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener
{
	PrivacyPackageCache	packageCache;

	/**
	 * The one log whose content line is shown. It is compared by identity in bindItem.
	 */
	private EventLog		selectedLog;

	/**
	 * App entries keyed by the uid from EventLog.getPkg(), so each app is built once per adapter.
	 */
	private SparseArray	itemCache;

	PackageInfoCache	infoCache;

	public EventLogAdapter(PackageInfoCache infoCache, List initList)
	{
		super(infoCache.getContext(), initList);
		this.infoCache = infoCache;
		packageCache = PrivacyPackageCache.getInstance();
		itemCache = new SparseArray();
		selectedLog = null;
	}

	@Override
	public final IndexPair createItemView(LayoutInflater inflater, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.privacy_eventlog_item, parent);
		EventLogViewHolder holder = new EventLogViewHolder(this);
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.packageName = (TextView) view.findViewById(R.id.pkgname);
		holder.actionView = (TextView) view.findViewById(R.id.action);
		holder.titleView = (TextView) view.findViewById(R.id.title);
		holder.timeView = (TextView) view.findViewById(R.id.timestamp);
		holder.contentView = (TextView) view.findViewById(R.id.event_content);
		return new IndexPair(view, holder);
	}

	@Override
	public final void bindItem(Object item, PinnedItemHolder holder)
	{
		EventLog log = (EventLog) item;
		EventLogViewHolder eventHolder = (EventLogViewHolder) holder;
		BeanAppEntry app = (BeanAppEntry) itemCache.get(log.getPkg());
		if (app == null)
		{
			PackageRecord record = packageCache.getPackageByUid(log.getPkg());
			// Uids with no package record are not cached, so they are looked up again on every
			// bind.
			if (record != null)
			{
				app = new BeanAppEntry(infoCache, record);
				itemCache.put(log.getPkg(), app);
			}
		}
		if (app == null)
		{
			eventHolder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
			// With no record, the row shows the raw uid as its name.
			eventHolder.packageName.setText(Integer.toString(log.getPkg()));
		}
		else
		{
			eventHolder.icon.setImageDrawable(app.getIcon());
			eventHolder.packageName.setText(app.getLabel());
		}
		eventHolder.titleView.setText(log.getTitle());
		eventHolder.contentView.setText(log.getContent());
		// Only the selected log is expanded. Any other row collapses the next time it is bound.
		if (log == selectedLog)
		{
			eventHolder.contentView.setVisibility(View.VISIBLE);
		}
		else
		{
			eventHolder.contentView.setVisibility(View.GONE);
		}
		// Red for reject (0) and blue for accept (2); any other action keeps the layout's white.
		switch (log.getAction())
		{
			case 0:
				eventHolder.actionView.setTextAppearance(context, R.style.TextAppearance_Red);
				break;
			case 2:
				eventHolder.actionView.setTextAppearance(context, R.style.TextAppearance_Blue);
				break;
			default:
				eventHolder.actionView.setTextColor(Color.WHITE);
				break;
		}
		// The label comes from the full accept/prompt/reject policy, whatever the permission's own
		// action set.
		eventHolder.actionView.setText(HipsActions.allPolicy.findAction(log.getAction()).getLabel());
		// Relative time with minute resolution, such as "5 minutes ago", with abbreviated month
		// names for older entries.
		eventHolder.timeView.setText(DateUtils.getRelativeTimeSpanString(log.getTimestamp(), System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH));
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Rows without a holder tag are ignored.
		EventLogViewHolder holder = (EventLogViewHolder) view.getTag();
		if (holder != null)
		{
			CharSequence text = holder.contentView.getText();
			// Logs with empty content are never selected. A previously expanded row stays open
			// until it is rebound.
			if (text != null && text.length() > 0)
			{
				holder.contentView.setVisibility(View.VISIBLE);
				selectedLog = (EventLog) getItem(position);
			}
		}
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		EventLog log = (EventLog) getItem(position);
		PackageRecord record = packageCache.getPackageByUid(log.getPkg());
		if (record != null)
		{
			// The shortcut dialog opens only when the app has a record and a stored flag for the
			// logged permission.
			if (record.getPermissionFlag(log.getType()) != null)
			{
				ActionSet allowedActions = HipsPermissions.allGroup.findPermission(log.getType()).getActionSet();
				// The stored flag is mapped through the permission's own action set to get the
				// action value now in effect, which the dialog then leaves out.
				int currentAction = HipsPermissions.allGroup.findPermission(log.getType()).getAction(record.getPermissionFlag(log.getType()).intValue())
						.getValue();
				LogActionDialogListener listener = new LogActionDialogListener(this, record, log, allowedActions,
						currentAction);
				new AlertDialogBuilder(context).setTitle(R.string.Generic_Shortcut)
						.setItems(listener.getLabels(), listener).create().show();
			}
		}
		// The long click is always consumed, even when no dialog opens.
		return true;
	}
}
