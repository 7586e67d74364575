/*
 * Holds the views of one pinned-list row, filled by PinnedHeaderAdapter when a row is inflated and
 * kept in the row's tag.
 */
package com.zenralix.security.ui.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PinnedItemHolder {
    // 子视图的根元素
    View rootView;
    // 组名视图的容器视图
    ViewGroup firstContainer;
    // 组名视图（注意它必须在firstContainer中）
    TextView firstFooter;
    // 内容体的容器视图
    ViewGroup contentContainer;
    // 普通组Header视图
    TextView headerView;
    // 普通组Footer视图
    TextView footerView;
}
