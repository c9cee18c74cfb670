/*
 * Checks the app's launch. The first test checks that the splash asks the server for the Italian
 * locale's update, saves the download under the cache directory, and opens a main screen that
 * shows both type lists. The second starts the splash with no server running and checks the error
 * dialog: its positive button retries and reaches MainActivity, and its negative button closes the
 * splash. tearDown stops StubServer after each test.
 */
package it.selrefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import it.selrefen.android.activity.MainActivity;
import it.selrefen.android.activity.SplashActivity;
import it.selrefen.android.api.Config;
import it.selrefen.android.util.PrefUtils;
import it.selrefen.stub.StubServer;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1: the splash downloads the locale's database and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void splashDownloadsTheDatabaseAndOpensTheMainScreen() {
        MainActivity main = Screens.start();

        // StubServer keeps the path and query of every request, so the download call can be
        // checked after the fact.
        assertTrue(StubServer.requests().contains("/v1/update?locale=it"));
        // The splash stores the saved file's path under Config.FILE_PATH_KEY.
        File db = new File(PrefUtils.getStringPreference(Config.FILE_PATH_KEY));
        assertEquals(new File(main.getCacheDir(), "databases/it.sqlite"), db);
        assertTrue(db.length() > 0);
        // The lambda gives 2 once both lists are shown and null before that, so await waits for
        // the main screen to load.
        assertEquals(2, Screens.await(() -> Screens.lists(main.getWindow().getDecorView()).size() == 2 ? 2 : null).intValue());
    }

    @Test
    public void serverDownShowsAnErrorThatRetriesOrCloses() {
        // Stopped before the splash starts, so its first download fails.
        StubServer.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) Screens.await(ShadowDialog::getLatestDialog);

        // The server is started again before the retry is pressed, so the second attempt succeeds
        // and the splash goes on to MainActivity.
        StubServer.start();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Screens.await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        StubServer.stop();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getLatestDialog still returns the first dialog until a new one is shown, so the wait
        // accepts only a different dialog.
        AlertDialog second = (AlertDialog) Screens.await(() -> ShadowDialog.getLatestDialog() != dialog ? ShadowDialog.getLatestDialog() : null);
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button is expected to finish the splash, which await picks up through
        // isFinishing.
        assertTrue(Screens.await(again::isFinishing));
    }
}
