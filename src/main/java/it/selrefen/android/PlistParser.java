/*
 * Reads the bundled localdata plist resource into a PlistData holding two lists of FragmentModel,
 * one under the "wall" key and one under "construction", both built by the same parseWall routine.
 * Each fragment entry carries a constructor of dropdown and slider controls and an optional list
 * of numeric ranges, and dropdown elements carry ranges of their own. Small helpers turn plist
 * values into strings, booleans and ints with fixed fallbacks, so a missing or malformed value
 * becomes null, false or 0 instead of an exception.
 */
package it.selrefen.android;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import it.selrefen.android.data.PlistData;
import it.selrefen.android.model.Constructor;
import it.selrefen.android.model.DropDownModel;
import it.selrefen.android.model.FragmentModel;
import it.selrefen.android.model.RangeItemModel;
import it.selrefen.android.model.RangeModel;
import it.selrefen.android.model.SliderModel;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parser for localdata.plist.
 */
public class PlistParser {
    /**
     * Needs SelrefenApplication.get() to be non-null, because the package name used to look up the
     * raw resource id comes from the application instance, which sets that reference before
     * calling here. The plist root must be a dictionary, and the two keys are read independently
     * into the same PlistData.
     */
    public static PlistData parse(Context ctxt) throws ParserConfigurationException, ParseException,
            SAXException, PropertyListFormatException, IOException {
        Resources res = ctxt.getResources();
        String packageName = SelrefenApplication.get().getPackageName();
        NSDictionary root;
        // try-with-resources closes the raw stream once the plist is parsed, whether or not
        // parsing succeeds.
        try (InputStream in = res.openRawResource(res.getIdentifier("raw/localdata", "raw", packageName))) {
            root = (NSDictionary) PropertyListParser.parse(in);
        }
        PlistData data = new PlistData();
        data.wall = parseWall((NSArray) root.get("wall"));
        data.construction = parseWall((NSArray) root.get("construction"));
        return data;
    }

    /**
     * Only dictionary entries become FragmentModel objects; any other entry is skipped.
     */
    private static ArrayList<FragmentModel> parseWall(NSArray wall) {
        NSObject[] objectsArray = wall.getArray();
        ArrayList<FragmentModel> model = new ArrayList<>();
        if (objectsArray != null) {
            for (NSObject obj : objectsArray) {
                if (obj instanceof NSDictionary) {
                    NSDictionary dict = (NSDictionary) obj;
                    FragmentModel fm = new FragmentModel();
                    fm.name = getAsString(dict, "name");
                    fm.SIvalue = getAsString(dict, "SIvalue");
                    NSObject constr = dict.get("constructor");
                    // An entry is kept only when it has a constructor array, so an entry without
                    // one is left out of the result even if it has a name or a range.
                    if (constr != null && constr instanceof NSArray) {
                        fm.constructor = parseConstructor((NSArray) constr);
                        model.add(fm);
                    }
                    // The range is parsed after the model was added to the list, which still works
                    // because the list holds the same object that receives the range.
                    NSObject rang = dict.get("range");
                    if (rang != null && rang instanceof NSArray) {
                        NSObject[] objects = ((NSArray) rang).getArray();
                        ArrayList<RangeItemModel> rangeList = new ArrayList<>();
                        for (NSObject nso : objects) {
                            RangeItemModel rim = parseRange(nso);
                            if (rim != null) {
                                rangeList.add(rim);
                            }
                        }
                        // When no range item could be parsed, fm.range is left at its default
                        // instead of being set to an empty list.
                        if (!rangeList.isEmpty()) {
                            fm.range = rangeList;
                        }
                    }
                }
            }
        }
        return model;
    }

