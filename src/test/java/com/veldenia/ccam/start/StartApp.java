/*
 * Builds and resumes one activity under Robolectric, prints the texts it shows and saves a PNG
 * rendering of its window. Without the ccam.screen property, the launcher activity is found by
 * asking the PackageManager which activity of this package handles MAIN with the LAUNCHER
 * category. After setup the main looper is idled so posted UI work runs. The decor view is then
 * sized to the display if it has no size yet, drawn into an ARGB_8888 bitmap and written out.
 */
package com.veldenia.ccam.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The start example (not part of the default test run): opens the launcher as the system does, or
 * the screen named by -Dccam.screen (a simple class name in com.veldenia.ccam.ui.widget), prints
 * its visible texts and writes a picture of it to target/screens/&lt;Screen&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The empty default selects the launcher path below.
        String screen = System.getProperty("ccam.screen", "");
        Intent intent;
        Class<? extends Activity> screenClass;
        if (screen.isEmpty()) {
            // The launcher intent, resolved through the PackageManager like a home screen does.
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("No launcher activity in the manifest");
            }
            // If several launcher activities match, the first wins; the intent is made explicit
            // for it so buildActivity receives the same intent a home screen sends.
            String name = found.get(0).activityInfo.name;
            intent.setClassName(context, name);
            // asSubclass throws ClassCastException if the class is not an Activity.
            screenClass = Class.forName(name).asSubclass(Activity.class);
        } else {
            // An unknown name throws ClassNotFoundException and fails the run.
            screenClass = Class.forName("com.veldenia.ccam.ui.widget." + screen).asSubclass(Activity.class);
            intent = new Intent(context, screenClass);
        }

        Activity activity = Robolectric.buildActivity(screenClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // An activity that finished itself during setup is still printed and drawn, with the
        // marker added.
        System.out.println("Screen " + screenClass.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(root);

        // The decor view can still be unlaid out here; measuring it exactly to the display metrics
        // gives it a size, because createBitmap rejects zero width or height.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored; a missing folder shows up when the stream is opened.
        dir.mkdirs();
        File png = new File(dir, screenClass.getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Prints the text of every shown TextView, in tree order. */
    private static void printTexts(View view) {
        // A view that is not shown hides its whole subtree, so the recursion stops here.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
