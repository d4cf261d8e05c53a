/*
 * Outcome callback with two argument-free results, added and error.
 */
package com.zenrerix.bratatec.Interface;

public interface TargetAdd {
    void added();
    void error();
}
