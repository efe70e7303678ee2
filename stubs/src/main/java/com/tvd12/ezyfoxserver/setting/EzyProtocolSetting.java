// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

public interface EzyProtocolSetting {

    String getName();
}
