// Plain stand-in for the socket server host's type, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.context;

/**
 * The context of a plugin or app, below its zone.
 */
public interface EzyZoneChildContext {

    EzyZoneContext getParent();
}
