/*
 * Immutable holder for one boolean option, all, set through the constructor.
 */
package org.mideto.ezyplatform.cli.arguments;

public class ListArguments implements Arguments {

    private final boolean all;

    public boolean isAll() {
        return all;
    }

    public ListArguments(boolean all) {
        this.all = all;
    }
}
