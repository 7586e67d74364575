package com.zenralix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenralix.security.service.SecurityService;
import com.zenralix.security.service.core.CoreService;
import com.zenralix.security.shuame.R;
import com.zenralix.security.stubs.SecLoader;
import com.zenralix.security.stubs.ServerStandIn;
import com.zenralix.security.ui.SplashActivity;
import com.zenralix.security.ui.privacy.HIPSEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (J0): the host's part of launching the app. Robolectric has already made the app
 * process from the manifest (LBEApplication.onCreate ran); this brings up the stand-ins that a
 * rooted phone and the servers would give, starts the service the app asked for, launches the
 * launcher activity, lets the splash hand over to the main screen, prints the texts the screen
 * shows and writes a screenshot to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void launcherOpensMainScreenWithEngineReady() throws Exception {
        ServerStandIn.start();
        SecLoader.install();
        Application app = RuntimeEnvironment.getApplication();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(SecurityService.class.getName(), serviceIntent.getComponent().getClassName());
        Robolectric.buildService(SecurityService.class, serviceIntent).create().startCommand(0, 1);
        idle();
        assertEquals(2, CoreService.getInstance().getState());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HIPSEntry.class.getName(), next.getComponent().getClassName());
        HIPSEntry main = Robolectric.buildActivity(HIPSEntry.class, next).setup().visible().get();
        idle();

        List<String> texts = new ArrayList<>();
        View screen = main.getWindow().getDecorView();
        collectTexts(screen, texts);
        System.out.println("Screen texts: " + texts);
        List<String> overlayTexts = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService("window"))).getViews())
            if (!window.getClass().getName().endsWith("DecorView"))
                collectTexts(window, overlayTexts);
        System.out.println("Overlay texts: " + overlayTexts);
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.bb_bottomMenu)).getChildCount());
        assertFalse(texts.contains(app.getString(R.string.HIPS_Monitor_NoRoot)));
        writeScreenshot(screen, new File("target/app-start.png"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    private static void writeScreenshot(View view, File file) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
