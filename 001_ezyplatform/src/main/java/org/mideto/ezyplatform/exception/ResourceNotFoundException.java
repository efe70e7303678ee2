package org.mideto.ezyplatform.exception;

/**
 * The message is the name of the missing resource, such as "backup" or "accessToken".
 */
public class ResourceNotFoundException extends RuntimeException {

    public ResourceNotFoundException(String resourceName) {
        super(resourceName);
    }
}
