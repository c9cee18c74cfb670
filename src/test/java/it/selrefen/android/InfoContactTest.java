/*
 * Robolectric tests that drive the main screen through its footer tabs. They open an Info row in
 * the page viewer, switch the language in the settings list and check that the restart reloads
 * both data and labels, and send the contact form to a local stub server. A helper follows each
 * started activity by reading the next started intent from the starting activity's shadow and
 * building the target from it, and Screens.await is used wherever a result arrives asynchronously.
 */
package it.selrefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import it.selrefen.android.activity.HtmlActivity;
import it.selrefen.android.activity.MainActivity;
import it.selrefen.android.activity.SettingsActivity;
import it.selrefen.android.activity.SplashActivity;
import it.selrefen.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 7, 8 and 9: the Info rows, the language setting and the contact form.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoContactTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Waits for a recorded activity start, checks its target class, then builds that activity
        // through its full setup.
        Intent intent = Screens.await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static WebView webView(Activity a) {
        // HtmlActivity sets a bare WebView as its content view, so it is the first child of the
        // content frame.
        return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The Info tab's rows: the info_list titles, then the language row. */
    private static ViewGroup infoRows(MainActivity main) {
        main.findViewById(R.id.rb_footer_info).performClick();
        // Waits for the Info fragment's content group to appear after the tab switch.
        return Screens.await(() -> (ViewGroup) main.findViewById(R.id.content));
    }

    /**
     * Takes the last TextView child and skips children of other types.
     */
    private static TextView lastRow(ViewGroup rows) {
        TextView last = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView) {
                last = (TextView) rows.getChildAt(i);
            }
        }
        return last;
    }

    @Test
    public void infoRowOpensItsPageWithItsTitle() {
        MainActivity main = Screens.start();
        TextView row = (TextView) infoRows(main).getChildAt(1); // after the top divider
        assertEquals("Azienda", row.getText().toString());

        row.performClick();
        HtmlActivity page = next(main, HtmlActivity.class);
        assertEquals("Azienda", page.getTitle().toString());
        assertEquals("http://www.vendor.example/", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void appliedLanguageReloadsTheDatabaseAndTheLabels() {
        MainActivity main = Screens.start();
        TextView langRow = lastRow(infoRows(main));
        assertEquals(main.getString(R.string.change_lang), langRow.getText().toString());
        langRow.performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);

        ListView list = (ListView) settings.findViewById(R.id.list_view);
        // The first row starts ticked; clicking the second row must move the tick there.
        View it = list.getChildAt(0);
        View ro = list.getChildAt(1);
        assertEquals(View.VISIBLE, it.findViewById(R.id.checkmark).getVisibility());
        ro.performClick();
        // The tick moves asynchronously, so the test waits for it before checking that the first
        // row lost it.
        Screens.await(() -> list.getChildAt(1).findViewById(R.id.checkmark).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.checkmark).getVisibility());

        StubServer.clear();
        settings.findViewById(R.id.button_apply).performClick();
        // Apply must start the splash, and the splash must then start the main screen.
        SplashActivity splash = next(settings, SplashActivity.class);
        MainActivity again = next(splash, MainActivity.class);

        assertTrue(StubServer.requests().toString(), StubServer.requests().contains("/v1/update?locale=ro"));
        // Returns null until the restarted screen shows two lists, then takes the first one.
        ListView walls = Screens.await(() -> Screens.lists(again.getWindow().getDecorView()).size() == 2
                ? Screens.lists(again.getWindow().getDecorView()).get(0) : null);
        assertEquals("Perete", walls.getItemAtPosition(0).toString());
        // The footer label shows that the strings were reloaded for the new locale, not only the
        // data.
        assertEquals("Căutare", ((TextView) again.findViewById(R.id.rb_footer_search)).getText().toString());
    }

    /** Opens the Contact tab and returns its Send button. */
    private static Button contactForm(MainActivity main) {
        main.findViewById(R.id.rb_footer_contact).performClick();
        return Screens.await(() -> (Button) main.findViewById(R.id.btn_send));
    }

    /**
     * The company is always set to the same fixed text; the other four fields come from the
     * arguments.
     */
    private static void fill(MainActivity main, String name, String email, String phone, String message) {
        ((TextView) main.findViewById(R.id.name)).setText(name);
        ((TextView) main.findViewById(R.id.company)).setText("ACME");
        ((TextView) main.findViewById(R.id.email)).setText(email);
        ((TextView) main.findViewById(R.id.phone)).setText(phone);
        ((TextView) main.findViewById(R.id.message)).setText(message);
    }

    @Test
    public void messageIsSentAndTheFormCleared() {
        MainActivity main = Screens.start();
        Button send = contactForm(main);
        fill(main, "Ana", "ana@example.com", "", "Hello");
        send.performClick();
        // Send is disabled at once while the request is in flight, and enabled again when the
        // answer arrives.
        assertFalse(send.isEnabled());

        Screens.await(send::isEnabled);
        assertEquals(main.getString(R.string.contact_us_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.messages().size());
        String body = StubServer.messages().get(0);
        // Each JSON field is checked on its own, so field order does not matter; the empty phone
        // is not checked.
        assertTrue(body, body.contains("\"name\":\"Ana\"") && body.contains("\"email\":\"ana@example.com\"")
                && body.contains("\"company\":\"ACME\"") && body.contains("\"message\":\"Hello\""));
        // A successful send empties all five fields.
        for (int id : new int[]{R.id.name, R.id.company, R.id.email, R.id.phone, R.id.message}) {
            assertEquals("", ((TextView) main.findViewById(id)).getText().toString());
        }

        // The answer comes after the user has left the tab: its toast still shows.
        fill(main, "Ana", "ana@example.com", "", "Again");
        send.performClick();
        // Switching to the search tab and running the pending transaction makes the contact
        // fragment leave before the answer comes.
        main.findViewById(R.id.rb_footer_search).performClick();
        main.getFragmentManager().executePendingTransactions();
        // Toasts shown so far are dropped, so the toast checked below can only come from the
        // second answer.
        ShadowToast.reset();
        Screens.await(send::isEnabled);
        assertEquals(2, StubServer.messages().size());
        assertEquals(main.getString(R.string.contact_us_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formChecksAndServerDown() {
        MainActivity main = Screens.start();
        Button send = contactForm(main);

        // A name made only of a space counts as empty, so the input is checked after trimming.
        fill(main, " ", "ana@example.com", "", "Hello");
        send.performClick();
        assertEquals(main.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        // With no email, a phone made only of a space also counts as missing.
        fill(main, "Ana", "", " ", "Hello");
        send.performClick();
        assertEquals(main.getString(R.string.enter_mail_phone), ShadowToast.getTextOfLatestToast());
        // A phone alone is enough contact, so the check moves on to the empty message.
        fill(main, "Ana", "", "0123", "");
        send.performClick();
        assertEquals(main.getString(R.string.enter_message), ShadowToast.getTextOfLatestToast());
        // Failed checks neither disable Send nor send anything.
        assertTrue(send.isEnabled());
        assertTrue(StubServer.messages().isEmpty());

        // With the server down the send fails: the error toast shows, the form keeps its text, and
        // the button is enabled again with its send label.
        StubServer.stop();
        fill(main, "Ana", "", "0123", "Hello");
        send.performClick();
        assertFalse(send.isEnabled());
        Screens.await(send::isEnabled);
        assertEquals(main.getString(R.string.error_contact_us), ShadowToast.getTextOfLatestToast());
        assertEquals("Hello", ((TextView) main.findViewById(R.id.message)).getText().toString());
        assertEquals(main.getString(R.string.send), send.getText().toString());
    }
}
