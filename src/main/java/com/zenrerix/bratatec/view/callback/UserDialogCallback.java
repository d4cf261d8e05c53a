/*
 * Declares two no-argument notifications, login and register, for an implementer to handle.
 */
package com.zenrerix.bratatec.view.callback;

public interface UserDialogCallback{
    public void login();
    public void register();
}
