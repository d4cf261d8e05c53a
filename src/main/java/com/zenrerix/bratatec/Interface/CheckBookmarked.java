/*
 * Callback reporting a single boolean result through isBookmarked.
 */
package com.zenrerix.bratatec.Interface;

public interface CheckBookmarked {
    void isBookmarked(boolean check);
}
