/*
 * Launches the app as a device would and records where it lands. It starts the stub servers,
 * registers the image provider and builds the launcher activity from the package's launch intent.
 * It then follows each newly started activity until one that is not the splash appears, or 30
 * seconds pass. The visible texts of the reached screen are printed, and its decor view is laid
 * out at 1080x1920 and saved as a PNG.
 */
package com.dortalor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): Robolectric starts the application and the launcher activity that
 * the manifest names, with the stub servers up, lets the splash finish, then prints the screen it
 * reached with the texts it shows and writes a screenshot PNG (target/start-screen.png, or the path
 * in -Dstart.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void start() throws Exception {
        stubs.StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's content providers at the start; Robolectric leaves them to the host
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.dortalor.com.squareup.picasso");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Wall-clock budget of 30 000 ms; if no other screen appears by then, the last activity
        // built is the one reported and drawn.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            // A start can be recorded on the application or on the current activity, so both
            // queues are checked, the application's first.
            if (next == null) next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // A started activity that is the splash again keeps the loop going; the first
                // other one ends it.
                if (!isSplash(current)) break;
            }
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        View root = current.getWindow().getDecorView();
        System.out.println("Screen reached: " + current.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String t : texts) System.out.println("  text: " + t);
        // Exact 1080x1920 specs give the decor view a size even though no window ever measured it,
        // so the drawing has an area to fill.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Erased to white first, so areas the views leave transparent come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + new java.io.File(png).getAbsolutePath());
    }

    private static boolean isSplash(Activity activity) {
        return activity.getClass().getName().endsWith("OpeningActivity");
    }

    private static void collectTexts(View view, List<String> texts) {
        // Returning here also skips every child, so nothing inside a hidden group is listed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) texts.add(t.toString());
        } else if (view instanceof WebView) {
            // Prefers HTML given through loadDataWithBaseURL; otherwise the last loaded URL string
            // itself is split as text.
            String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null
                    ? shadowOf((WebView) view).getLastLoadDataWithBaseURL().data
                    : shadowOf((WebView) view).getLastLoadedUrl();
            if (html != null) {
                // Script and style blocks go with their contents, then each tag becomes a line
                // break; "<p>Hi</p><b>Yo</b>" yields the lines "[page] Hi" and "[page] Yo".
                for (String line : html.replaceAll("(?s)<(script|style).*?</\\1>", "")
                        .replaceAll("<[^>]+>", "\n").split("\n")) {
                    if (!line.trim().isEmpty()) texts.add("[page] " + line.trim());
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
