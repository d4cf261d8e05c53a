/*
 * Receives both password fields from the recovery dialog, exactly as typed, when its button is
 * tapped.
 */
package com.zenrerix.bratatec.view.callback;

public interface  AlertRecoveryPassword{
    public void submit(String pass, String repass);
}
