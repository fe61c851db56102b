package com.driven;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import webservice.WebServiceServer;

/**
 * The start (README): runs the program in Robolectric as a device would. Starts the web service stand-in on
 * its default port, launches WhiteLabelActivity, lets the main looper run (then hands it the link of
 * -Dstart.uri=internal://..., as a tap on it would), prints what the screen shows and writes target/start.png.
 * Not part of the plain test run; run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The try/finally stops the server even if launching or printing throws.
        WebServiceServer server = new WebServiceServer(new File("stubs/webservice/data"), WebServiceServer.DEFAULT_PORT);
        try {
            ActivityController<WhiteLabelActivity> controller = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
            // start.seconds defaults to 5, giving 50 steps of 100 ms.
            run(Integer.getInteger("start.seconds", 5));
            // The empty default means no link is delivered.
            String uri = System.getProperty("start.uri", "");
            if (!uri.isEmpty()) {
                // The link reaches the running activity, as a tap on it would (singleTop).
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                run(Integer.getInteger("start.seconds", 5));
            }
            print(controller.get());
        } finally {
            server.stop();
        }
    }

    private static void run(int seconds) throws InterruptedException {
        // Each step sleeps 100 ms of real time, so threads outside the looper make progress, then
        // advances the looper clock by the same 100 ms, so delayed messages become due; 5 seconds
        // gives 50 steps.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void print(FragmentActivity activity) throws Exception {
        System.out.println("Activity: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity.getActionBar() != null) {
            System.out.println("Action bar: " + (activity.getActionBar().isShowing() ? "shown" : "hidden")
                    + ", title \"" + activity.getActionBar().getTitle() + "\"");
        }
        // The support fragment manager's list can be null or hold null entries; both are skipped.
        if (activity.getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible()) {
                    System.out.println("Fragment: " + f.getClass().getSimpleName() + " tag=" + f.getTag());
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap throws for a width or height of 0, so the decor view must have been laid
        // out by now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path: the target directory must exist under the working directory, or the
        // stream fails to open.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static void printTexts(View view) {
        // A view that is not shown ends the walk for its whole subtree, so text inside hidden
        // containers is not printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so only visible words are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
