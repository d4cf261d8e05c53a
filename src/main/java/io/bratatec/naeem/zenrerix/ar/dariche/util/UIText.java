/*
 * Holds single-character strings for the flash, camera, menu and go-to-app labels, plus an eagerly
 * built singleton. The class has no instance state, so getInstance only returns that one object.
 */
package io.bratatec.naeem.zenrerix.ar.dariche.util;

public class UIText {

    public static final String FLASH_ICON_ON  = "\uF0E7";
    public static final String FLASH_ICON_OFF = "\uF0EB";
    public static final String CAMERA_ICON = "\uF030";

    public static final String MENU_FEEDBACK = "\uF0A1";
    public static final String MENU_PRESS = "\uF1EA";
    public static final String MENU_ABOUTUS = "\uF098";
    public static final String MENU_VOTE = "\uF004";

    public static final String ICON_GOTO_APP = "\uF0A9";

    /**
     * Built when the class loads, so getInstance needs no null check or locking.
     */
    private static UIText ourInstance = new UIText();

    public static UIText getInstance() {
        return ourInstance;
    }

    private UIText() {
    }
}
