/*
 * Update metadata read from the getDbUrl reply: a timestamp and the database file's server path.
 */
package it.selrefen.android.api;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
    public long timestamp;
    public String filepath;
}
