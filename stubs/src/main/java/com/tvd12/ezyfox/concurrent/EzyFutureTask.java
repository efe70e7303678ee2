// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.concurrent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Only the first result or exception set is kept.
 */
public class EzyFutureTask implements EzyFuture {

    private final CountDownLatch done = new CountDownLatch(1);
    private Object result;
    private Exception exception;

    @Override
    public void setResult(Object result) {
        complete(result, null);
    }

    @Override
    public void setException(Exception exception) {
        complete(null, exception);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(long timeoutMillis) throws Exception {
        if (!done.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("no result after " + timeoutMillis + "ms");
        }
        synchronized (this) {
            if (exception != null) {
                throw exception;
            }
            return (T) result;
        }
    }

    private synchronized void complete(Object result, Exception exception) {
        if (done.getCount() == 0) {
            return;
        }
        this.result = result;
        this.exception = exception;
        done.countDown();
    }
}
