package org.mideto.ezyplatform.sdk.tools.exception;

/**
 * An expected failure of a command: SdkTools prints only its message.
 */
public class HandleCommandFailedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public HandleCommandFailedException(String message) {
        super(message);
    }
}
