/*
 * Handles clicks on the dialog's three buttons by matching the clicked view against the
 * controller's positive, negative and neutral buttons. It sends a copy of that button's stored
 * Message if one exists, then always posts a dismiss request carrying the dialog to the
 * controller's handler.
 */
package com.zenralix.security.ui.widgets;

import android.os.Message;
import android.view.View;

final class AlertButtonClickListener implements View.OnClickListener {
    final AlertController controller;

    AlertButtonClickListener(AlertController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        Message message = null;
        // Message.obtain copies the stored template, so the original can be sent again on a later
        // click.
        if (v == controller.positiveButton && controller.positiveButtonMessage != null)
            message = Message.obtain(controller.positiveButtonMessage);
        else if (v == controller.negativeButton && controller.negativeButtonMessage != null)
            message = Message.obtain(controller.negativeButtonMessage);
        else if (v == controller.neutralButton && controller.neutralButtonMessage != null)
            message = Message.obtain(controller.neutralButtonMessage);

        if (message != null)
            message.sendToTarget();

        controller.handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, controller.dialogInterface).sendToTarget();
    }
}
