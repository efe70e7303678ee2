// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import java.util.Collection;

public interface EzyPluginsSetting {

    Collection<EzyPluginSetting> getPlugins();
}
