/*
 * Dialog whose content and behaviour are handled by an AlertController created with the dialog's
 * window. The controller builds the views in onCreate, sees key events before the dialog does and
 * mirrors the title. Exceptions from show and dismiss are caught, and a failed show falls back to
 * cancel.
 */
package com.zenralix.security.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenralix.security.shuame.R;

public class WidgetAlertDialog extends Dialog implements DialogInterface {
    AlertController controller;

    protected WidgetAlertDialog(Context context) {
        this(context, (byte) 0);
    }

    protected WidgetAlertDialog(Context context, byte cancelable) {
        super(context, R.style.LBESEC_Theme_Dialog_Alert);
        controller = new AlertController(context, this, getWindow());
    }

    public final void clearIcon() {
        controller.setIconId(0);
    }

    public final void setCustomView(View customView) {
        controller.setView(customView);
    }

    public void setMessage(CharSequence text) {
        controller.setMessage(text);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built from the controller's state when the dialog is first created, so
        // settings applied by the builder beforehand are included.
        controller.setupView();
    }

    /**
     * A key that the controller consumes does not reach the default dialog handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (controller.forwardKeyDown(event))
            return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controller.forwardKeyUp(event))
            return true;

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        controller.setTitle(title);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            cancel();
        }
    }

}
