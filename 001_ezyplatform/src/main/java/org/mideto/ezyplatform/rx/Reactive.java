package org.mideto.ezyplatform.rx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Runs several lookups at the same time and hands their results over together.
 */
public final class Reactive {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "reactive");
        thread.setDaemon(true);
        return thread;
    });

    private Reactive() {}

    public static Multiple multiple() {
        return new Multiple();
    }

    /**
     * Named lookups and unnamed operations. Nothing runs until a blocking method is called; then
     * all of them run at once and the call returns when every one has finished. The first failure
     * is thrown to the caller.
     */
    public static class Multiple {

        private final Map<String, Supplier<?>> suppliers = new LinkedHashMap<>();
        private final List<Runnable> operations = new ArrayList<>();

        public Multiple register(String name, Supplier<?> supplier) {
            suppliers.put(name, supplier);
            return this;
        }

        public Multiple registerRx(String name, RxOperation operation) {
            return register(name, operation::blockingGet);
        }

        public Multiple registerOperation(Runnable operation) {
            operations.add(operation);
            return this;
        }

        /**
         * The mapped result of this Multiple, computed when the returned operation runs.
         */
        public RxOperation mapBegin(Function<RxValueMap, ?> mapper) {
            return new RxOperation(() -> mapper.apply(run()));
        }

        /**
         * The mapper receives the RxValueMap of the results.
         */
        public <R> R blockingGet(Function<Object, R> mapper) {
            return mapper.apply(run());
        }

        public void blockingExecute() {
            run();
        }

        private RxValueMap run() {
            Map<String, CompletableFuture<?>> futures = new LinkedHashMap<>();
            suppliers.forEach((name, supplier) ->
                futures.put(name, CompletableFuture.supplyAsync(supplier, EXECUTOR))
            );
            List<CompletableFuture<?>> operationFutures = new ArrayList<>();
            for (Runnable operation : operations) {
                operationFutures.add(CompletableFuture.runAsync(operation, EXECUTOR));
            }
            Map<String, Object> values = new LinkedHashMap<>();
            try {
                for (CompletableFuture<?> future : operationFutures) {
                    future.join();
                }
                for (Map.Entry<String, CompletableFuture<?>> entry : futures.entrySet()) {
                    values.put(entry.getKey(), entry.getValue().join());
                }
            } catch (CompletionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw e;
            }
            return new RxValueMap(values);
        }
    }
}
