/*
 * Builds a flat list of rows for a permission overview: each group gets a header row, followed by
 * one row per permission in that group. Each permission row's score is a package count taken from
 * the privacy package cache. The constructor leaves the rows empty, so refresh must run before the
 * list shows anything, and it rebuilds every row each time. getView recycles two layouts by row
 * type, which is why getViewTypeCount returns 2 and itemType values must stay 0 or 1. A click on a
 * permission row opens PermissionList for that permission id; header rows open nothing.
 */
package com.zenralix.security.ui.privacy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PermissionGroup;
import com.zenralix.security.bean.Permission;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.service.report.ActionDispatcher;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.ScoreBoard;

import java.util.ArrayList;
import java.util.List;

public final class PermissionCategoryAdapter extends BaseAdapter implements
        android.widget.AdapterView.OnItemClickListener {
    public PermissionCategoryAdapter(Context ctx, PermissionGroup... group) {
        super();
        context = ctx;
        packageCache = PrivacyPackageCache.getInstance();
        items = new ArrayList();
        categories = group;
        inflater = LayoutInflater.from(ctx);
    }

    public final void refresh() {
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        items.clear();
        PermissionGroup agroup[] = categories;
        int j = agroup.length;
        int i = 0;
        // Only the number of given groups is used; the groups themselves come from the defaults.
        for (int k = 0; i < j; k++) {
            // Requires defaultGroups to hold at least as many entries as categories has elements,
            // or get throws.
            PermissionGroup group = (PermissionGroup) HipsPermissions.defaultGroups.get(k);
            ListItem header = new ListItem(0);
            header.title = group.getLabel(context);
            items.add(header);
            Permission permissions[] = group.getPermissions();
            int j1 = permissions.length;
            int k1 = 0;
            while (k1 < j1) {
                Permission permission = permissions[k1];
                ListItem item = new ListItem(1);
                item.permissionId = permission.getId();
                item.title = permission.getLabel(context);
                // The count returned for this permission id becomes state, which sets both the
                // summary wording and the ScoreBoard value.
                item.state = packageCache.countPackages(Boolean.FALSE, new int[] { item.permissionId });
                item.summary = permission.getDescription(context, item.state);
                items.add(item);
                k1++;
            }
            i++;
        }

        // Tells the attached list to ask again for counts and views.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id only holds until the next refresh.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return ((ListItem) items.get(position)).itemType;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = (ListItem) items.get(position);
        if (item.itemType == 1) {
            ItemHolder holder;
            // The list hands back a convertView only for the same view type, so the tag is always
            // the holder kind that this branch created.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.privacy_category_item, null);
                holder = new ItemHolder((byte) 0);
                holder.title = (TextView) convertView.findViewById(R.id.pkgname);
                holder.summary = (TextView) convertView.findViewById(R.id.component);
                holder.scoreBoard = (ScoreBoard) convertView.findViewById(R.id.score);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.title.setText(item.title);
            holder.summary.setText(item.summary);
            holder.scoreBoard.setScore(item.state);
        } else {
            GroupHeaderHolder holder1;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.privacy_app_permission_group, null);
                holder1 = new GroupHeaderHolder((byte) 0);
                holder1.header = (TextView) convertView.findViewById(R.id.header);
                convertView.setTag(holder1);
                // Set only when a header view is first inflated; recycled header views keep these
                // settings.
                convertView.setEnabled(false);
                convertView.setClickable(false);
            } else {
                holder1 = (GroupHeaderHolder) convertView.getTag();
            }
            holder1.header.setText(item.title);
        }
        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The dispatch fires on every click, header rows included, before the type check.
        ActionDispatcher.getInstance().dispatch(32);
        ListItem item = (ListItem) items.get(position);
        if (item.itemType == 1) {
            Intent intent = new Intent(context, PermissionList.class);
            // PermissionList reads this value from the permission_id extra in onCreate, so the key
            // must match there.
            intent.putExtra("permission_id", item.permissionId);
            context.startActivity(intent);
        }
    }

    private Context context;
    private LayoutInflater inflater;
    private List items;
    private PrivacyPackageCache packageCache;
    private PermissionGroup categories[];
}
