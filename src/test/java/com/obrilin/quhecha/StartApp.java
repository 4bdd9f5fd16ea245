/*
 * Starts the app the way a launcher does and prints every visible text on the first screen and on
 * the screen that one opens next. The launcher activity is found by querying the package manager
 * for a `MAIN`/`LAUNCHER` intent in the app's package. The second screen is built from the intent
 * that `waitForStarted` returns for the first. `collect` walks the view tree depth-first, so texts
 * print in layout order.
 */
package com.obrilin.quhecha;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, under Robolectric, against the backend stand-in, and prints
 * the screen it reaches: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is taken; if the manifest declared none, `get(0)` would
        // throw.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Class names come from the manifest and the started intent, so one test can run whichever
        // screens the app opens.
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        print(screen);
        // Waits for the screen the first one starts, then builds that screen from the same intent.
        Intent next = waitForStarted(screen);
        print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getName() + " " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not `VISIBLE` is skipped together with its whole subtree, since none of
        // its children can appear on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty labels are left out so the printed list holds only text a user would see.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
