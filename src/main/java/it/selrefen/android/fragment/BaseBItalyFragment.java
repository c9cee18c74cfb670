/*
 * Base fragment that starts HtmlActivity with a title and an address, passed under its TITLE and
 * LINK extras; the int overload first reads the title from a string resource.
 */
package it.selrefen.android.fragment;

import android.app.Fragment;
import android.content.Intent;

import it.selrefen.android.activity.HtmlActivity;

public abstract class BaseBItalyFragment extends Fragment {

    protected void showHtmlActivity(String title, String link) {
        Intent intent = new Intent(getActivity(), HtmlActivity.class);
        intent.putExtra(HtmlActivity.TITLE, title);
        intent.putExtra(HtmlActivity.LINK, link);
        startActivity(intent);
    }

    protected void showHtmlActivity(int titleRes, String link) {
        showHtmlActivity(getString(titleRes), link);
    }
}
