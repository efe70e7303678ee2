/*
 * Immutable holder for one target string, which getTarget returns exactly as passed in.
 */
package org.mideto.ezyplatform.cli.arguments;

public class ConsoleArguments implements Arguments {

    private final String target;

    public String getTarget() {
        return target;
    }

    public ConsoleArguments(String target) {
        this.target = target;
    }
}
