// Plain stand-in for the socket server host's type, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.context;

/**
 * An app's context; get(Class) hands out the app's components, such as its bean context.
 */
public interface EzyAppContext extends EzyZoneChildContext {

    <T> T get(Class<T> type);
}
