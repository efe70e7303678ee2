/*
 * Prints the command list by reading help.txt through FileProxy and joining its lines with the
 * platform line separator; parse ignores every argument and returns the shared empty arguments.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import org.mideto.ezyplatform.sdk.tools.arguments.Arguments;
import org.mideto.ezyplatform.sdk.tools.arguments.EmptyArguments;
import org.mideto.ezyplatform.sdk.tools.io.FileProxy;

public class HelpCommandHandler extends AbstractCommandHandler<Arguments> {
    @Override
    public String handle(Arguments args) {
        return String.join(System.lineSeparator(), FileProxy.readLines("help.txt"));
    }

    @Override
    public Arguments parse(String[] args) {
        return EmptyArguments.getInstance();
    }
}
