/*
 * Single shared Arguments instance with no data; the private constructor leaves getInstance as the
 * only source.
 */
package org.mideto.ezyplatform.sdk.tools.arguments;

public final class EmptyArguments implements Arguments {

    private static final EmptyArguments INSTANCE = new EmptyArguments();

    private EmptyArguments() {
        // Private constructor
    }

    public static EmptyArguments getInstance() {
        return INSTANCE;
    }
}
