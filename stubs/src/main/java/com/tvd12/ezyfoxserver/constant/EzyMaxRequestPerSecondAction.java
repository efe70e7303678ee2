// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.constant;

/**
 * What the server does with a session that sends more requests per second than allowed.
 */
public enum EzyMaxRequestPerSecondAction {
    DROP_REQUEST,
    DISCONNECT_SESSION
}
