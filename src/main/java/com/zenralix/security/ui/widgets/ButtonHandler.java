/*
 * Runs dialog callbacks on the handler's thread. A message whose what is a DialogInterface button
 * constant carries that button's OnClickListener as obj and is dispatched with the dialog.
 * MSG_DISMISS_DIALOG instead carries the dialog itself and dismisses it.
 */
package com.zenralix.security.ui.widgets;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ButtonHandler extends Handler {

    public static final int MSG_DISMISS_DIALOG = 1;

    /**
     * The dialog is held weakly, so get() can return null once the dialog has been collected, and
     * the listener then receives null.
     */
    private WeakReference dialogRef;

    public ButtonHandler(DialogInterface dialog) {
        dialogRef = new WeakReference(dialog);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

            case DialogInterface.BUTTON_NEUTRAL:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_POSITIVE:
                if (dialogRef != null && msg.obj != null) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick(((DialogInterface) dialogRef.get()), msg.what);
                }

                break;
            case MSG_DISMISS_DIALOG:
                ((DialogInterface) msg.obj).dismiss();
                break;
        }
    }

}
