/*
 * Stateless arguments value shared as one instance; the private constructor leaves getInstance as
 * the only way to obtain it.
 */
package org.mideto.ezyplatform.cli.arguments;

/**
 * Dummy arguments class
 */
public final class EmptyArguments implements Arguments {

    private static final EmptyArguments INSTANCE = new EmptyArguments();

    private EmptyArguments() {
    }

    public static EmptyArguments getInstance() {
        return INSTANCE;
    }
}
