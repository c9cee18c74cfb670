/*
 * Drives the app through Robolectric from a search query to a result's detail screen, then checks
 * the detail's fields, its photo, its page buttons, the favourites menu and the mail share. Each
 * test starts the app through Screens.start, which also starts StubServer, and tearDown stops the
 * server again. The helpers chain together: results runs a fixed query and waits for the
 * ResultFragment list, open taps a row and waits for a new item view, and text, row and photoRes
 * read that view. The main field is set only by results, and every other instance helper reads it,
 * so results must run first.
 */
package it.selrefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.selrefen.android.activity.HtmlActivity;
import it.selrefen.android.activity.MainActivity;
import it.selrefen.android.api.Config;
import it.selrefen.android.fragment.FavouritesFragment;
import it.selrefen.android.fragment.ResultFragment;
import it.selrefen.android.fragment.SelrefenItemFragment;
import it.selrefen.android.util.PrefUtils;
import it.selrefen.stub.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 4, 5 and 6: a result's detail, the favourites and the share of an item.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemTest {

    /**
     * Resource id the item's ImageView is expected to come from when an item has no usable photo;
     * photoRes results are compared against it.
     */
    private static final int NO_PHOTO = R.drawable.no_photo_product_selrefen;

    /**
     * Assigned in results; listOf, open, shown, shows and shareText all dereference it, so calling
     * them before results throws NullPointerException.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no server is left listening when the
        // next test starts its own.
        StubServer.stop();
    }

    /** Runs the query as SearchItemFragment does and returns the list of the ResultFragment. */
    private ListView results() {
        main = Screens.start();
        // The two bind values make the range ids 1 to 8, which covers every row the tests open by
        // position (0 to 4).
        main.query(" ( (data.'id' BETWEEN ? and ?) ) ", new ArrayList<>(Arrays.asList("1", "8")));
        return listOf(ResultFragment.TAG);
    }

    private ListView listOf(String tag) {
        return Screens.await(() -> {
            Fragment f = main.getFragmentManager().findFragmentByTag(tag);
            // Each link of the chain can be missing while a transaction or a load is pending (no
            // fragment, no view, no shown list), and any gap yields null so await tries again;
            // only the first shown ListView under the fragment is used.
            ListView lv = f == null || f.getView() == null || Screens.lists(f.getView()).isEmpty() ? null : Screens.lists(f.getView()).get(0);
            // A list without an adapter has no rows yet, so it is not returned until the adapter
            // is set.
            return lv != null && lv.getAdapter() != null ? lv : null;
        });
    }

    /** Taps the row and returns the shown item's view. */
    private View open(ListView list, int position) {
        // The view shown before the tap is kept so the wait below ends only when a different item
        // view replaces it; otherwise reopening from a list that already shows an item would
        // return the old view at once.
        View before = shown();
        // The click passes no row view and uses the position as the row id as well.
        list.performItemClick(null, position, position);
        return Screens.await(() -> shown() != before ? shown() : null);
    }

    private View shown() {
        Fragment f = main.getFragmentManager().findFragmentByTag(SelrefenItemFragment.TAG);
        // Null while the item fragment is absent or not visible, for example while a list fragment
        // is over it.
        return f != null && f.isVisible() ? f.getView() : null;
    }

    private static String text(View v, int id) {
        // A missing id makes findViewById return null, and the call then throws
        // NullPointerException, which fails the test.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The value of the property row whose label is key. */
    private static String row(View item, String key) {
        ViewGroup content = (ViewGroup) item.findViewById(R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Rows show their label with a trailing colon, so the key "Spessore" matches a row
            // whose key text reads "Spessore:"; the first matching row wins.
            if (text(content.getChildAt(i), R.id.key).equals(key + ":")) {
                return text(content.getChildAt(i), R.id.value);
            }
        }
        // Null when no row carries the label, which the caller's assertEquals reports as a
        // mismatch.
        return null;
    }

    /** The photo's resource id once one is shown: the load resets it to none until it ends. */
    private static int photoRes(View item) {
        ImageView image = (ImageView) item.findViewById(R.id.image);
        // await keeps looping while the ImageView has no drawable; once one is set, the shadow
        // gives the resource id it was created from.
        return Screens.await(() -> image.getDrawable() == null ? null : shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private boolean shows(int menuId) {
        Menu menu = shadowOf(main).getOptionsMenu();
        // The options menu is null until the activity has created it; findItem is expected to find
        // the id, or the call throws.
        return menu != null && menu.findItem(menuId).isVisible();
    }

    private Spanned shareText() {
        // The share item is expected to start a chooser that wraps a SENDTO intent with a bare
        // mailto: address, and the assertions below check both layers.
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The body is cast to Spanned so that its URLSpans can be inspected; a plain String body
        // would make this cast throw.
        return (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void resultTapShowsTheItemItsPhotoAndItsPages() {
        View item = open(results(), 1);

        assertEquals("Parete", main.getTitle().toString());
        assertEquals("PS75 Parete", text(item, R.id.header));
        assertEquals("Parete a singola orditura S75", text(item, R.id.comment));
        assertEquals("Parete con doppia lastra e isolante in lana minerale.", text(item, R.id.desc));
        assertEquals("Applicazioni: Uffici e abitazioni", text(item, R.id.note));
        assertEquals("100 mm", row(item, "Spessore"));
        assertEquals("60 EI", row(item, "Resistenza al fuoco"));
        assertEquals("SI", row(item, "Locali umidi"));
        // Any resource other than the placeholder shows that this row's photo was found.
        assertNotEquals(NO_PHOTO, photoRes(item));

        int[] buttons = {R.id.button_web, R.id.button_spec, R.id.button_manual};
        String[] titles = {"Sito web", "Schede tecniche", "Manuale di applicazione"};
        String[] links = {"http://www.vendor.example/", "http://www.vendor.example/download/schede-tecniche/", "http://www.vendor.example/download/manuali/"};
        for (int i = 0; i < buttons.length; i++) {
            item.findViewById(buttons[i]).performClick();
            // Robolectric only records the intent a click starts, so the page activity is built
            // from that intent to check its title and WebView.
            Activity page = Robolectric.buildActivity(HtmlActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(titles[i], page.getTitle().toString());
            // The WebView is expected to be the first child of the page's content frame.
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(links[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void menuAddsToFavouritesWhichListTheItemAndRefreshOnBack() {
        // Row 4 is the item whose header later reads "PD100 Parete" in the favourites list.
        open(results(), 4);
        shadowOf(main).clickMenuItem(R.id.action_fav);
        assertEquals("Aggiunto ai preferiti", ShadowToast.getTextOfLatestToast());
        // The menu is rebuilt through the main looper, so the swap from the add item to the remove
        // item is awaited rather than read at once.
        assertTrue(Screens.await(() -> shows(R.id.action_rem) && !shows(R.id.action_fav)));

        main.findViewById(R.id.rb_footer_favourites).performClick();
        ListView favourites = listOf(FavouritesFragment.TAG);
        assertEquals("Preferiti", main.getTitle().toString());
        // Robolectric gives each test fresh shared preferences, so the item added above is the
        // only favourite.
        assertEquals(1, favourites.getCount());
        View item = open(favourites, 0);
        assertEquals("PD100 Parete", text(item, R.id.header));
        assertTrue(Screens.await(() -> shows(R.id.action_rem)));

        shadowOf(main).clickMenuItem(R.id.action_rem);
        assertEquals("Rimosso dai preferiti", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.await(() -> shows(R.id.action_fav) && !shows(R.id.action_rem)));
        // What Activity.onBackPressed does; Robolectric's shadow of it only finishes the activity.
        main.getFragmentManager().popBackStackImmediate();
        // The favourites view is taken once the back stack is popped, and the wait checks that it
        // reloads on its return and now shows the empty message instead of the list.
        View list = main.getFragmentManager().findFragmentByTag(FavouritesFragment.TAG).getView();
        assertTrue(Screens.await(() -> list.findViewById(R.id.error_no_fav).isShown()));
        assertFalse(list.findViewById(R.id.list_view).isShown());
    }

    @Test
    public void shareMailsTheItemWithItsPhotoLink() {
        open(results(), 1);
        Spanned body = shareText();

        // The body is trimmed before comparison, so leading and trailing blank lines in the shared
        // text do not matter.
        assertEquals("PS75 Parete\nParete a singola orditura S75\n\nPhoto\n\n"
                + "Parete con doppia lastra e isolante in lana minerale.\nApplicazioni: Uffici e abitazioni", body.toString().trim());
        URLSpan[] links = body.getSpans(0, body.length(), URLSpan.class);
        assertEquals(1, links.length);
        // The only link is the photo, built by filling Config.IMG_PATTERN with the item's photo
        // name.
        assertEquals(String.format(Config.IMG_PATTERN, "sistema_b"), links[0].getURL());
    }

    @Test
    public void missingCodeValuesAndPhotoAndNoFavourites() {
        ListView results = results();
        // Row 0 has no code, so its header holds only the type name.
        assertEquals("Parete", text(open(results, 0), R.id.header));

        View item = open(results, 2);
        assertEquals("Parete", text(item, R.id.header));
        // Property values that are missing are shown as N/A rather than left blank.
        assertEquals("N/A", row(item, "Peso"));
        assertEquals("N/A", row(item, "Spessore"));
        assertEquals(NO_PHOTO, photoRes(item));
        Spanned body = shareText();
        // With no photo, the shared body drops the photo section and goes straight from the
        // comment to the description.
        assertEquals("Parete\nParete fonoassorbente S75\n\nParete con lastre forate per la correzione acustica.\n"
                + "Applicazioni: Scuole e sale riunioni", body.toString().trim());
        assertEquals(0, body.getSpans(0, body.length(), URLSpan.class).length);

        assertEquals(NO_PHOTO, photoRes(open(results, 3)));
        // A row recycled for an item without a photo drops the load of its last photo.
        View row = results.getAdapter().getView(1, null, results);
        results.getAdapter().getView(2, row, results);
        // A null loading URI means the row's ImageView no longer waits for row 1's photo, so a
        // late load cannot overwrite the placeholder.
        assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.image)));
        // The item map is copied so that the adapter's own row is left unchanged; PHOTO is then
        // set to a name with no image behind it.
        HashMap<String, String> missing = new HashMap<>((HashMap<String, String>) results.getAdapter().getItem(1));
        missing.put("PHOTO", "missing");
        View before = shown();
        main.showResultItem(missing);
        // The same change-detecting wait as in open, because showResultItem replaces the item
        // fragment.
        assertEquals(NO_PHOTO, photoRes(Screens.await(() -> shown() != before ? shown() : null)));

        // Nothing was added in this test, so the favourites tab must show its empty message.
        assertTrue(PrefUtils.loadFavourites().isEmpty());
        main.findViewById(R.id.rb_footer_favourites).performClick();
        assertTrue(Screens.await(() -> {
            Fragment f = main.getFragmentManager().findFragmentByTag(FavouritesFragment.TAG);
            return f != null && f.getView() != null && f.getView().findViewById(R.id.error_no_fav).isShown();
        }));
    }
}
