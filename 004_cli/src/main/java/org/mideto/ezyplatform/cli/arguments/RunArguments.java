/*
 * Immutable holder for one target string, set at construction and returned by getTarget.
 */
package org.mideto.ezyplatform.cli.arguments;

public class RunArguments implements Arguments {

    private final String target;

    public String getTarget() {
        return target;
    }

    public RunArguments(String target) {
        this.target = target;
    }
}