    /**
     * Builds one Constructor whose controls follow the plist order. Each control is added before
     * its fields are filled, so the Constructor holds the same object that is filled in
     * afterwards.
     */
    private static Constructor parseConstructor(NSArray array) {
        Constructor constructor = new Constructor();
        NSObject[] objArr = array.getArray();
        if (objArr != null) {
            for (NSObject obj : objArr) {
                if (obj instanceof NSDictionary) {
                    NSDictionary dict = (NSDictionary) obj;
                    String type = getAsString(dict, "type");
                    // The type is matched ignoring case, so "Dropdown" and "SLIDER" also work; a
                    // missing type gives null, which falls through to the unknown branch.
                    if ("dropdown".equalsIgnoreCase(type)) {
                        DropDownModel ddm = new DropDownModel();
                        constructor.addToModel(ddm);
                        ddm.multi = getAsBoolean(dict, "multi");
                        ddm.defaultValue = getAsString(dict, "defaultValue");
                        ddm.elements = parseDropDownItems(dict.get("elements"));
                    } else if ("slider".equalsIgnoreCase(type)) {
                        SliderModel slider = new SliderModel();
                        constructor.addToModel(slider);
                        slider.fieldName = getAsString(dict, "fieldName");
                        slider.measurement = getAsString(dict, "measurement");
                        slider.name = getAsString(dict, "name");
                        // Slider values are normalised: a step that is zero, negative or
                        // unparsable becomes 1, and negative start or stop values become 0.
                        slider.step = parseInt(dict.get("step"));
                        slider.step = slider.step > 0 ? slider.step : 1;
                        slider.startValue = parseInt(dict.get("startValue"));
                        slider.startValue = slider.startValue >= 0 ? slider.startValue : 0;
                        slider.stopValue = parseInt(dict.get("stopValue"));
                        slider.stopValue = slider.stopValue >= 0 ? slider.stopValue : 0;
                        // Keeps the range from being inverted, e.g. startValue 10 and stopValue 5
                        // end up as 10 and 10.
                        if (slider.stopValue < slider.startValue) {
                            slider.stopValue = slider.startValue;
                        }
                    } else {
                        // Unknown controls are logged and skipped, so the rest of the parse
                        // continues.
                        Log.e(PlistParser.class.getSimpleName(), "Unknown type " + type);
                    }
                }
            }
        }
        return constructor;
    }

    /**
     * Returns null when elements is absent or not an array; otherwise returns one RangeModel per
     * dictionary entry, in plist order.
     */
    private static ArrayList<RangeModel> parseDropDownItems(NSObject obj) {
        ArrayList<RangeModel> list;
        if (obj != null && obj instanceof NSArray) {
            NSObject[] array = ((NSArray) obj).getArray();
            list = new ArrayList<>();
            for (NSObject object : array) {
                if (object instanceof NSDictionary) {
                    NSDictionary dict = (NSDictionary) object;
                    RangeModel model = new RangeModel();
                    model.SIvalue = getAsString(dict, "SIvalue");
                    model.name = getAsString(dict, "name");
                    model.startAt = getAsString(dict, "startAt");
                    NSObject range = dict.get("range");
                    ArrayList<RangeItemModel> rims = new ArrayList<>();
                    // A range may be given either as an array of dictionaries or as a single
                    // dictionary, and both end up in the same list.
                    if (range instanceof NSArray) {
                        NSObject[] ranges = ((NSArray) range).getArray();
                        for (NSObject nso : ranges) {
                            RangeItemModel rim = parseRange(nso);
                            if (rim != null) {
                                rims.add(rim);
                            }
                        }
                    } else if (range instanceof NSDictionary) {
                        RangeItemModel rim = parseRange(range);
                        if (rim != null) {
                            rims.add(rim);
                        }
                    }
                    // An element with no usable range gets null instead of an empty list.
                    if (rims.isEmpty()) {
                        model.ranges = null;
                    } else {
                        model.ranges = rims;
                    }
                    list.add(model);
                }
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Returns null for anything that is not a dictionary; a missing start or finish becomes 0
     * through parseInt.
     */
    private static RangeItemModel parseRange(NSObject nsObject) {
        RangeItemModel range;
        if (nsObject != null && nsObject instanceof NSDictionary) {
            NSDictionary dict = (NSDictionary) nsObject;
            range = new RangeItemModel();
            range.start = parseInt(dict.get("start"));
            range.finish = parseInt(dict.get("finish"));
        } else {
            range = null;
        }
        return range;
    }

    private static String getAsString(NSDictionary dictionary, String key) {
        NSObject value = dictionary.get(key);
        return value == null ? null : value.toString();
    }

    private static boolean getAsBoolean(NSDictionary dictionary, String key) {
        NSObject value = dictionary.get(key);
        // Boolean.valueOf is true only for the text "true" in any letter case, so values such as
        // "yes" or "1" read as false.
        return value == null ? false : Boolean.valueOf(value.toString());
    }

    /**
     * Integers pass through unchanged; anything else is parsed from its text, e.g. "12" gives 12,
     * while "abc" or "1.5" is logged and gives 0, and null also gives 0.
     */
    private static int parseInt(Object obj) {
        int result = 0;
        if (obj != null) {
            if (obj instanceof Integer) {
                result = (Integer) obj;
            } else {
                try {
                    result = Integer.parseInt(obj.toString());
                } catch (Exception e) {
                    Log.e(PlistParser.class.getSimpleName(), "Error while parsing int " + obj.toString(), e);
                }
            }
        }
        return result;
    }
}
