/*
 * Flattens sections, each an IndexPair of title and item List, into one list with section headers
 * and footers. A flat position is mapped to (section, offset) by subtracting section sizes in
 * turn, and getView, getItem, header state and header title all rely on this mapping. Titles and
 * the total count are cached by updateSections, so callers must call notifyDataSetChanged after
 * changing the section lists. Subclasses build and bind item content, and scroll positions are
 * passed on to PinnedHeaderListView.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenralix.security.shuame.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PinnedHeaderAdapter extends BaseAdapter implements ExtendedListAdapter {
    public Context context;

    /**
     * Each element is an IndexPair with a String title as first and the section's item List as
     * second, held by reference to the caller's list.
     */
    private List sections;
    private List sectionTitles;
    private int itemCount;

    public PinnedHeaderAdapter(Context context, List sections) {
        this.context = context;
        this.sections = sections;

        this.sectionTitles = new ArrayList();
        updateSections();
    }

    /**
     * Empty sections keep a title here but add nothing to itemCount.
     */
    private void updateSections() {
        itemCount = 0;
        sectionTitles.clear();

        for (Iterator iter = sections.iterator(); iter.hasNext();) {
            IndexPair section = (IndexPair) iter.next();
            sectionTitles.add(section.first);
            itemCount += ((List) section.second).size();
        }
    }

    /**
     * Example with section sizes [2, 0, 3]: position 2 passes the first section (2 - 2 = 0), skips
     * the empty one and stops at (2, 0), while position 5 runs past every section and yields null.
     */
    private IndexPair locatePosition(int position) {
        int section = 0;
        while (section < sectionTitles.size() && position >= ((List) ((IndexPair) sections.get(section)).second).size()) {
            position -= ((List) ((IndexPair) sections.get(section)).second).size();
            section++;
        }

        return (section >= sectionTitles.size() || position < 0) ? null
                : new IndexPair(Integer.valueOf(section), Integer.valueOf(position));
    }

    /**
     * Example with sizes [3, 2]: position 2 maps to (0, 2), the last item of a non-final section,
     * and gives 2, while position 4 maps to (1, 1) and gives 1.
     */
    @Override
    public final int getPinnedHeaderState(int position) {
        if (getCount() == 0 || sectionTitles.size() == 0 || position < 0)
            return 0;

        IndexPair loc = locatePosition(position);

        // 非最后一组的最后一项返回2，其余返回1
        return (((int)loc.first) < sectionTitles.size() - 1 && ((int)loc.second) == ((List) ((IndexPair) sections
                .get(((int)loc.first))).second).size() - 1) ? 2 : 1;
    }

    /**
     * Must return an IndexPair of the content view group and a PinnedItemHolder, possibly a
     * subclass, and getView fills in the shared holder fields.
     */
    public abstract IndexPair createItemView(LayoutInflater inflater, ViewGroup parent);

    /**
     * Called on every getView with the item at that position and the holder created by
     * createItemView.
     */
    public abstract void bindItem(Object itemObject, PinnedItemHolder holder);

    @Override
    public final boolean updateHeaderTitle(View header, int headerPosition,
        boolean isLastHeader) {
        // The header's TextView is cached in the header's tag on first use.
        TextView headerView = (TextView) header.getTag();
        if (headerView == null) {
            headerView = (TextView) header.findViewById(R.id.header);
            header.setTag(headerView);
        }

        IndexPair location = locatePosition(headerPosition);

        // With isLastHeader set, the next section's title is shown instead of the current one, and
        // true is returned only if the text changed.
        String title = (String) sectionTitles
                .get(((int)location.first) + (isLastHeader ? 1 : 0));
        String oldTitle = headerView.getText().toString();

        headerView.setText(title);
        return title.compareTo(oldTitle) != 0;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        int section = 0;
        while (section < sectionTitles.size() && position >= ((List) ((IndexPair) sections.get(section)).second).size()) {
            position -= ((List) ((IndexPair) sections.get(section)).second).size();
            section++;
        }

        return (section >= sectionTitles.size() || position < 0) ? null
                : ((List) ((IndexPair) sections.get(section)).second).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PinnedItemHolder holder;
        // A new row inflates widget_pinlist_item and lets the subclass build content inside its
        // R.id.content container. The completed holder is stored in the row's tag for reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.widget_pinlist_item, parent,
                    false);

            IndexPair tmp = createItemView(inflater, (ViewGroup) convertView
                    .findViewById(R.id.content));
            holder = (PinnedItemHolder) tmp.second;
            holder.rootView = convertView;
            holder.contentContainer = (ViewGroup) tmp.first;
            holder.firstContainer = (ViewGroup) convertView
                    .findViewById(R.id.container_first);
            holder.firstFooter = (TextView) convertView
                    .findViewById(R.id.footer_first);
            holder.headerView = (TextView) convertView.findViewById(R.id.header);
            holder.footerView = (TextView) convertView.findViewById(R.id.footer);

            convertView.setTag(holder);
        } else {
            holder = (PinnedItemHolder) convertView.getTag();
        }

        // 初始化子视图
        IndexPair loc = locatePosition(position);
        // Recycled rows may still show headers or footers from another position, so all three are
        // hidden before the checks below show them again.
        holder.headerView.setVisibility(View.GONE);
        holder.footerView.setVisibility(View.GONE);
        holder.firstContainer.setVisibility(View.GONE);

        // 第一项顶上需要加上组名
        if (position == 0) {
            // Row 0 additionally shows its section title in firstContainer.
            String title = (String) sectionTitles.get((int) loc.first);
            holder.firstFooter.setText(title);
            holder.firstContainer.setVisibility(View.VISIBLE);
        }

        // 每个组的开头需要组名
        if ((int) loc.second == 0) {
            String title = (String) sectionTitles.get((int) loc.first);
            holder.headerView.setText(title);
            holder.headerView.setVisibility(View.VISIBLE);
        }

        // 每组结束的时候加下一组的名字
        if ((int) loc.first < sections.size() - 1
                && (int) loc.second == ((List) ((IndexPair) sections
                        .get((int)loc.first)).second).size() - 1
                && position != itemCount - 1) {
            // The itemCount - 1 check keeps a footer off the final row when only empty sections
            // follow. Example: with sizes [2, 0], position 1 maps to (0, 1), the end of a
            // non-final section, yet it is the final row.
            String title = (String) sectionTitles.get((int)loc.first + 1);
            holder.footerView.setText(title);
            holder.footerView.setVisibility(View.VISIBLE);
        }

        // 填充到子视图
        bindItem(((List) ((IndexPair) sections.get((int)loc.first)).second).get((int)loc.second),
            holder);

        return convertView;
    }

    /**
     * The count is refreshed before notifying, so getCount matches the section lists when the list
     * view queries again.
     */
    @Override
    public void notifyDataSetChanged() {
        updateSections();
        super.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView receives the first visible position.
        if (view instanceof PinnedHeaderListView)
            ((PinnedHeaderListView) view).updateHeader(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
