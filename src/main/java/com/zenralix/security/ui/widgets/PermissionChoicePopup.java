/*
 * Shows a full-width popup offering up to three choices for an ActionSet and reports the tapped
 * choice to a subclass. The constructor inflates the layout, wires the three rows to this listener
 * and hides each row whose action the set lacks. show then sizes the window and places it below or
 * above the anchor. onClick calls the matching abstract callback and then dismisses the popup.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zenralix.security.bean.ActionSet;
import com.zenralix.security.shuame.R;

public abstract class PermissionChoicePopup implements View.OnClickListener {
    private Context context;
    private ActionSet info;
    private PopupWindow popupWindow;
    private View contentView;
    private LinearLayout acceptButton;
    private LinearLayout promptButton;
    private LinearLayout rejectButton;

    public PermissionChoicePopup(Context context, ActionSet info) {
        this.context = context;
        // The layout is inflated without a parent, so it becomes the popup's whole content.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.widget_perm_choice, null);
        this.info = info;
        this.popupWindow = new PopupWindow(this.contentView);

        this.acceptButton = (LinearLayout) this.contentView.findViewById(R.id.accept);
        this.promptButton = (LinearLayout) this.contentView.findViewById(R.id.prompt);
        this.rejectButton = (LinearLayout) this.contentView.findViewById(R.id.reject);

        this.acceptButton.setOnClickListener(this);
        this.promptButton.setOnClickListener(this);
        this.rejectButton.setOnClickListener(this);

        // Hide the choices that are not available: 2 = accept, 1 = prompt, 0 = reject
        if (this.info.findAction(2) == null) {
            this.acceptButton.setVisibility(View.GONE);
        }
        if (this.info.findAction(1) == null) {
            this.promptButton.setVisibility(View.GONE);
        }
        if (this.info.findAction(0) == null) {
            this.rejectButton.setVisibility(View.GONE);
        }

        this.popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the popup receive outside touches, so with outside-touchable
        // set, a tap outside dismisses it.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
    }

    public abstract void onAccept();

    public abstract void onPrompt();

    public abstract void onReject();

    public final void show(View anchor, View rootView) {
        this.popupWindow.setAnimationStyle(R.style.PermissionPopupAnimation);
        this.popupWindow.getContentView().measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setWidth(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth());
        // The height is the content's measured height, so it is only valid after the measure call
        // above.
        this.popupWindow.setHeight(this.popupWindow.getContentView().getMeasuredHeight());
        int contentHeight = this.popupWindow.getHeight();
        int anchorHeight = anchor.getHeight();
        Rect visibleRect = new Rect();
        rootView.getGlobalVisibleRect(visibleRect);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Show above the anchor if there is not enough room below it
        if (contentHeight > visibleRect.height() - (location[1] + anchorHeight - visibleRect.top)) {
            // x is always 0 because the popup spans the display width.
            this.popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, location[1] - contentHeight);
        } else {
            this.popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, anchorHeight + location[1]);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.acceptButton) {
            onAccept();
        } else if (v == this.promptButton) {
            onPrompt();
        } else if (v == this.rejectButton) {
            onReject();
        }
        // The popup is dismissed after the callback runs, whichever row was tapped.
        this.popupWindow.dismiss();
    }
}
