// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.constant;

import com.tvd12.ezyfox.constant.EzyConstant;

/**
 * The commands a socket client sends; the logger settings name the ones to leave out of the log.
 */
public enum EzyCommand implements EzyConstant {
    HANDSHAKE,
    LOGIN,
    LOGOUT,
    PING,
    PONG,
    APP_ACCESS,
    APP_REQUEST,
    APP_EXIT,
    PLUGIN_REQUEST
}
