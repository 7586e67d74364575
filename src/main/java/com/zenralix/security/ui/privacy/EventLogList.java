/*
 * Lists recorded privacy events in three pinned-header sections: last day, last week and earlier.
 * The list can be limited to the permission ids of one group chosen through the
 * "permission_group_id" extra. onCreate builds the filter, the three IndexPair sections and the
 * adapter, then calls loadLogs. loadLogs runs three queries on the same QueryFilter, moving its
 * time window each time, and stores each result list and a titled count in its section.
 */
package com.zenralix.security.ui.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PermissionGroup;
import com.zenralix.security.service.apps.PackageInfoCache;
import com.zenralix.security.service.privacy.PrivacyLogStore;
import com.zenralix.security.service.privacy.QueryFilter;
import com.zenralix.security.service.report.ActionDispatcher;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.IndexPair;
import com.zenralix.security.ui.widgets.PinnedHeaderListView;
import com.zenralix.security.ui.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class EventLogList extends Activity
{
    private TitleBar titleBar;
    private PinnedHeaderListView logListView;
    private EventLogAdapter logAdapter;
    PrivacyLogStore eventLogManager;
    /**
     * Sections in display order: today, week, earlier; the adapter reads this list.
     */
    private List logGroups;
    private IndexPair todayGroup;
    private IndexPair weekGroup;
    private IndexPair earlierGroup;
    private PackageInfoCache infoCache;
    /**
     * Shared by all three queries; onCreate sets its types once and loadLogs moves its time
     * bounds.
     */
    QueryFilter queryFilter;

    final void loadLogs()
    {
        // Example with now T: earlier ends at T−7d, week covers T−7d to T−1d, today starts at
        // T−1d, so "today" means the last 24 hours.
        queryFilter.toTime = System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS;
        earlierGroup.second = eventLogManager.queryLogs(queryFilter, "timestamp");
        earlierGroup.first = getString(R.string.HIPS_Log_Earlier, ((List) earlierGroup.second).size());

        // Each window starts where the previous one ended, so no event falls into two sections.
        queryFilter.fromTime = queryFilter.toTime;
        queryFilter.toTime = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
        weekGroup.second = eventLogManager.queryLogs(queryFilter, "timestamp");
        weekGroup.first = getString(R.string.HIPS_Log_Week, ((List) weekGroup.second).size());

        queryFilter.fromTime = queryFilter.toTime;
        // The last window has its upper bound cleared.
        queryFilter.toTime = null;
        todayGroup.second = eventLogManager.queryLogs(queryFilter, "timestamp");
        todayGroup.first = getString(R.string.HIPS_Log_Today, ((List) todayGroup.second).size());

        // The adapter is notified once, after all three sections are replaced.
        logAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With the default −1, or an id matching no group in allGroups, no type filter is set and
        // every type is listed.
        int groupId = getIntent().getIntExtra("permission_group_id", -1);
        queryFilter = new QueryFilter(null);
        if (groupId >= 0)
        {
            for (PermissionGroup group : (List<PermissionGroup>) HipsPermissions.allGroups)
            {
                if (group.getGroupId() == groupId)
                {
                    queryFilter.types = group.getPermissionIds();
                    break;
                }
            }
        }

        ActionDispatcher.getInstance().recordAction(35);

        infoCache = new PackageInfoCache(this);

        setContentView(R.layout.privacy_eventlog_list);

        eventLogManager = PrivacyLogStore.getInstance();

        titleBar = ((TitleBar) findViewById(R.id.tb));
        logListView = ((PinnedHeaderListView) findViewById(R.id.list));

        titleBar.setTitle(getString(R.string.HIPS_Log_Title));

        // Sections start empty with blank titles until loadLogs fills them.
        todayGroup = new IndexPair("", new ArrayList());
        weekGroup = new IndexPair("", new ArrayList());
        earlierGroup = new IndexPair("", new ArrayList());

        logGroups = new ArrayList<IndexPair>();
        logGroups.add(todayGroup);
        logGroups.add(weekGroup);
        logGroups.add(earlierGroup);

        logAdapter = new EventLogAdapter(infoCache, logGroups);
        logListView.setAdapter(logAdapter);
        logListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter handles both clicks and long clicks on entries.
        logListView.setOnItemClickListener(logAdapter);
        logListView.setOnItemLongClickListener(logAdapter);

        titleBar.setActionClickListener(new EventLogTitleBarListener(this));

        loadLogs();
    }

    @Override
    protected void onDestroy()
    {
        infoCache.clearAll();
        super.onDestroy();
    }
}
