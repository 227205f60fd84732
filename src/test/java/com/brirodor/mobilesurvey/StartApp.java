/*
 * Finds the app's launcher activity through the package manager and starts it through its
 * lifecycle. It then prints the activity's title and every shown text view, walking the view tree
 * depth first from the content root.
 */
package com.brirodor.mobilesurvey;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone does: the launcher activity that the manifest names, then prints what
 * its screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first activity that matches the launcher intent, and it throws if none
        // matches.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        // The manifest name is fully qualified, so forName can load it; asSubclass throws if the
        // class is not an Activity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().visible().get();
        System.out.println("Screen: " + type.getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A hidden view is skipped along with its whole subtree, so only what the screen shows is
        // printed.
        if (!view.isShown()) {
            return;
        }
        // EditText and Button extend TextView, so they print here under their own class name, with
        // a hint only when one is set.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": text \"" + text.getText()
                    + "\"" + (text.getHint() != null ? ", hint \"" + text.getHint() + "\"" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
