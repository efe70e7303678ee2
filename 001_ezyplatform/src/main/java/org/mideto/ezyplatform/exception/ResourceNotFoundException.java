package org.mideto.ezyplatform.exception;

import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;

import java.util.Collections;

/**
 * A missing resource, such as "backup" or "accessToken": answered with 404 and
 * {"&lt;resource name&gt;": "notFound"}.
 */
public class ResourceNotFoundException extends HttpNotFoundException {

    public ResourceNotFoundException(String resourceName) {
        super(Collections.singletonMap(resourceName, "notFound"));
    }
}
