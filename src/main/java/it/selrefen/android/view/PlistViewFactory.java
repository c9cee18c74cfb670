/*
 * Declares an empty class with no members or behavior.
 */
package it.selrefen.android.view;

public class PlistViewFactory {
}
