// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.handler;

/**
 * Marks a controller that serves management data; its routes are served like any other.
 */
public interface ManagementController {
}
