// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

/**
 * Called once by the host at start, with its home folder and the settings it read, to add to or
 * change them before the server starts.
 */
public interface EzySettingsDecorator {

    void decorate(String homePath, EzySimpleSettings settings);
}
