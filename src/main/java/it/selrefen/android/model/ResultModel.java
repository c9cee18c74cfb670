/*
 * Serializable type with no fields or behaviour of its own.
 */
package it.selrefen.android.model;

import java.io.Serializable;

public class ResultModel implements Serializable{

}
