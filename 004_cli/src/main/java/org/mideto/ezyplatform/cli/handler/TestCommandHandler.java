/*
 * Accepts any argument string by returning the shared EmptyArguments instance, and its handle
 * method performs no action.
 */
package org.mideto.ezyplatform.cli.handler;

import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.arguments.EmptyArguments;

public class TestCommandHandler extends AbstractCommandHandler<Arguments> {

    @Override
    public void handle(Arguments args) throws Exception {
    }

    @Override
    public Arguments parse(String string) {
        return EmptyArguments.getInstance();
    }
}
