/*
 * Searches an Android view hierarchy breadth-first for views whose class matches, either by
 * resolving a fully qualified name or by comparing simple names. Some public finders then keep
 * only views whose measured size in dp falls in a banner or MRect window. The class-name finders
 * resolve the class and delegate the walk to findAll or findFirst; the simple-name finders walk
 * the tree in findAllBySimpleName. The size tests read getWidth and getHeight, so views that have
 * not been laid out are rejected. Everything is static and keeps no state between calls.
 */
package com.privovan.expander;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class ViewFinder {
    private ViewFinder() {
    }

    /**
     * Iterating from the end means remove(i) only shifts items that have already been checked, so
     * none are skipped. Visibility is not tested here, unlike the first-match variant.
     */
    public static List<View> findAllBannerByClassName(View root, String className, boolean includeSubclasses) {
        List<View> classMatches = findAllByClassName(root, className, includeSubclasses);
        for (int i = classMatches.size() - 1; i >= 0; i--) {
            if (!isBannerView(classMatches.get(i))) {
                classMatches.remove(i);
            }
        }
        return classMatches;
    }

    /**
     * Candidates arrive in breadth-first order, so the shallowest view that is both VISIBLE and
     * banner-sized wins. Returns null if the class cannot be resolved.
     */
    public static View findFirstBannerByClassName(View root, String className, boolean includeSubclasses) {
        List<View> classMatches = findAllByClassName(root, className, includeSubclasses);
        for (View candidate : classMatches) {
            if (candidate.getVisibility() == View.VISIBLE && isBannerView(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Uses the same backward filtering as the banner list, but keeps views inside the MRect size
     * window instead.
     */
    public static List<View> findAllMRectByClassName(View root, String className, boolean includeSubclasses) {
        List<View> classMatches = findAllByClassName(root, className, includeSubclasses);
        for (int i = classMatches.size() - 1; i >= 0; i--) {
            if (!isMRectView(classMatches.get(i))) {
                classMatches.remove(i);
            }
        }
        return classMatches;
    }

    public static View findFirstMRectByClassName(View root, String className, boolean includeSubclasses) {
        List<View> classMatches = findAllByClassName(root, className, includeSubclasses);
        for (View candidate : classMatches) {
            if (candidate.getVisibility() == View.VISIBLE && isMRectView(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The simple-name match list is returned as is, with no size or visibility test applied.
     */
    public static List<View> findAllBannerBySimpleName(View root, String simpleClassName, boolean includeSuperclasses) {
        return findAllBySimpleName(root, simpleClassName, includeSuperclasses);
    }

    /**
     * Views of same-named classes from different packages all qualify before the visibility and
     * banner checks.
     */
    public static View findFirstBannerBySimpleName(View root, String simpleClassName, boolean includeSuperclasses) {
        List<View> simpleMatches = findAllBySimpleName(root, simpleClassName, includeSuperclasses);
        for (View candidate : simpleMatches) {
            if (candidate.getVisibility() == View.VISIBLE && isBannerView(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The simple-name match list is returned as is, with no size or visibility test applied.
     */
    public static List<View> findAllMRectBySimpleName(View root, String simpleClassName, boolean includeSuperclasses) {
        return findAllBySimpleName(root, simpleClassName, includeSuperclasses);
    }

    public static View findFirstMRectBySimpleName(View root, String simpleClassName, boolean includeSuperclasses) {
        List<View> simpleMatches = findAllBySimpleName(root, simpleClassName, includeSuperclasses);
        for (View candidate : simpleMatches) {
            if (candidate.getVisibility() == View.VISIBLE && isMRectView(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Returns null for null input, for an unknown name, or for a class that is not a View;
     * otherwise findFirst does the walk.
     */
    public static View findFirstByClassName(View root, String className, boolean includeSubclasses) {
        if (root == null || className == null) {
            return null;
        }

        Class<? extends View> clazz = resolveViewClass(className);
        if (clazz == null) {
            return null;
        }
        return findFirst(root, clazz, includeSubclasses);
    }

    /**
     * The result is never null; it is empty on null input or an unresolvable name, so callers can
     * iterate without a check.
     */
    public static List<View> findAllByClassName(View root, String className, boolean includeSubclasses) {
        List<View> result = new ArrayList<View>();
        if (root == null || className == null) {
            return result;
        }

        Class<? extends View> clazz = resolveViewClass(className);
        if (clazz == null) {
            return result;
        }
        findAll(root, clazz, includeSubclasses, result);
        return result;
    }

    /**
     * Compares getSimpleName only, so "AdView" matches classes of that name in any package.
     */
    public static List<View> findAllBySimpleName(View root, String simpleClassName, boolean includeSuperclasses) {
        List<View> result = new ArrayList<View>();
        if (root == null || simpleClassName == null) {
            return result;
        }
        Deque<View> queue = new ArrayDeque<View>();
        queue.add(root);
        while (!queue.isEmpty()) {
            // Taking from the front while appending children at the back orders the results by
            // depth, shallowest first.
            View current = queue.removeFirst();
            Class<?> clazz = current.getClass();
            boolean match = clazz.getSimpleName().equals(simpleClassName);
            while (!match && includeSuperclasses && (clazz = clazz.getSuperclass()) != null) {
                match = clazz.getSimpleName().equals(simpleClassName);
            }
            if (match) {
                result.add(current);
            }
            if (current instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) current;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.addLast(group.getChildAt(i));
                }
            }
        }
        return result;
    }

    /**
     * With includeSubclasses, isInstance also accepts subclasses; otherwise exact getClass
     * equality is required. A non-matching view's children are still searched.
     */
    private static View findFirst(View root, Class<? extends View> clazz, boolean includeSubclasses) {
        Deque<View> queue = new ArrayDeque<View>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View current = queue.removeFirst();
            boolean match = includeSubclasses ? clazz.isInstance(current) : current.getClass().equals(clazz);
            if (match) {
                return current;
            }
            if (current instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) current;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.addLast(group.getChildAt(i));
                }
            }
        }
        return null;
    }

    /**
     * A matching ViewGroup is still descended into, so matches nested inside it are collected too,
     * after their ancestors.
     */
    private static void findAll(View root, Class<? extends View> clazz, boolean includeSubclasses, List<View> out) {
        Deque<View> queue = new ArrayDeque<View>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View current = queue.removeFirst();
            boolean match = includeSubclasses ? clazz.isInstance(current) : current.getClass().equals(clazz);
            if (match) {
                out.add(current);
            }
            if (current instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) current;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.addLast(group.getChildAt(i));
                }
            }
        }
    }

    /**
     * Class.forName uses the caller's class loader and may initialize the class. A name that
     * resolves to a class that is not a View yields null, just as a missing class does.
     */
    private static Class<? extends View> resolveViewClass(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            if (View.class.isAssignableFrom(clazz)) {
                return (Class<? extends View>) clazz;
            }
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static boolean isBannerView(View view) {
        if (view == null) {
            return false;
        }
        // Views that are unmeasured or collapsed have zero size and are rejected before any
        // density division.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }

        // Converts pixels to dp; for example, density 2.0 with a 640x100 px view gives 320x50 dp,
        // which meets the first rule.
        float density = view.getContext().getResources().getDisplayMetrics().density;
        float widthDp = view.getWidth() / density;
        float heightDp = view.getHeight() / density;

        // Standard mobile banner
        if (Math.abs(widthDp - 320) < 50 && Math.abs(heightDp - 50) < 25) return true;
        // The generic range below already covers 320x50, 468x60 and 728x90. The explicit rules add
        // cases like 320x100 dp, whose 100 dp height exceeds the 90 dp cap.
        if (Math.abs(widthDp - 320) < 50 && Math.abs(heightDp - 100) < 25) return true;
        // Each rule allows under 50 dp of width and under 25 dp of height deviation. For example,
        // 400x60 dp misses 468x60 by 68 dp in width but still passes the generic range.
        if (Math.abs(widthDp - 468) < 50 && Math.abs(heightDp - 60) < 25) return true;
        if (Math.abs(widthDp - 728) < 50 && Math.abs(heightDp - 90) < 25) return true;

        // More generic banner size range
        return widthDp >= 200 && widthDp <= 900 && heightDp >= 32 && heightDp <= 90;
    }

    private static boolean isMRectView(View view) {
        if (view == null) {
            return false;
        }
        // Unmeasured views are rejected here for the same reason as in isBannerView.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }

        float density = view.getContext().getResources().getDisplayMetrics().density;
        float widthDp = view.getWidth() / density;
        float heightDp = view.getHeight() / density;

        // Standard mobile MREC (300x250)
        boolean widthMatch = Math.abs(widthDp - 300) < 50;
        // Both axes allow under 50 dp of deviation, so 340x290 dp passes while 360x250 fails on
        // width.
        boolean heightMatch = Math.abs(heightDp - 250) < 50;
        
        return widthMatch && heightMatch;
    }
}
