/*
 * Helpers shared by the tests. start runs the app the way a user opens it: StubServer first, then
 * the splash, then MainActivity built from the intent that the splash starts. await polls the main
 * looper until a value appears, so work posted from background threads reaches the main thread.
 * lists walks a view tree and collects its shown list views. The class holds no state and is not
 * meant to be instantiated.
 */
package it.selrefen.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import it.selrefen.android.activity.MainActivity;
import it.selrefen.android.activity.SplashActivity;
import it.selrefen.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;

/**
 * Runs the app as a user starts it, and waits for work that the app does on other threads.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper until the value is there (not null, not false), for 20 seconds at most.
     */
    public static <T> T await(Supplier<T> value) {
        // 20000 ms is the 20 s limit.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs every task queued on the main looper, so callbacks posted by background threads
            // since the last pass are delivered before the value is read.
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // The Boolean.FALSE check lets a Supplier<Boolean> wait on a condition; any other
            // non-null value, 0 included, ends the wait.
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            // The deadline is checked after the value is read, so the value is always tried at
            // least once.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                // The 20 ms pause lets background threads progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test rather than returning without a value.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the stand-in server and the splash, and opens the activity the splash starts.
     */
    public static MainActivity start() {
        // The server must be up before the splash starts its download.
        StubServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The shadow records the intent the splash starts once its work is done, and await runs
        // the looper until that happens.
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        // MainActivity is built with that same intent, so it receives whatever extras the splash
        // put in it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * The shown list views below the view, in layout order.
     */
    public static List<ListView> lists(View view) {
        List<ListView> result = new ArrayList<>();
        // Hidden ListViews are skipped, and a ListView's own children are never searched; groups
        // are walked depth-first, in child order.
        if (view instanceof ListView && view.isShown()) {
            result.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
