// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.handler;

import com.tvd12.ezyfox.reflect.EzyClass;

/**
 * Beans of this type may rewrite each route URI of a controller when routes are registered.
 */
public interface RequestURIDecorator {

    String decorate(EzyClass controllerClass, String originalUri);
}
