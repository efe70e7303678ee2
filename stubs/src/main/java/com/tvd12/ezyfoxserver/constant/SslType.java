// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.constant;

/**
 * How the socket connection is secured: by the transport (certificate) or by the host's own
 * handshake.
 */
public enum SslType {
    CERTIFICATION,
    CUSTOMIZATION
}
