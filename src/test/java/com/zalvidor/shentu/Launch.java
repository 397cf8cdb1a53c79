/*
 * Runs the app's main screen under Robolectric on a fixed 1280x720 landscape display, draws it to
 * a bitmap and prints the text it shows. The activity is built either directly or through
 * App.start with a style. After the main looper is idled, the window's decor view is laid out,
 * drawn and walked for text. A showing dialog is then drawn inset over the same bitmap and printed
 * too. The server chosen in GlobalStatus is printed last, and the bitmap is written out as a PNG.
 */
package com.zalvidor.shentu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, as a player would: prints what the screen shows
 * and saves it to target/screen.png. Run: mvn -q test -Dtest=Launch [-Dstyle=1|2]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        String style = System.getProperty("style");
        // With no style property the activity goes through Robolectric's own lifecycle setup; with
        // one, App.start receives the style string as given.
        MainActivity activity = style == null
                ? Robolectric.buildActivity(MainActivity.class).setup().get() : App.start(style);
        // Runs work posted to the main looper first, so views filled in by posted tasks appear in
        // the picture and the printout.
        ShadowLooper.idleMainLooper();
        // At mdpi one dp is one pixel, so 1280x720 pixels covers the whole w1280dp-h720dp screen
        // from the qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas, 1280, 720);
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog --");
            // Centres the dialog's 960x576 box on the bitmap: (1280 - 960) / 2 = 160 and (720 -
            // 576) / 2 = 72.
            canvas.translate(160, 72);
            draw(dialog.getWindow().getDecorView(), canvas, 960, 576);
            print(dialog.getWindow().getDecorView(), "");
        }
        System.out.println("chosen server: " + GlobalStatus.sServerID + " " + GlobalStatus.sServerName
                + " (" + GlobalStatus.sResourceType + ")");
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * An exact measure and a layout at the given size come before drawing, so the view is drawn at
     * that size whatever layout it had before.
     */
    private static void draw(View view, Canvas canvas, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(canvas);
    }

    /** Prints each label, button and list row, those behind a hidden layer marked so. */
    private static void print(View view, String mark) {
        // A view that is not visible replaces the mark, and the mark is passed down unchanged
        // otherwise, so every descendant of a hidden view prints as hidden.
        mark = view.getVisibility() == View.VISIBLE ? mark : "(hidden) ";
        // Views without a positive id print with an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // AdapterView is tested before ViewGroup because it is one; its rows come from App.rows by
        // id, and its children are not walked.
        if (view instanceof AdapterView) {
            System.out.println(mark + name + ": " + App.rows((Activity) view.getContext(), view.getId()));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(mark + name + ": " + ((TextView) view).getText().toString().replace("\n", " / "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), mark);
            }
        }
    }
}
