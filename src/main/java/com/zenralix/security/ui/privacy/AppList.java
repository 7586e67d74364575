/*
 * Lists apps under two pinned headers, monitored and trusted, and reloads through AppLoadTask on
 * create and after each package change from PrivacyPackageCache. Before a reload the list's scroll
 * state is saved, and refreshCounts restores it after rebuilding the header texts. Root-state
 * changes from PrivacyManager arrive only while the activity is resumed. They update the title bar
 * tips and the rooted flag, then refresh the counts. The package listener is added in onCreate and
 * removed in onDestroy.
 */
package com.zenralix.security.ui.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.widget.TextView;

import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.service.apps.PackageInfoCache;
import com.zenralix.security.service.privacy.PrivacyCallback;
import com.zenralix.security.service.privacy.PrivacyListener;
import com.zenralix.security.service.privacy.PrivacyManager;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.service.report.ActionDispatcher;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.IndexPair;
import com.zenralix.security.ui.widgets.PinnedHeaderListView;
import com.zenralix.security.ui.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AppList extends Activity
  implements
  PrivacyListener,
  PrivacyCallback
{
  TitleBar titleBar;
  private TextView headerText;
  PinnedHeaderListView listView;
  private List groups;
  PrivacyPackageCache packageCache;
  AppListAdapter adapter;
  /**
   * Each pair's first holds its header text and second its List of rows; the same objects sit in
   * groups given to the adapter, so changes show after notifyDataSetChanged.
   */
  IndexPair monitoredGroup;
  IndexPair trustedGroup;
  AppLoadTask loadTask;
  boolean showSystemApps;
  private boolean rooted;
  PackageInfoCache infoCache;
  private PrivacyManager rootStatusProvider;
  /**
   * The saved state is never cleared, so every refreshCounts call restores the last saved scroll
   * position.
   */
  private Parcelable listState;

  // A finished task cannot be re-executed, so a new one is created
  final void startLoadTask()
  {
    // A RUNNING task matches no case, so a change during a load starts nothing new.
    switch (loadTask.getStatus())
    {
      case FINISHED:
    	  loadTask = new AppLoadTask(this);
    	  loadTask.execute(new Void[0]);
        break;
      case PENDING:
    	  loadTask.execute(new Void[0]);
    }
  }

  final void refreshCounts()
  {
    AppList localAppList = this;

    // For example, 5 monitored and 2 trusted apps give headers formatted with 5 and 2, and a
    // header line with both counts.
    int i = ((List) monitoredGroup.second).size();
    localAppList.monitoredGroup.first = getString(R.string.Generic_MonitoredApp, Integer.valueOf(i));
    localAppList = this;
    i = ((List) this.trustedGroup.second).size();
    localAppList.trustedGroup.first = getString(R.string.Generic_TrustedApp, Integer.valueOf(i));
    // The rooted flag chooses between the root and no-root count strings; both take the same two
    // counts.
    headerText.setText((rooted) ? getString(R.string.HIPS_Monitor_AppCount, new Object[]
    { Integer.valueOf(((List) monitoredGroup.second).size()), Integer.valueOf(((List) trustedGroup.second).size()) }) : getString(R.string.HIPS_Monitor_AppCount_NoRoot, new Object[]
    { Integer.valueOf(((List) monitoredGroup.second).size()), Integer.valueOf(((List) trustedGroup.second).size()) }));
    adapter.notifyDataSetChanged();

    // Restored after notifyDataSetChanged, so the position applies to the updated rows.
    if (listState != null)
    	listView.onRestoreInstanceState(listState);
  }

  private void saveListState()
  {
	  listState = listView.onSaveInstanceState();
  }

  @Override
  public final void onStateChanged()
  {
    titleBar.clearTips();
    int state = rootStatusProvider.getState();
    // State 0 shows a no-root tip with a prompt listener, and 1 shows a loading tip; rooted is
    // true only for any other value.
    if (state == 0)
    {
      rooted = false;
      titleBar.addTip(getString(R.string.HIPS_Monitor_NoRoot), new ShowPromptListener());
    } else if (state == 1)
    {
      rooted = false;
      titleBar.addTip(getString(R.string.HIPS_Loading), null);
    } else {
      rooted = true;
    }
    refreshCounts();
  }

  @Override
  public final void onPackageChanged(PackageRecord paramPackageRecord)
  {
    saveListState();
    startLoadTask();
  }

  @Override
  public final void onFlagChanged(PackageRecord paramPackageRecord, int paramInt)
  {
  }

  @Override
  public IBinder asBinder()
  {
    return null;
  }

  @Override
  public final void onPackageRemoved(PackageRecord paramPackageRecord)
  {
    saveListState();
    startLoadTask();
  }

  @Override
  public final void onPackageReset(PackageRecord paramPackageRecord)
  {
    saveListState();
    startLoadTask();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    infoCache = new PackageInfoCache(this);
    setContentView(R.layout.privacy_app_list);
    titleBar = (TitleBar)findViewById(R.id.tb);
    headerText = (TextView)findViewById(R.id.header);
    listView = (PinnedHeaderListView)findViewById(R.id.list);
    titleBar.setTitle(getText(R.string.HIPS_App_Title));
    titleBar.setActionClickListener(new AppListShowSystemListener(this));
    packageCache = PrivacyPackageCache.getInstance();
    groups = new ArrayList();

    // Headers start as empty strings until refreshCounts formats them with the counts.
    monitoredGroup = new IndexPair("", new ArrayList() );
    trustedGroup = new IndexPair("", new ArrayList() );
    groups.add(monitoredGroup);
    groups.add(trustedGroup);
    adapter = new AppListAdapter(this, groups);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AppItemClickListener(this));
    rootStatusProvider = PrivacyManager.getInstance();
    packageCache.addListener(this);
    // A fresh task is PENDING, so startLoadTask executes it directly.
    loadTask = new AppLoadTask(this);
    startLoadTask();
    ActionDispatcher.getInstance().dispatch(33);
  }

  @Override
  protected void onDestroy()
  {
    packageCache.removeListener(this);
    infoCache.clearAll();
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Unregistering here and registering in onResume limits root-state callbacks to the time the
    // screen is in the foreground.
    rootStatusProvider.unregisterCallback(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    rootStatusProvider.registerCallback(this);
  }
}
