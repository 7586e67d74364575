/*
 * Backs a multi-choice dialog list with a cursor. Each row shows the label column in a
 * CheckedTextView and sets the list's checked state from the checked column. Column indexes are
 * looked up once in the constructor, so a missing label or checked column makes construction throw
 * instead of each bind.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.zenralix.security.shuame.R;

final class CursorMultiChoiceAdapter extends CursorAdapter {
    final DialogParams params;
    private final AlertController.RecycleListView listView;
    private final int labelColumn;
    private final int checkedColumn;

    CursorMultiChoiceAdapter(DialogParams dialog,
        Context context, Cursor cursor,
        AlertController.RecycleListView listview) {
        // The false flag turns off automatic requery of the cursor.
        super(context, cursor, false);

        params = dialog;
        listView = listview;
        Cursor c = getCursor();
        labelColumn = c.getColumnIndexOrThrow(params.labelColumn);
        checkedColumn = c.getColumnIndexOrThrow(params.checkedColumn);
    }

    @Override
    public final void bindView(View view, Context context,
        Cursor cursor) {
        ((CheckedTextView) view.findViewById(R.id.text1))
                .setText(cursor.getString(labelColumn));

        // Only a value of exactly 1 counts as checked, and 0, 2 or any other value clears the
        // item.
        listView.setItemChecked(cursor.getPosition(),
                (cursor.getInt(checkedColumn) == 1));
    }

    @Override
    public final View newView(Context context, Cursor cursor,
        ViewGroup parent) {
        return params.inflater.inflate(
                R.layout.widget_select_dialog_multichoice, parent, false);
    }

}
