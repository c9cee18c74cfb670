/*
 * Holds an ordered list of BaseModel elements; the list is created on the first addToModel call
 * and stays null until then.
 */
package it.selrefen.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Constructor implements Serializable {

    public ArrayList<BaseModel> elems;

    public void addToModel(BaseModel model){
        if(elems == null){
            elems = new ArrayList<>();
        }

        elems.add(model);
    }

}
