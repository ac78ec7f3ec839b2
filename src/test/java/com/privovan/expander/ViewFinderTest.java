/*
 * Tests ViewFinder's search helpers on small view trees: lookup by fully qualified class name and
 * by simple name, the include-subclasses flag, breadth-first result order, and the banner and
 * MRect size filters. nest builds a two-level tree for the order and subclass cases, while add
 * attaches ImageViews directly to root with fixed pixel bounds for the size cases. For both size
 * filters, the findFirst variants skip views that are not visible, while the findAll variants keep
 * them.
 */
package com.privovan.expander;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** At xhdpi one dp is two px, so the size windows are checked after the px to dp conversion. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ViewFinderTest {
    private static final String IMAGE_VIEW = "android.widget.ImageView";

    /**
     * JUnit makes a new instance for each test method, so every test starts from an empty root and
     * fresh children.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout root = new FrameLayout(context);
    private final LinearLayout column = new LinearLayout(context);
    private final ImageButton button = new ImageButton(context);
    private final ImageView image = new ImageView(context);

    @Test
    public void classNameFindersWalkBreadthFirstAndHonourIncludeSubclasses() {
        nest();

        // image sits one level below root and button two, so a breadth-first walk reaches image
        // first even when subclasses count.
        assertSame(image, ViewFinder.findFirstByClassName(root, IMAGE_VIEW, false));
        assertSame(image, ViewFinder.findFirstByClassName(root, IMAGE_VIEW, true));
        assertEquals(asList(image), ViewFinder.findAllByClassName(root, IMAGE_VIEW, false));
        assertEquals(asList(image, button), ViewFinder.findAllByClassName(root, IMAGE_VIEW, true));
        // The starting view itself is tested, which is why root is listed before column.
        assertEquals(asList(root, column), ViewFinder.findAllByClassName(root, "android.view.ViewGroup", true));
    }

    @Test
    public void classNameFindersGiveNothingForBadInput() {
        // One real ImageView is present, so each empty result below comes from the bad argument
        // rather than an empty tree.
        root.addView(new ImageView(context));

        assertNull(ViewFinder.findFirstByClassName(null, IMAGE_VIEW, true));
        assertNull(ViewFinder.findFirstByClassName(root, null, true));
        assertNull(ViewFinder.findFirstByClassName(root, "android.widget.NoSuchView", true));
        // String is a loadable class but not a View, so it matches nothing.
        assertNull(ViewFinder.findFirstByClassName(root, "java.lang.String", true));
        assertTrue(ViewFinder.findAllByClassName(null, IMAGE_VIEW, true).isEmpty());
        assertTrue(ViewFinder.findAllByClassName(root, null, true).isEmpty());
        assertTrue(ViewFinder.findAllByClassName(root, "android.widget.NoSuchView", true).isEmpty());
        assertTrue(ViewFinder.findAllByClassName(root, "java.lang.String", true).isEmpty());
    }

    @Test
    public void simpleNameFinderMatchesSuperclassesOnlyWithTheFlag() {
        nest();

        assertEquals(asList(image), ViewFinder.findAllBySimpleName(root, "ImageView", false));
        assertEquals(asList(image, button), ViewFinder.findAllBySimpleName(root, "ImageView", true));
        // Without the flag only the view's own simple name is compared, and FrameLayout and
        // LinearLayout are not named ViewGroup.
        assertTrue(ViewFinder.findAllBySimpleName(root, "ViewGroup", false).isEmpty());
        assertEquals(asList(root, column), ViewFinder.findAllBySimpleName(root, "ViewGroup", true));
        assertTrue(ViewFinder.findAllBySimpleName(null, "ImageView", true).isEmpty());
    }

    @Test
    public void bannerFindersKeepBannerSizedViews() {
        View hidden = add(320, 50);
        hidden.setVisibility(View.INVISIBLE);
        View shown = add(728, 90);
        View tooTall = add(320, 126);

        // hidden is invisible, so the first match is the 728x90 view; tooTall at 320x126 lies
        // outside the class-name banner window.
        assertSame(shown, ViewFinder.findFirstBannerByClassName(root, IMAGE_VIEW, false));
        assertEquals(asList(hidden, shown), ViewFinder.findAllBannerByClassName(root, IMAGE_VIEW, false));
        assertSame(shown, ViewFinder.findFirstBannerBySimpleName(root, "ImageView", false));
        assertEquals(asList(hidden, shown, tooTall), ViewFinder.findAllBannerBySimpleName(root, "ImageView", false));
    }

    @Test
    public void mRectFindersKeepMRectSizedViews() {
        View hidden = add(300, 250);
        hidden.setVisibility(View.GONE);
        View shown = add(340, 290);
        View tooWide = add(350, 250);

        // hidden is GONE, so the first MRect match is the 340x290 view; 350x250 falls outside the
        // class-name window.
        assertSame(shown, ViewFinder.findFirstMRectByClassName(root, IMAGE_VIEW, false));
        assertEquals(asList(hidden, shown), ViewFinder.findAllMRectByClassName(root, IMAGE_VIEW, false));
        assertSame(shown, ViewFinder.findFirstMRectBySimpleName(root, "ImageView", false));
        assertEquals(asList(hidden, shown, tooWide), ViewFinder.findAllMRectBySimpleName(root, "ImageView", false));
    }

    @Test
    public void bannerWindowTakesItsRulesAndGenericRangeAndRejectsZeroSize() {
        View mobileTall = add(320, 100);
        View generic = add(400, 60);
        add(150, 40);
        add(910, 60);
        add(0, 50);

        List<View> banners = ViewFinder.findAllBannerByClassName(root, IMAGE_VIEW, false);

        // 320x100 and 400x60 pass, while 150x40, 910x60 and the zero-width 0x50 view are all
        // rejected.
        assertEquals(asList(mobileTall, generic), banners);
    }

    /** root holds column and image; column holds button, an ImageView subclass one level deeper. */
    private void nest() {
        column.addView(button);
        root.addView(column);
        root.addView(image);
    }

    private View add(int widthDp, int heightDp) {
        ImageView view = new ImageView(context);
        // Setting bounds directly gives getWidth and getHeight their values without a layout pass;
        // dp times two matches xhdpi, so 320x50 dp becomes 640x100 px.
        view.layout(0, 0, widthDp * 2, heightDp * 2);
        root.addView(view);
        return view;
    }
}
