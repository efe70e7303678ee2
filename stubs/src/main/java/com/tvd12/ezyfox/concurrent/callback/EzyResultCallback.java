// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.concurrent.callback;

/**
 * Told once, either of the result or of the failure.
 */
public interface EzyResultCallback<T> {

    void onResponse(T response);

    void onException(Exception exception);
}
