/*
 * Relays a click on a multi-choice item by reading the list's checked state for that position,
 * which the list view toggles before onItemClick runs. It copies that state into
 * params.checkedItems when the array exists and reports it to the multi-choice listener.
 */
package com.zenralix.security.ui.widgets;

import android.view.View;
import android.widget.AdapterView;

final class MultiChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final DialogParams params;
    private final AlertController.RecycleListView listView;
    private final AlertController controller;

    MultiChoiceItemClickListener(DialogParams dialog,
        AlertController.RecycleListView listview, AlertController ctrl) {
        params = dialog;
        listView = listview;
        controller = ctrl;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v,
        int position, long id) {
        if (params.checkedItems != null)
            params.checkedItems[position] = listView
                    .isItemChecked(position);

        params.multiChoiceListener.onClick(controller.dialogInterface,
                position, listView.isItemChecked(position));
    }

}
