/*
 * Single-method callback: returnBack is the only action an implementer handles.
 */
package com.zenrerix.bratatec.Interface;

public interface AlertBtnCallback {
    void returnBack();
}
