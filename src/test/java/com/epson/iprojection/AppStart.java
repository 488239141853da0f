/*
 * Robolectric test that launches the manifest's launcher activity, grants its permission request,
 * follows the next started activity and prints that screen's view tree to standard output. start
 * drives the flow, launch turns an Intent's component name into a built and set-up activity, and
 * print walks the view hierarchy recursively. It asserts nothing, so it only fails when a step
 * throws, for example when there is no launch intent or an activity's setup crashes.
 */
package com.epson.iprojection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as a user would: the launcher activity from the manifest, "allow" on the
 * permission request, then prints what the screen shows. Run it alone (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager that the test runtime builds from the
        // manifest, so it follows whichever activity is marked as launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        System.out.println("Launcher: " + activity.getClass().getSimpleName());

        // Only the latest permission request is read; if the launcher made several requests,
        // earlier ones go unanswered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("Permission requested: " + String.join(", ", request.requestedPermissions) + " -> allow");
            // Granting in the shadow application makes later permission checks pass; the result
            // callback alone would not change what those checks report.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            // Every requested permission is reported as granted, one result per name, so the array
            // length matches what the callback expects.
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        Intent next;
        // Intents for the system permission dialog are skipped, so next ends up as the first real
        // screen, or null if there is none.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            // the system's permission dialog, answered above
        }
        if (next == null) {
            System.out.println("No screen opened after the permission.");
            return;
        }
        Activity main = launch(next);
        System.out.println("Screen: " + main.getClass().getSimpleName() + "  \"" + main.getTitle() + "\"");
        print(main.getWindow().getDecorView(), "  ");
    }

    /**
     * launch needs an explicit component: getComponent is null for an implicit intent. asSubclass
     * throws ClassCastException for a class that is not an Activity, and setup runs create, start,
     * postCreate, resume and visible in order.
     */
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The view tree, with texts and the drawer's items. */
    private static void print(View v, String indent) {
        // System bar backgrounds and their subtrees are not printed.
        if (v.getId() == android.R.id.statusBarBackground || v.getId() == android.R.id.navigationBarBackground) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        // Views with no id, or id 0, print no name; getResourceEntryName throws for ids that are
        // not in resources, and the name is then left out.
        if (v.getId() != View.NO_ID && v.getId() != 0) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        // Empty texts are skipped so that labels without text add no noise.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            line.append(" (hidden)");
        }
        System.out.println(line);
        // A ListView prints its adapter items through toString instead of its child views, so rows
        // that are not laid out still appear; this needs an adapter to be set.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "  - " + list.getAdapter().getItem(i));
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
