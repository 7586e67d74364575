/*
 * Collects dialog settings into a DialogParams object through chained setters, each returning the
 * builder. create() turns them into a WidgetAlertDialog by copying title, icon, message, buttons,
 * list and custom view into the dialog's AlertController. It then applies cancelability and
 * listeners to the dialog itself.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.zenralix.security.shuame.R;

public final class AlertDialogBuilder {
    private final DialogParams params;

    public AlertDialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    public final AlertDialogBuilder clearIcon() {
        params.iconId = 0;
        return this;
    }

    public final AlertDialogBuilder setTitle(int resId) {
        params.title = params.context.getText(resId);
        return this;
    }

    public final AlertDialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public final AlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        params.items = items;
        params.itemsClickListener = listener;
        return this;
    }

    public final AlertDialogBuilder setCustomView(View view) {
        params.customView = view;
        // Clearing the spacing flag makes create() call the plain setView overload instead of the
        // one taking explicit spacing values.
        params.viewSpacingSpecified = false;
        return this;
    }

    public final AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        params.positiveButtonText = params.context.getText(textId);
        params.positiveButtonListener = listener;
        return this;
    }

    public final AlertDialogBuilder setNotCancelable() {
        params.cancelable = false;
        return this;
    }

    public final AlertDialogBuilder setMessage(CharSequence message) {
        params.message = message;
        return this;
    }

    public final AlertDialogBuilder setMessage(int message) {
        params.message = params.context.getText(message);
        return this;
    }

    public final AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        params.negativeButtonText = params.context.getText(textId);
        params.negativeButtonListener = listener;
        return this;
    }

    public final WidgetAlertDialog create() {
        WidgetAlertDialog dialog = new WidgetAlertDialog(params.context);
        DialogParams p = params;
        AlertController ctrl = dialog.controller;

        // A custom title view replaces the whole title area, so title text and icon are ignored
        // when one is set.
        if (p.customTitleView != null)
            ctrl.setCustomTitle(p.customTitleView);
        else {
            if (p.title != null)
                ctrl.setTitle(p.title);
            if (p.icon != null)
                ctrl.setIcon(p.icon);
            // Any non-negative id is forwarded, so the 0 stored by clearIcon reaches the
            // controller as setIconId(0).
            if (p.iconId >= 0)
                ctrl.setIconId(p.iconId);
        }

        if (p.message != null)
            ctrl.setMessage(p.message);

        // Each button is registered with its DialogInterface listener and no Message, and a button
        // whose text was never set is not added.
        if (p.positiveButtonText != null)
            ctrl.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveButtonText,
                p.positiveButtonListener, null);

        if (p.negativeButtonText != null)
            ctrl.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeButtonText,
                p.negativeButtonListener, null);

        if (p.neutralButtonText != null)
            ctrl.setButton(DialogInterface.BUTTON_NEUTRAL, p.neutralButtonText,
                p.neutralButtonListener, null);

        if (p.inverseBackground)
            ctrl.setInverseBackground();

        // For a list, the client can either supply an array of items or an
        // adapter or a cursor
        if (p.items != null || p.cursor != null || p.adapter != null) {
            int list_layout;
            // The root of widget_select_dialog must be a RecycleListView for this cast to succeed.
            AlertController.RecycleListView listview = (AlertController.RecycleListView) p.inflater
                    .inflate(R.layout.widget_select_dialog, null);

            ListAdapter adapter;

            // Multi-choice lists pick their adapter by data source: a cursor yields
            // CursorMultiChoiceAdapter, and otherwise the items array goes to MultiChoiceAdapter.
            // A caller-supplied adapter is not used in this branch.
            if (p.isMultiChoice) {
                if (p.cursor == null)
                    adapter = new MultiChoiceAdapter(p, p.context, p.items,
                        listview);
                else
                    adapter = new CursorMultiChoiceAdapter(p, p.context,
                        p.cursor, listview);

            } else {
                if (p.isSingleChoice)
                    list_layout = R.layout.widget_select_dialog_singlechoice;
                else
                    list_layout = R.layout.widget_select_dialog_item;

                // Without a cursor, a caller adapter takes precedence over the items array. With a
                // cursor, the label column is bound to text1 in the chosen row layout. Example:
                // isSingleChoice true with only items set gives an ArrayAdapter on
                // widget_select_dialog_singlechoice.
                if (p.cursor == null)
                    adapter = p.adapter != null ? p.adapter : new ArrayAdapter(p.context, list_layout,
                                    R.id.text1, p.items);
                else
                    adapter = new SimpleCursorAdapter(p.context,
                            list_layout, p.cursor,
                            new String[] { p.labelColumn },
                            new int[] { R.id.text1 });
            }

            if (p.itemMarker != null) {
                AlertItemMarker marker = p.itemMarker;
            }

            ctrl.adapter = adapter;
            ctrl.checkedItem = p.checkedItem;

            // Only one item-click listener is installed, and the plain items listener wins over
            // the multi-choice listener when both are set.
            if (p.itemsClickListener != null)
                listview.setOnItemClickListener(new SingleChoiceItemClickListener(p, ctrl));
            else if (p.multiChoiceListener != null)
                listview.setOnItemClickListener(new MultiChoiceItemClickListener(p,
                        listview, ctrl));

            if (p.itemSelectedListener != null)
                listview.setOnItemSelectedListener(p.itemSelectedListener);

            // Single-choice is checked first, and with neither flag set the list keeps its default
            // choice mode.
            if (p.isSingleChoice)
                listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            else if (p.isMultiChoice)
                listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            listview.recycleOnMeasure = p.recycleOnMeasure;
            ctrl.listView = listview;
        }

        if (p.customView != null) {
            if (p.viewSpacingSpecified)
                ctrl.setView(p.customView, p.viewSpacingLeft,
                    p.viewSpacingTop, p.viewSpacingRight,
                    p.viewSpacingBottom);
            else
                ctrl.setView(p.customView);
        }

        // The cancel listener is assigned even when null, while the key listener is only set when
        // present.
        dialog.setCancelable(params.cancelable);
        dialog.setOnCancelListener(params.onCancelListener);
        if (params.onKeyListener != null)
            dialog.setOnKeyListener(params.onKeyListener);

        return dialog;
    }
}
