package org.mideto.ezyplatform.rx;

import java.util.function.Supplier;

/**
 * A computation that runs when its result is asked for, e.g. a Reactive.Multiple registered under
 * a name of another one.
 */
public class RxOperation {

    private final Supplier<Object> supplier;

    public RxOperation(Supplier<Object> supplier) {
        this.supplier = supplier;
    }

    /**
     * Runs the computation and waits for its result.
     */
    public Object blockingGet() {
        return supplier.get();
    }
}
