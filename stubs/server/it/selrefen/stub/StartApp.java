// The start command's run of the app under Robolectric, its host here: not a test.
package it.selrefen.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import it.selrefen.android.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server and the manifest's launcher activity, waits for the main screen and
 * prints what it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = Screens.await(() -> shadowOf(splash).getNextStartedActivity());
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Screens.await(() -> !Screens.lists(main.getWindow().getDecorView()).isEmpty());
        System.out.println("Started " + main.getClass().getSimpleName() + ": " + main.getTitle());
        for (ListView list : Screens.lists(main.getWindow().getDecorView())) {
            System.out.println("List:");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("  " + list.getAdapter().getItem(i));
            }
        }
        StubServer.stop();
    }
}
