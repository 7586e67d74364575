/*
 * Singleton that shows full-screen system-alert overlays for the HIPS service. Each show method
 * runs its Runnable task directly on the main thread, or posts it to the handler from any other
 * thread. A task inflates privacy_dialog, builds listeners that hold that same view, and calls
 * showDialog. showDialog fills the title, message and up to two buttons, then adds the view to the
 * window manager. The listeners later remove that view through the shared windowManager field, so
 * context, windowManager and inflater are read by the other classes in this package.
 */
package com.zenralix.security.ui.privacy;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenralix.security.shuame.R;

public final class HipsAlertManager {
    Context context;
    private Handler handler;
    WindowManager windowManager;
    LayoutInflater inflater;
    private Runnable promptTask;
    private Runnable failedTask;
    private Runnable moveTask;
    /**
     * Set only by initialize; getInstance returns null until initialize has run.
     */
    private static HipsAlertManager sInstance;

    public static HipsAlertManager getInstance() {
        return sInstance;
    }

    public static void initialize(Application app) {
        sInstance = new HipsAlertManager(app);
    }

    /**
     * The tasks are built before the other fields are set. This works because their constructors
     * only store this reference and read the other fields when run.
     */
    private HipsAlertManager(Context ctx) {
        promptTask = new HipsPromptTask(this);
        failedTask = new HipsFailedTask(this);
        moveTask = new HipsMoveTask(this);
        context = ctx;
        // The Handler binds to the looper of the thread that calls initialize, and every task
        // posted from a non-main thread runs there.
        handler = new Handler();
        windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Fills and adds one overlay. A null button label hides that button and ignores its listener,
     * and button3 is always hidden.
     */
    final void showDialog(View view, CharSequence title, CharSequence message, CharSequence button1, View.OnClickListener clickListener1,
            CharSequence button2, View.OnClickListener clickListener2) {
        WindowManager.LayoutParams wparams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT lets the overlay be added from an Application context above other
        // windows. FILL_PARENT in both directions with a TRANSLUCENT format makes it a full-screen
        // layer.
        wparams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wparams.format = PixelFormat.TRANSLUCENT;
        wparams.gravity = Gravity.CENTER;
        wparams.width = WindowManager.LayoutParams.FILL_PARENT;
        wparams.height = WindowManager.LayoutParams.FILL_PARENT;
        ((TextView) view.findViewById(R.id.alert_title)).setText(title);
        ((TextView) view.findViewById(R.id.message)).setText(message);
        Button btn = (Button) view.findViewById(R.id.button1);
        if (button1 != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(button1);
            btn.setOnClickListener(clickListener1);
        } else {
            btn.setVisibility(View.GONE);
        }
        btn = (Button) view.findViewById(R.id.button2);
        if (button2 != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(button2);
            btn.setOnClickListener(clickListener2);
        } else {
            btn.setVisibility(View.GONE);
        }
        ((Button) view.findViewById(R.id.button3)).setVisibility(View.GONE);
        // If adding the view fails, the error is swallowed and the dialog simply does not appear.
        try {
            windowManager.addView(view, wparams);
        } catch (Exception ex) {
        }
    }

    /**
     * A fresh task is built on each call because it carries isSet. The three shows below reuse
     * their single task instances.
     */
    public final void checkHipsService(boolean isSet) {
        Runnable task = new HipsCheckTask(this, isSet);
        // Compares thread ids to tell whether the caller is already on the main thread.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    public final void showPromptDialog() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            handler.post(promptTask);
        } else {
            promptTask.run();
        }
    }

    public final void showFailedDialog() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            handler.post(failedTask);
        } else {
            failedTask.run();
        }
    }

    public final void showMoveDialog() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            handler.post(moveTask);
        } else {
            moveTask.run();
        }
    }
}
