// Plain stand-in for the socket server host's type, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.context;

public interface EzyZoneContext {

    EzyServerContext getParent();

    EzyAppContext getAppContext(String appName);
}
