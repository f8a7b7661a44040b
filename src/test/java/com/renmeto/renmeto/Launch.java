/*
 * Runs the app in a single Robolectric test, with the main looper advanced in 100 ms slices.
 * Between slices it starts at most one recorded activity and one recorded service, so the screen
 * the app navigates to becomes the current one. At the end it reports that last activity's visible
 * views and saves a drawing of its decor view.
 */
package com.renmeto.renmeto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the launcher activity, or -Dlaunch.activity with
 * -Dlaunch.extras="name=text,count:int=1,aid:long=2", as the host does, with the server
 * replacement; follows the screens the app opens and runs the services it starts until it
 * settles (-Dlaunch.seconds of app time, default 8), prints the visible texts of the last screen and writes -Dlaunch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * A class rule, so the server replacement wraps the whole test class rather than each test
     * method.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // An empty property means the launcher activity of the app's own package is resolved
        // instead.
        String name = System.getProperty("launch.activity", "");
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first match, and throws IndexOutOfBoundsException if the package declares
            // no launcher activity.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
            name = info.activityInfo.name;
        }
        // Setting the class name makes the intent explicit while keeping ACTION_MAIN and, when
        // resolved, the launcher category.
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        // Entries are split on commas, so a value cannot contain one; an empty property splits to
        // a single empty entry, which is skipped.
        for (String extra : System.getProperty("launch.extras", "").split(",")) {
            if (extra.isEmpty()) continue;
            // Splits at the first '=' only, so "count:int=1" gives key "count:int" and value "1";
            // an entry without '=' makes indexOf return -1 and substring throw.
            String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            // The suffix is stripped before the put, so "count:int=1" becomes the int extra
            // "count" = 1; a non-numeric value throws NumberFormatException.
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else intent.putExtra(key, value);
        }
        Activity current = start(intent);
        // Ten 100 ms steps per second, so the default of 8 gives 80 steps of app time.
        long steps = Long.parseLong(System.getProperty("launch.seconds", "8")) * 10;
        for (long i = 0; i < steps; i++) {
            // idleFor only moves the looper's virtual clock; the real sleep gives work on other
            // threads wall time to deliver before the next slice.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            // Each call consumes one recorded intent, so a second start in the same slice waits
            // for the next step; intents without a component are dropped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The previous activity is simply replaced, not paused or stopped.
            if (next != null && next.getComponent() != null) current = start(next);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) startService(service);
        }
        System.out.println("SCREEN " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        print(current.getWindow().getDecorView());
        View root = current.getWindow().getDecorView();
        // A zero-sized decor view makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, whose folder must already exist.
        String png = System.getProperty("launch.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + png);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the component is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so the screen is laid out before the
        // looper runs again.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Robolectric only records a started service: create it and run its start command. */
    private static void startService(Intent intent) throws ClassNotFoundException {
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // Each start builds a new instance with flags 0 and start id 1, so nothing carries over
        // between starts of the same service.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree; the rest is walked depth-first in
        // child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Buttons and edit fields are TextViews too, so their non-empty texts print as well.
            if (text != null && text.length() > 0) System.out.println("TEXT " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
