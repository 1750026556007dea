/*
 * Static helpers shared by the Robolectric tests. layout forces a view tree to a fixed size, and
 * idle runs main-looper work that is already due. The other helpers build on these two to tap a
 * keypad, collect visible texts, render a view to a PNG file, poll for background results, or
 * register a fake launchable package. Screen helpers lay out and then idle before looking up list
 * cells, because a RecyclerView has no bound holders until it has been laid out.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: lay out a window, tap a PIN on its keypad, list its texts, save it as PNG. */
public final class Screens {
    private Screens() {}

    public static void layout(View root, int w, int h) {
        // EXACTLY specs force the root to w by h, whatever size its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the digits on the keypad grid (keys 1-9 at positions 0-8, 0 at 10) as a user would. */
    public static void tapPin(Activity a, int keypadId, String digits) {
        layout(a.getWindow().getDecorView(), 480, 800);
        idle();
        RecyclerView keypad = a.findViewById(keypadId);
        for (char c : digits.toCharArray()) {
            // Digit to adapter position: '1' gives 0, '9' gives 8 and '0' gives 10; position 9 is
            // never tapped.
            int position = c == '0' ? 10 : c - '1';
            keypad.findViewHolderForAdapterPosition(position).itemView
                    .findViewById(R.id.rlButtonView).performClick();
            // The work posted by each tap runs before the next digit is entered.
            idle();
        }
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An INVISIBLE or GONE view hides its whole subtree, so its children are not visited.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // The walk is depth-first with the parent before its children, so texts come out in
            // view-tree order.
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }

    /** Needs @GraphicsMode(NATIVE) for real pixels. */
    public static File savePng(View root, String path) throws Exception {
        // The root must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(path);
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /** Waits for work on other threads (a search filter), idling the main looper. */
    public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The loop polls at most 200 times, 10 ms apart, which is about two seconds plus idling
        // time. The main looper is idled each round so that results posted back from a worker
        // thread get delivered.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // If the condition still fails after the last poll, this assertion fails the test.
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    /** A package with a launcher activity. */
    public static void install(android.app.Application app, String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        // Adds a launcher entry named after the package plus .Main, so that launcher-intent
        // queries list the package.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }
}
