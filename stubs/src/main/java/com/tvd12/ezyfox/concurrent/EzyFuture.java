// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.concurrent;

/**
 * A result, or an exception, handed from one thread to a thread waiting for it.
 */
public interface EzyFuture {

    void setResult(Object result);

    void setException(Exception exception);

    /**
     * Waits at most timeoutMillis; throws the exception that was set, or a TimeoutException.
     */
    <T> T get(long timeoutMillis) throws Exception;
}
