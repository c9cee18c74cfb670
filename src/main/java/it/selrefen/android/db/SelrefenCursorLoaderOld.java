/*
 * Loader variant that runs the SQL and arguments held in mSql and mArgs against the readable
 * database of openHelper. It then registers mObserver on the returned cursor so that later content
 * changes reach the loader.
 */
package it.selrefen.android.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.io.File;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class SelrefenCursorLoaderOld extends SelrefenCursorRawLoader {

    public SelrefenCursorLoaderOld(Context context, File dbFile) {
        super(context, dbFile);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor;
        cursor = rawQuery(mSql, mArgs);
        if (cursor != null) {
            // Ensure the cursor window is filled
            cursor.getCount();
            // Only a non-null cursor gets the observer; a null result is returned as is, with
            // nothing registered.
            registerContentObserver(cursor);
        }

        return cursor;
    }

    private void registerContentObserver(Cursor cursor) {
        cursor.registerContentObserver(mObserver);
    }

}
