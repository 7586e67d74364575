/*
 * Builds and fills the content of an alert dialog window. Callers first store the title, icon,
 * message, buttons, a custom title or body view and the list state through the setters and package
 * fields, then call setupView. setupView inflates the dialog layout into the window, shows or
 * removes each panel, wires all three buttons to one click listener and picks backgrounds for the
 * visible panels. setTitle, setMessage, setIcon and setIconId also update their views if setupView
 * has already created them; the other setters only take effect if they run before it. Key events
 * can be forwarded to the message scroll view once it exists.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenralix.security.shuame.R;
import com.zenralix.security.styleables.ResourceIds;

public final class AlertController {
    /**
     * List adapter that applyBackgrounds attaches to listView, after the panels have been set up.
     */
    ListAdapter adapter;
    /**
     * When true, the custom panel is treated like a data panel when its background is chosen.
     */
    private boolean forceInverseBackground;
    private ImageView iconView;
    /**
     * Stays -1 until setIconId is called; setupView uses the resource only when it is positive.
     */
    private int iconId = -1;
    private Drawable icon;
    private TextView titleView;
    private CharSequence title;
    private TextView messageView;
    private CharSequence message;
    Button positiveButton;
    private CharSequence positiveButtonText;
    /**
     * Set by setButton, either as the message it was given or as one built from its listener; the
     * negative and neutral messages follow the same pattern.
     */
    Message positiveButtonMessage;
    Button negativeButton;
    private CharSequence negativeButtonText;
    Message negativeButtonMessage;
    Button neutralButton;
    private CharSequence neutralButtonText;
    Message neutralButtonMessage;
    private ScrollView scrollView;
    private int viewSpacingLeft;
    private int viewSpacingTop;
    private int viewSpacingRight;
    private int viewSpacingBottom;
    /**
     * True only after the spacing variant of setView; setupView then applies the four spacings as
     * padding on the custom container.
     */
    private boolean viewSpacingSpecified;
    private View customView;
    private View customTitleView;
    ListView listView;
    final DialogInterface dialogInterface;
    private final Context context;
    /**
     * Index of the list item to check when the adapter is attached; -1, the constructor value,
     * checks nothing.
     */
    int checkedItem;
    private final Window window;
    /**
     * Builds the Messages that carry button listeners in setButton.
     */
    Handler handler;
    /**
     * Single click listener shared by all three buttons.
     */
    View.OnClickListener buttonHandler;

    /**
     * Only stores its arguments and creates the listener and the handler; no view exists until
     * setupView runs.
     */
    public AlertController(Context context, DialogInterface dialog,
            Window window) {
        checkedItem = -1;
        viewSpacingSpecified = false;
        buttonHandler = new AlertButtonClickListener(this);
        this.context = context;
        dialogInterface = dialog;
        this.window = window;
        handler = new ButtonHandler(dialog);
    }

    /**
     * Used when exactly one button is visible: it gets weight 0.5 and centred gravity, and the two
     * spacer views around it are made visible.
     */
    private void centerButton(Button button) {
        android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams) button
                .getLayoutParams();
        layoutparams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutparams.weight = 0.5F;
        button.setLayoutParams(layoutparams);
        window.findViewById(R.id.leftSpacer).setVisibility(View.VISIBLE);
        window.findViewById(R.id.rightSpacer).setVisibility(View.VISIBLE);
    }

    /**
     * Gives each visible panel a background from the styled attributes, chosen by its place among
     * the visible panels and by whether it holds data, then attaches the adapter.
     */
    private void applyBackgrounds(LinearLayout topPanel,
            LinearLayout contentPanel,
            View customPanel,
            boolean hasButtons, TypedArray attrs,
            boolean hasTitle, View buttonPanel) {
        int topBackgroundIdDefault = attrs.getResourceId(0,
                R.drawable.dialog_bg_nt);
        int centerBackgroundIdDefault = attrs.getResourceId(1, R.drawable.dialog_bg_top);
        int bottomBackgroundIdDefault = attrs.getResourceId(2, R.drawable.dialog_bg_center);
        int topBackgroundId = attrs.getResourceId(3,
                R.drawable.dialog_bg_bottom);
        int centerBackgroundId = attrs.getResourceId(4, R.drawable.dialog_bg_nt);
        int bottomBackgroundId = attrs.getResourceId(5, R.drawable.dialog_bg_top);
        int middleBackgroundId = attrs.getResourceId(6, R.drawable.dialog_bg_center);
        int backgroundId = attrs.getResourceId(7, R.drawable.dialog_bg_bottom);
        int emptyBackgroundId = attrs.getResourceId(8, R.drawable.dialog_bg_bottom);

        // There are up to four slots in display order: title, content, custom and buttons. Each
        // flag marks a panel that holds data, meaning a list, a custom panel with the inverse
        // background forced, or the button bar.
        View backgroundViews[] = new View[4];
        boolean dataChildren[] = new boolean[4];
        int childCount = 0;
        
        if (hasTitle) {
            backgroundViews[childCount] = topPanel;
            dataChildren[childCount] = false;
            childCount++;
        }
        // The content slot is always counted, even when it holds null because the panel is gone;
        // the loop below simply skips it.
        backgroundViews[childCount] = contentPanel.getVisibility() != View.GONE ? contentPanel : null;
        dataChildren[childCount] = listView != null;
        childCount++;
        if (customPanel != null) {
            backgroundViews[childCount] = customPanel;
            dataChildren[childCount] = forceInverseBackground;
            childCount++;
        }
        // The buttons come last, so childCount needs no further increment.
        if (hasButtons) {
            backgroundViews[childCount] = buttonPanel;
            dataChildren[childCount] = true;
        }
        View lastView = null;
        boolean lastHasData = false;
        boolean needsTop = false;
        // A panel's background is set only once the next visible panel is found, so it is known
        // not to be last. needsTop turns true after the first one is set, which tells the first
        // panel (attribute 1, or 5 with data) apart from middle ones (2, or 6 with data).
        for (int index = 0; index < backgroundViews.length; index++) {
            View currentView = backgroundViews[index];
            if (currentView != null) {
                if (lastView != null) {
                    if (!needsTop) {
                        lastView.setBackgroundResource(lastHasData ? bottomBackgroundId : centerBackgroundIdDefault);
                    } else {
                        lastView.setBackgroundResource(lastHasData ? middleBackgroundId : bottomBackgroundIdDefault);
                    }
                    needsTop = true;
                }
                lastView = currentView;
                lastHasData = dataChildren[index];
            }
        }

        // A panel that is alone gets attribute 4 with data or 0 without. A last panel after others
        // gets 3 without data, otherwise 8 with buttons or 7 without. Example: title, message and
        // buttons give the title 1, the content 2 and the button bar 8.
        if (lastView != null) {
            if (!needsTop) {
                lastView.setBackgroundResource(lastHasData ? centerBackgroundId : topBackgroundIdDefault);
            } else {
                lastView.setBackgroundResource(lastHasData ? (hasButtons ? emptyBackgroundId : backgroundId) : topBackgroundId);
            }
        }

        // The adapter is attached only when both a list and an adapter exist; a non-negative
        // checkedItem is both checked and scrolled to.
        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
            if (checkedItem >= 0) {
                listView.setItemChecked(
                        checkedItem, true);
                listView.setSelection(checkedItem);
            }
        }
    }

    /**
     * Depth-first search for any view that reports itself a text editor, visiting children from
     * last to first and stopping at the first hit.
     */
    private static boolean containsTextEditor(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewgroup = (ViewGroup) view;
            for (int index = viewgroup.getChildCount(); index > 0; ) {
                index--;
                if (containsTextEditor(viewgroup.getChildAt(index))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Call this only once, because a second call would request a window feature after content was
     * already set.
     */
    public final void setupView() {
        // No title, because the layout draws its own. It must be requested before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The whole custom view tree is searched, so a text field nested inside a layout also
        // counts.
        boolean hasTextEditor = customView != null && containsTextEditor(customView);
        // FLAG_ALT_FOCUSABLE_IM is set only when no custom view takes text input.
        if (!hasTextEditor) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        window.setContentView(R.layout.widget_alert_dialog);

        LinearLayout panelContent = (LinearLayout) window
                .findViewById(R.id.contentPanel);
        // Kept in a field so that forwardKeyDown and forwardKeyUp can pass keys to it.
        scrollView = (ScrollView) window.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);
        messageView = (TextView) window.findViewById(R.id.message);
        if (messageView != null) {
            if (message != null) {
                messageView.setText(message);
            } else {
                // Without a message the scroll view is dropped. A list then takes its place and
                // fills the content panel, which gets weight 1 to claim the remaining height; with
                // no list the whole content panel is hidden.
                messageView.setVisibility(View.GONE);
                scrollView.removeView(messageView);
                if (listView != null) {
                    panelContent
                            .removeView(window.findViewById(R.id.scrollView));
                    panelContent.addView(listView, new android.widget.LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    panelContent
                            .setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
                } else {
                    panelContent.setVisibility(View.GONE);
                }
            }
        }

        positiveButton = (Button) window.findViewById(R.id.button1);
        positiveButton.setOnClickListener(buttonHandler);
        // Bits 1, 2 and 4 record which of the positive, negative and neutral buttons have text;
        // empty or null text hides a button.
        int buttonBitmask = 0;
        if (TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveButtonText);
            positiveButton.setVisibility(View.VISIBLE);
            buttonBitmask |= 1;
        }

        negativeButton = (Button) window.findViewById(R.id.button2);
        negativeButton.setOnClickListener(buttonHandler);
        if (TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeButtonText);
            negativeButton.setVisibility(View.VISIBLE);
            buttonBitmask |= 2;
        }

        neutralButton = (Button) window.findViewById(R.id.button3);
        neutralButton.setOnClickListener(buttonHandler);
        if (TextUtils.isEmpty(neutralButtonText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralButtonText);
            neutralButton.setVisibility(View.VISIBLE);
            buttonBitmask |= 4;
        }
        // A single visible button is centred. For example, text on the negative button alone gives
        // mask 2 and centres it; two or three buttons are left as laid out.
        if (buttonBitmask == 1) {
            centerButton(positiveButton);
        } else
        if (buttonBitmask == 2) {
            centerButton(negativeButton);
        } else
        if (buttonBitmask == 4) {
            centerButton(neutralButton);
        }

        boolean flag;
        // True when at least one button is visible; it hides the button panel and is passed to
        // applyBackgrounds as hasButtons.
        if (buttonBitmask != 0) {
            flag = true;
        } else {
            flag = false;
        }

        LinearLayout panelTopPanel = (LinearLayout) window.findViewById(R.id.topPanel);
        // These styled attributes must stay open until applyBackgrounds has read them, and they
        // are recycled only after that.
        TypedArray attrs = context.obtainStyledAttributes(null,
                ResourceIds.alertPanelAttrs, R.attr.alertDialogStyle,
                0);
        boolean hasTitle;
        // A custom title replaces the title text and icon entirely, and hasTitle is then true
        // whatever the title text is.
        if (customTitleView != null) {
        	// Add the custom title view directly
        	android.widget.LinearLayout.LayoutParams customTitleviewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	hasTitle = true;
            panelTopPanel.addView(customTitleView, customTitleviewLayoutParam);
            // Hide the default title template
            View titleTemplate = window.findViewById(R.id.title_template);
            titleTemplate.setVisibility(View.GONE);
        } else {
        	// Without a custom title, a title counts only when its text is non-empty; a positive
        	// icon resource takes precedence over a drawable.
        	hasTitle = !TextUtils.isEmpty(title);
            iconView = (ImageView) window.findViewById(R.id.icon);
            if (hasTitle) {
            	// A title text is set
                titleView = (TextView) window.findViewById(R.id.alertTitle);
                titleView.setText(title);
                // Use the icon resource or drawable if one is set
                if (iconId > 0) {
                	iconView.setImageResource(iconId);
                } else if (icon != null) {
                    iconView.setImageDrawable(icon);
                } else {
                    /*
                     * Hide the icon and give its padding to the title
                     */
                    if (iconId <= 0) {
                        titleView.setPadding(iconView.getPaddingLeft(),
                        		iconView.getPaddingTop(),
                        		iconView.getPaddingRight(),
                        		iconView.getPaddingBottom());
                        iconView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Hide the default title template
                View titleTemplate = window.findViewById(R.id.title_template);
                titleTemplate.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                hasTitle = false;
            }
        }

        View oldlayout = window
                .findViewById(R.id.buttonPanel);
        if (!flag) {
        	oldlayout.setVisibility(View.GONE);
        }

        FrameLayout customPanel = null;
        if (customView != null) {
        	// Add the custom view to its frame
            customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
            FrameLayout customContent = (FrameLayout) window
                    .findViewById(R.id.custom);
            customContent.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (viewSpacingSpecified) {
                customContent.setPadding(viewSpacingLeft, viewSpacingTop,
                        viewSpacingRight, viewSpacingBottom);
            }
            //Set the weight to zero for custom panel
            if (listView != null) {
                /*
                 * The list view takes the remaining space
                 */
                android.widget.LinearLayout.LayoutParams listParams = (android.widget.LinearLayout.LayoutParams) customPanel
                        .getLayoutParams();
                listParams.weight = 0.0F;
            }
        } else {
        	// Hide the custom panel when there is no custom view
            window.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }
        
        // Backgrounds are chosen last, once every panel's visibility is final, since a gone
        // content panel is skipped.
        applyBackgrounds(panelTopPanel, panelContent, customPanel, flag,
                attrs, hasTitle, oldlayout);
        attrs.recycle();
    }

    /**
     * Stores the id. If the icon view exists, a positive id shows that image, 0 hides the view and
     * a negative id leaves it unchanged.
     */
    public final void setIconId(int calcIconId) {
        iconId = calcIconId;
        if (iconView != null) {
            if (calcIconId > 0) {
            	iconView.setImageResource(iconId);
            }
            else if (0 == calcIconId) {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-null listener replaces the given message with one from handler whose what is the
     * button constant and whose obj is the listener. BUTTON1, BUTTON2 and BUTTON3 map to positive,
     * negative and neutral; any other value throws. Text and message are read only by setupView.
     */
    public final void setButton(int buttonWhich, CharSequence text,
            DialogInterface.OnClickListener listener, Message message) {
        if (listener != null) {
            message = handler.obtainMessage(buttonWhich,
                    listener);
        }
        switch (buttonWhich) {
        case DialogInterface.BUTTON1 :
            positiveButtonText = text;
            positiveButtonMessage = message;
            break;
        case DialogInterface.BUTTON2 :
            negativeButtonText = text;
            negativeButtonMessage = message;
            break;
        case DialogInterface.BUTTON3 :
            neutralButtonText = text;
            neutralButtonMessage = message;
            break;
        default: throw new IllegalArgumentException("Button does not exist");

        }
    }

    /**
     * A null drawable is stored but leaves any icon already shown as it is.
     */
    public final void setIcon(Drawable drawable) {
        icon = drawable;
        if (iconView != null && icon != null) {
        	iconView.setImageDrawable(icon);
        }
    }

    /**
     * Read only by setupView, so it must be set before that call.
     */
    public final void setCustomTitle(View view) {
        customTitleView = view;
    }

    /**
     * The four spacings become the custom container's padding in setupView.
     */
    public final void setView(View view, int spacingLeft,
            int spacingTop, int spacingRight, int spacingBottom) {
        customView = view;
        viewSpacingSpecified = true;
        viewSpacingLeft = spacingLeft;
        viewSpacingTop = spacingTop;
        viewSpacingRight = spacingRight;
        viewSpacingBottom = spacingBottom;
    }

    public final void setTitle(CharSequence charsequence) {
        title = charsequence;
        if (titleView != null) {
        	titleView.setText(charsequence);
        }
    }

    /**
     * Returns false before setupView, when there is no scroll view yet; otherwise it reports
     * whether the scroll view handled the key.
     */
    public final boolean forwardKeyDown(KeyEvent keyevent) {
        return scrollView != null && scrollView.executeKeyEvent(keyevent);
    }

    public final void setInverseBackground() {
        forceInverseBackground = true;
    }

    /**
     * Clears the spacing flag, so spacings from an earlier call are no longer applied.
     */
    public final void setView(View view) {
        customView = view;
        viewSpacingSpecified = false;
    }

    public final void setMessage(CharSequence charsequence) {
        message = charsequence;
        if (messageView != null) {
            messageView.setText(charsequence);
        }
    }

    public final boolean forwardKeyUp(KeyEvent keyevent) {
        return scrollView != null && scrollView.executeKeyEvent(keyevent);
    }

    /**
     * ListView that carries a recycleOnMeasure flag, which both constructors set to true.
     */
    public static class RecycleListView extends ListView {
        boolean recycleOnMeasure;

        public RecycleListView(Context context, AttributeSet attributeset) {
            super(context, attributeset);
            recycleOnMeasure = true;
        }

        public RecycleListView(Context context, AttributeSet attributeset,
                int i) {
            super(context, attributeset, i);
            recycleOnMeasure = true;
        }
    }
}
