package org.mideto.ezyplatform.cli.handler;

import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.arguments.EmptyArguments;

/**
 * Runs the update workflow by executing {@code update.sh}, which stops and
 * restarts admin, web and socket.
 */
public class RunUpdateCommandHandler extends AbstractCommandHandler<Arguments> {

    @Override
    public void handle(Arguments args) throws Exception {
        println("Running the update, this will stop and restart admin/web/socket, please wait...");
        runBashFile("update.sh");
        println("Update finished");
    }

    @Override
    public Arguments parse(String string) {
        // Text after the command is ignored and the shared empty instance is returned.
        return EmptyArguments.getInstance();
    }
}
