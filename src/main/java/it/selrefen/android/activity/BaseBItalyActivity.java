/*
 * Base activity for the app's screens. On creation it caches the locale name from the application
 * object. It offers helpers to set the title, to swap or stack fragments in R.id.container, to pop
 * the fragment back stack and to restart the task from the splash screen. Both fragment helpers go
 * through one private commit step, so a back-stack entry always has the fragment's tag as its
 * name.
 */
package it.selrefen.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import it.selrefen.android.R;
import it.selrefen.android.SelrefenApplication;

/**
 * Base activity: the saved locale, the title and the fragments of the container.
 */
public abstract class BaseBItalyActivity extends Activity {

    /**
     * Read once in onCreate, so it does not follow a later locale change until the activity is
     * created again.
     */
    protected String localeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localeName = loadLocaleString();
    }

    public String loadLocaleString() {
        return SelrefenApplication.get().loadLocaleString();
    }

    /**
     * A null title shows the application's own.
     */
    public void setActionBarTitle(String title) {
        setTitle(title == null ? getString(R.string.app_name) : title);
    }

    /**
     * Swaps the container's content. A back-stack entry is named by its tag.
     */
    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        commit(getFragmentManager().beginTransaction().replace(R.id.container, fragment, tag), tag, addToBackStack);
    }

    /**
     * Puts the fragment over the current one, which stays hidden below it.
     */
    public void replaceFragmentOver(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment current = getFragmentManager().findFragmentById(R.id.container);
        if (current != null) {
            ft.hide(current);
        }
        // When the entry is on the back stack, popping it reverses both the add and the hide, so
        // the covered fragment shows again.
        commit(ft.add(R.id.container, fragment, tag), tag, addToBackStack);
    }

    private void commit(FragmentTransaction ft, String tag, boolean addToBackStack) {
        if (addToBackStack) {
            // The entry is named by the tag, which is what removeFromBackStack looks up.
            ft.addToBackStack(tag);
        }
        // commit is asynchronous: the change runs on a later main-thread pass, and it throws if
        // called after the activity has saved its state.
        ft.commit();
    }

    /**
     * Pops the entry named tag and all above it.
     */
    public void removeFromBackStack(String tag) {
        // The pop runs synchronously; if no entry has this name, nothing is popped.
        getFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void clearBackStack() {
        // A null name with the inclusive flag pops every entry, leaving only fragments that were
        // added without a back-stack entry.
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Restarts the splash, which loads the database of the saved locale.
     */
    public void showSplashScreenActivity() {
        SelrefenApplication.get().refreshLocale();
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK finishes every activity of the task, this one
        // included, so the splash starts alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
