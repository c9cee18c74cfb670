/*
 * List entry whose toString returns name, so an ArrayAdapter row shows the name while range and
 * constructor ride along.
 */
package it.selrefen.android.data;

import com.dd.plist.NSArray;

import java.io.Serializable;

public class AdapterItem implements Serializable {
    public String name;
    public Object range;
    public NSArray constructor;

    @Override
    public String toString() {
        return name;
    }
}
