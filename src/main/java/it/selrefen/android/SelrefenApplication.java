/*
 * Holds application-wide state: a static reference to itself, the REST API client built on
 * Retrofit with Gson, and the PlistData parsed from the bundled plist at start-up. It also applies
 * the user's chosen locale to the app resources on creation and after every configuration change,
 * and initialises the shared image loader.
 */
package it.selrefen.android;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;

import com.dd.plist.PropertyListFormatException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.selrefen.android.api.Config;
import it.selrefen.android.api.SelrefenApiService;
import it.selrefen.android.data.PlistData;
import it.selrefen.android.model.FragmentModel;
import it.selrefen.android.util.ImageLoaderCfg;
import it.selrefen.android.util.PrefUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Application to get context everywhere.
 */
public class SelrefenApplication extends Application {
    /**
     * Set in onCreate, so get() returns null before that.
     */
    private static SelrefenApplication instance;
    private Gson gson = new GsonBuilder().create();
    /**
     * Built when the instance is constructed, so api is ready before onCreate runs.
     */
    private RestAdapter selrefenRestAdapter = new RestAdapter.Builder()
            .setEndpoint(Config.API_SERVER)
            .setConverter(new GsonConverter(gson))
            .setLogLevel(Config.DEFAULT_LOG_LEVEL)
            .build();
    public final SelrefenApiService api = selrefenRestAdapter.create(SelrefenApiService.class);
    /**
     * Stays null when parsing fails, which is why the getters below check it.
     */
    private PlistData data;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before PlistParser.parse, which reads the package name through get().
        instance = this;
        // Any parse failure is only printed; start-up continues with data left null.
        try {
            data = PlistParser.parse(this);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (PropertyListFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The locale is reapplied on every configuration change because a system change would
        // otherwise replace the language chosen in the app.
        refreshLocale();
        ImageLoaderCfg.initialize(getApplicationContext());
        ImageLoader.getInstance().init(ImageLoaderCfg.Default);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLocale();
    }

    /**
     * The stored language code becomes both the JVM default Locale and the locale of the base
     * context resources. setLocale exists only from API 17, so older versions assign the field
     * instead.
     */
    public void refreshLocale() {
        Configuration config = new Configuration();
        String localeName = loadLocaleString();
        Locale locale = new Locale(localeName);
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    public String loadLocaleString() {
        // Falls back to "it" when no language has been saved.
        return PrefUtils.getStringPreference(Config.LOCALE_KEY, "it");
    }

    public static SelrefenApplication get() {
        return instance;
    }

    public ArrayList<FragmentModel> getWall() {
        return data == null ? null : data.wall;
    }

    public ArrayList<FragmentModel> getConstruction() {
        return data == null ? null : data.construction;
    }
}
