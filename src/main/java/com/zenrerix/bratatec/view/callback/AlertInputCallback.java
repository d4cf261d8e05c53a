/*
 * Receives the text typed into an input dialog when its button is tapped.
 */
package com.zenrerix.bratatec.view.callback;

public interface  AlertInputCallback{
    public void returnBack(String string);
}
