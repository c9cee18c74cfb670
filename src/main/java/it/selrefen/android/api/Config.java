/*
 * Holds shared constants: bundle keys, the API base address, the image URL template, the database
 * directory name and the default REST log level. The selrefen.server system property can replace
 * the base address.
 */
package it.selrefen.android.api;

import retrofit.RestAdapter;

public abstract class Config {

    public static final String LOCALE_KEY = "LOCALE_KEY";
    public static final String FILE_PATH_KEY = "FILE_PATH_KEY";

    // Server API; the system property selrefen.server points it at another server
    public static final String API_SERVER = System.getProperty("selrefen.server", "http://203.0.113.1:3333");
    public static final String ALLOWED_URI_CHARS = "@&$=*+-_.,:;!?()/~'";

    /**
     * String.format(IMG_PATTERN, "abc") yields API_SERVER + "/images/abc.jpg", so images follow
     * whatever server the property chose.
     */
    public static final String IMG_PATTERN = API_SERVER + "/images/%s.jpg";

    public static final String FILE_DIR = "databases";
    public static final RestAdapter.LogLevel DEFAULT_LOG_LEVEL = RestAdapter.LogLevel.NONE;

}
