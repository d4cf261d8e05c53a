/*
 * Two-choice callback: tryConnection or cancelConnection, neither taking arguments.
 */
package com.zenrerix.bratatec.Interface;

public interface NetworkAlertCallback {
    void tryConnection();
    void cancelConnection();
}
