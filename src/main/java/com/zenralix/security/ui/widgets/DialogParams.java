package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Settings AlertDialogBuilder collects and create applies to a new dialog. iconId -1 means no icon
 * was set, checkedItem -1 means no item is checked.
 */
final class DialogParams {
    final Context context;
    final LayoutInflater inflater;
    int iconId = -1;
    Drawable icon;
    CharSequence title;
    View customTitleView;
    CharSequence message;
    CharSequence positiveButtonText;
    DialogInterface.OnClickListener positiveButtonListener;
    CharSequence negativeButtonText;
    DialogInterface.OnClickListener negativeButtonListener;
    CharSequence neutralButtonText;
    DialogInterface.OnClickListener neutralButtonListener;
    boolean cancelable = true;
    DialogInterface.OnCancelListener onCancelListener;
    DialogInterface.OnKeyListener onKeyListener;
    boolean inverseBackground;
    CharSequence[] items;
    ListAdapter adapter;
    Cursor cursor;
    String labelColumn;
    String checkedColumn;
    DialogInterface.OnClickListener itemsClickListener;
    boolean[] checkedItems;
    boolean isMultiChoice;
    boolean isSingleChoice;
    int checkedItem = -1;
    DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    AdapterView.OnItemSelectedListener itemSelectedListener;
    AlertItemMarker itemMarker;
    boolean recycleOnMeasure = true;
    View customView;
    boolean viewSpacingSpecified;
    int viewSpacingLeft;
    int viewSpacingTop;
    int viewSpacingRight;
    int viewSpacingBottom;

    DialogParams(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
}
