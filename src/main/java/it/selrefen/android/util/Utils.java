/*
 * Helper that copies every row of a cursor into a list of maps keyed by column name.
 */
package it.selrefen.android.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

public class Utils {

    /**
     * One map a row, from column name to its text.
     */
    public static ArrayList<HashMap<String, String>> readCursor(Cursor cursor) {
        ArrayList<HashMap<String, String>> result = new ArrayList<>();
        // Rewinds to before the first row so every row is read whatever the current position; the
        // cursor is left past the last row and stays open.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // If two columns share a name, the later column's value wins.
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            result.add(row);
        }
        return result;
    }
}
