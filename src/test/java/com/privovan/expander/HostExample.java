// Stands in for the Unity game, which loads this plug-in and calls it through JNI; Unity is not rebuilt.
package com.privovan.expander;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Builds an activity whose content column holds two ImageViews sized like a 320x50 dp banner and a
 * 300x250 dp rectangle, and runs it to the visible state. It then makes the game's ViewFinder
 * calls on the window's decor view and writes each result through Logger under the Unity tag.
 * Nothing is asserted; the run only produces log lines to read by eye.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private static final String TAG = "Unity";

    @Test
    public void run() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(adView(activity, 320, 50));
        content.addView(adView(activity, 300, 250));
        activity.setContentView(content);
        controller.start().resume().visible();
        // Runs the tasks queued on the main looper so the lifecycle and view work settle before
        // the finders read the tree.
        shadowOf(Looper.getMainLooper()).idle();

        // The game's calls, as it makes them through JNI once its activity is up.
        Logger.SetEnabled(true);
        // Searching from the decor view covers the whole window, not just the content column set
        // above.
        View decor = activity.getWindow().getDecorView();
        Logger.Debug(TAG, "Banner by class name: " + describe(ViewFinder.findFirstBannerByClassName(decor, "android.widget.ImageView", true)));
        Logger.Debug(TAG, "Banners by class name: " + ViewFinder.findAllBannerByClassName(decor, "android.widget.ImageView", true).size());
        Logger.Debug(TAG, "Banner by simple name: " + describe(ViewFinder.findFirstBannerBySimpleName(decor, "ImageView", true)));
        Logger.Debug(TAG, "MRect by class name: " + describe(ViewFinder.findFirstMRectByClassName(decor, "android.widget.ImageView", true)));
        Logger.Debug(TAG, "MRects by class name: " + ViewFinder.findAllMRectByClassName(decor, "android.widget.ImageView", true).size());
        Logger.Debug(TAG, "MRect by simple name: " + describe(ViewFinder.findFirstMRectBySimpleName(decor, "ImageView", true)));
    }

    private static ImageView adView(Activity activity, int widthDp, int heightDp) {
        float density = activity.getResources().getDisplayMetrics().density;
        ImageView view = new ImageView(activity);
        // Converts dp to px by multiplying by density and truncating, so at density 2 the 320x50
        // dp view asks for 640x100 px.
        view.setLayoutParams(new LinearLayout.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
        return view;
    }

    private static String describe(View view) {
        if (view == null) {
            return "none";
        }
        float density = view.getResources().getDisplayMetrics().density;
        // Reverses adView's conversion, so a 640 px wide view at density 2 reads as 320 dp; the
        // int cast drops any fraction.
        return view.getClass().getSimpleName() + " " + (int) (view.getWidth() / density) + "x" + (int) (view.getHeight() / density) + " dp";
    }
}
