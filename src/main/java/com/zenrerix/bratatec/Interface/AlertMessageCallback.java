/*
 * Two-choice callback where both the cancel and ok handlers receive a comment string.
 */
package com.zenrerix.bratatec.Interface;

public interface AlertMessageCallback {
    void cancelBtn(String comment);
    void okBtn(String comment);
}
