package org.mideto.ezyplatform.exception;

/**
 * The message is the reason code, such as "sha256Mismatch" or "untrustedMarket".
 */
public class InvalidPackageSignatureException extends RuntimeException {

    public InvalidPackageSignatureException(String reason) {
        super(reason);
    }

    public InvalidPackageSignatureException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
