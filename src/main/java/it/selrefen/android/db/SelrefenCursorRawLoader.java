/*
 * Background loader for the cursor of one raw SQL query on a given database file. create sets the
 * query text and arguments on the concrete subclass that does the loading, while this class
 * follows the loader life cycle: it caches the cursor, delivers it, closes the cursors it replaces
 * and closes the helper on reset.
 */
package it.selrefen.android.db;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Loads the cursor of a raw query on a database file in the background.
 */
public abstract class SelrefenCursorRawLoader extends AsyncTaskLoader<Cursor> {

    /**
     * Opens the file by its absolute path at version 1; the empty onCreate and onUpgrade mean no
     * schema is ever built or migrated.
     */
    protected final SQLiteOpenHelper openHelper;
    protected final ContentObserver mObserver;
    protected String mSql;
    protected String[] mArgs;
    private Cursor mCursor;

    public SelrefenCursorRawLoader(Context context, File dbFile) {
        super(context);
        mObserver = new ForceLoadContentObserver();
        openHelper = new SQLiteOpenHelper(context, dbFile.getAbsolutePath(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SelrefenCursorRawLoader create(Context context, File dbFile, String sql, String[] args) {
        // Always builds a SelrefenCursorLoaderOld, whatever the caller passes.
        SelrefenCursorRawLoader loader = new SelrefenCursorLoaderOld(context, dbFile);
        loader.mSql = sql;
        loader.mArgs = args;
        return loader;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        // After a reset nobody takes the cursor, so it is closed here instead of being left open.
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor old = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        // The old cursor is closed only after the new one is delivered, and never when the same
        // cursor is delivered again, as onStartLoading does.
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        // Reloads when a content change was flagged while stopped, or when no cursor has been
        // loaded yet.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // A cancelled load's cursor goes to onCanceled, which closes it.
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        onCanceled(mCursor);
        mCursor = null;
        openHelper.close();
    }
}
