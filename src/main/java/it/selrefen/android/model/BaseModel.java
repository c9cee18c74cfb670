/*
 * Empty serializable supertype shared by the elements a Constructor holds.
 */
package it.selrefen.android.model;

import java.io.Serializable;

public abstract class BaseModel implements Serializable{

}
