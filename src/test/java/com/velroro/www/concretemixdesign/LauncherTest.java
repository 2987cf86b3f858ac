/*
 * Resolves the app's launch intent through the package manager, builds and sets up that activity
 * under Robolectric, and prints every visible non-empty text on its window. It then checks that
 * the bottom navigation bar exists with the home item selected, and that the collected text
 * contains "Blog". The walk in collectTexts feeds both the printed dump and the last assertion.
 */
package com.velroro.www.concretemixdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the manifest's launcher activity, as the device would, and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsHomeWithItsBottomBar() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage reads the manifest's launcher entry; with none declared it
        // returns null, and the next line would then throw a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name, and asSubclass throws ClassCastException if it is not an
        // Activity; setup() runs create, start, resume and visible, so the views exist before they
        // are read.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Starting at the decor view covers the whole window, not just the content layout.
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":\n" + texts);

        BottomNavigationView bar = activity.findViewById(R.id.nav_view);
        assertNotNull(bar);
        assertEquals(R.id.navigation_home, bar.getSelectedItemId());
        // Only visible views are collected, so this passes only if a visible text view shows Blog.
        assertTrue(texts.toString().contains("Blog"));
    }

    /**
     * Depth-first, pre-order walk. A view that is not VISIBLE cuts off its whole subtree, so no
     * child of a hidden parent is read. Each TextView with non-empty text adds one indented line.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
