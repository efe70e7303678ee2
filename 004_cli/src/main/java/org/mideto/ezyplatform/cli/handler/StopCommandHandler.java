/*
 * Stops server processes on non-Windows systems by running stop-service.sh scripts. Unlike start
 * and restart, it does not check which targets are enabled.
 */
package org.mideto.ezyplatform.cli.handler;

import com.tvd12.ezyfox.io.EzyStrings;

import org.mideto.ezyplatform.cli.Command;
import org.mideto.ezyplatform.cli.arguments.RunArguments;

public class StopCommandHandler extends RunCommandHandler {

    @Override
    public void handle(RunArguments args) throws Exception {
        validateCommand(Command.STOP);

        String target = args.getTarget();
        if (EzyStrings.isNoContent(target)) {
            // Without a target, the servers stop in the reverse of start order: socket, then web,
            // then admin.
            runBashFile("socket/stop-service.sh");
            sleep(0);
            runBashFile("web/stop-service.sh");
            sleep(1000);
            runBashFile("admin/stop-service.sh");
            sleep(2000);

            println("Stop ezyplatform successfully");
        } else {
            runBashFile(target + "/stop-service.sh");
            sleep(2000);
            println("Stop " + target + " successfully");
        }
    }
}
