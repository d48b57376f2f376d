// Stand-in for AndroidAutoSize (not served): only the members this app calls.
package me.jessyan.autosize.internal;

/**
 * Implemented by a screen that sets its own design size: the width (or height) in dp that the
 * layout is scaled against.
 */
public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
