/*
 * Array adapter for multi-choice dialog lists that shows each item in the multichoice row layout.
 * As rows are built, it marks each position flagged true in params.checkedItems as checked on the
 * list view.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenralix.security.shuame.R;

final class MultiChoiceAdapter extends ArrayAdapter {
    final DialogParams params;
    private final AlertController.RecycleListView listView;

    MultiChoiceAdapter(DialogParams dialog,
        Context context, CharSequence[] items,
        AlertController.RecycleListView listview) {
        super(context, R.layout.widget_select_dialog_multichoice,
                R.id.text1, items);

        params = dialog;
        listView = listview;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View v = super.getView(position, view, parent);
        // This only sets checks and never clears them, so a row checked on the list stays checked
        // even if its array entry is false.
        if (params.checkedItems != null && params.checkedItems[position])
            listView.setItemChecked(position, true);

        return v;
    }
}
