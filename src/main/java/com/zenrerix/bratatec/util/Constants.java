package com.zenrerix.bratatec.util;

import com.devspark.appmsg.AppMsg;

/**
 * Constants shared by the screens and tasks.
 */
public interface Constants {
    AppMsg.Style ALERT_ALERT = AppMsg.STYLE_ALERT;
    /**
     * Style for confirmation messages; ALERT_ALERT is the one for errors.
     */
    AppMsg.Style ALERT_CONFRIME = AppMsg.STYLE_CONFIRM;
}
