// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.constant;

import com.tvd12.ezyfox.constant.EzyConstant;

/**
 * The server events that event controllers and plugins listen to.
 */
public enum EzyEventType implements EzyConstant {
    SERVER_READY,
    USER_LOGIN,
    USER_ADDED,
    USER_REMOVED,
    SESSION_REMOVED
}
