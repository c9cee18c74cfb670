/*
 * Downloads the language-specific database before the main screen can be used. It first asks the
 * API for the database file path for the current locale, then downloads that file into a directory
 * under the cache dir. It then stores the file's absolute path in preferences and starts
 * MainActivity as the only activity in a new task. Any failure along the way shows a dialog that
 * either retries from the first step or closes the activity.
 */
package it.selrefen.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import it.selrefen.android.R;
import it.selrefen.android.SelrefenApplication;
import it.selrefen.android.api.Config;
import it.selrefen.android.api.UpdateResponse;
import it.selrefen.android.util.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Splash activity which controls updating databases.
 */
public class SplashActivity extends BaseBItalyActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splashscreen_activity);

        // Starts the two-step download using the localeName value.
        loadUrl(localeName);
    }

    private void loadUrl(String localeName) {
        // The call is asynchronous: success moves on to the file download, and failure shows the
        // retry dialog.
        SelrefenApplication.get().api.getDbUrl(localeName, new Callback<UpdateResponse>() {
            @Override
            public void success(UpdateResponse updateResponse, Response response) {
                Log.d(TAG, "Database url was loaded successfully");
                loadDatabase(updateResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Error while loading database URL", error);
                showErrorDialog();
            }
        });
    }

    private void loadDatabase(UpdateResponse response) {
        String filePath;
        // One leading slash is removed so the path is relative, e.g. "/db/it.sqlite" becomes
        // "db/it.sqlite"; replaceFirst touches only the first slash, which here is the leading
        // one.
        if (response.filepath.startsWith("/")) {
            filePath = response.filepath.replaceFirst("/", "");
        } else {
            filePath = response.filepath;
        }
        // A final copy so the callback can use it to derive the file name.
        final String path = filePath;
        SelrefenApplication.get().api.getDb(filePath, new Callback<Response>() {
            @Override
            public void success(Response downloaded, Response callResponse) {
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    File dir = new File(getCacheDir(), Config.FILE_DIR);
                    // mkdir creates only the last directory level, and failing to create it ends
                    // the attempt with the error dialog.
                    if (!dir.exists() && !dir.mkdir()) {
                        Log.e(TAG, "Error while creation directory databases");
                        showErrorDialog();
                        return;
                    }
                    String[] temp = path.split("/");
                    // The file is named after the last path segment, e.g. "db/it.sqlite" gives
                    // "it.sqlite".
                    String fileName = temp[temp.length - 1];
                    File db = new File(dir, fileName);
                    // Any earlier file with that name is removed so the new download replaces it
                    // completely.
                    if (db.exists()) {
                        db.delete();
                    }
                    if (!db.createNewFile()) {
                        Log.e(TAG, "Error while creation file databases");
                        showErrorDialog();
                        return;
                    }
                    inputStream = downloaded.getBody().in();
                    fos = new FileOutputStream(db);
                    IOUtils.copy(inputStream, fos);
                    // The path is saved synchronously before MainActivity starts, because
                    // readDBFile there reads it from preferences.
                    PrefUtils.saveIntoPrefsSynch(Config.FILE_PATH_KEY, db.getAbsolutePath());
                    showApplicationActivity();
                } catch (IOException e) {
                    Log.e(TAG, "Error while saving database file", e);
                    showErrorDialog();
                } finally {
                    // Both streams are closed on every path, including the early returns and
                    // exceptions.
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(fos);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Error while loading database", error);
                showErrorDialog();
            }
        });
    }

    private void showApplicationActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Combined with NEW_TASK, CLEAR_TASK removes the splash and any older activities, so
        // pressing back in MainActivity leaves the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }

    private void showErrorDialog() {
        // Not cancelable, so the user has to choose: Cancel closes the splash, and OK restarts
        // from the URL request with the stored locale.
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(getString(R.string.error_while_loading_db))
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadUrl(loadLocaleString());
                    }
                }).show();
    }
}
