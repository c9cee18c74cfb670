/*
 * Narrows the generic pair to string keys and string values only.
 */
package it.selrefen.android.util;

public class KeyValuePair  extends BaseKeyValuePair< String, String>{
	/**
	 * C'tors
	 */
	public KeyValuePair(){}
	
	public KeyValuePair(final String key, final String value){
		super(key, value);
	}
	

}
