/*
 * Passes a clicked list position to the items listener, then dismisses the dialog unless it is a
 * single-choice list, which stays open after a selection.
 */
package com.zenralix.security.ui.widgets;

import android.view.View;
import android.widget.AdapterView;

final class SingleChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final DialogParams params;
    private final AlertController controller;

    SingleChoiceItemClickListener(DialogParams dialog, AlertController ctrl) {
        params = dialog;
        controller = ctrl;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v,
        int position, long id) {
        params.itemsClickListener.onClick(controller.dialogInterface,
                position);

        if (!params.isSingleChoice)
            controller.dialogInterface.dismiss();
    }

}
