/*
 * Restarts server processes on non-Windows systems by running each target's restart-service.sh
 * script with a classpath built for that target. With no target, admin is always restarted first,
 * then web and socket only when CliTargetManager reports them enabled, with a pause after each.
 * With a named target, only that target is restarted, and only if it is enabled.
 */
package org.mideto.ezyplatform.cli.handler;

import com.tvd12.ezyfox.io.EzyStrings;

import org.mideto.ezyplatform.cli.Command;
import org.mideto.ezyplatform.cli.arguments.RunArguments;
import org.mideto.ezyplatform.cli.manager.CliTargetManager;
import org.mideto.ezyplatform.entity.TargetType;

public class RestartCommandHandler extends RunCommandHandler {

    @Override
    public void handle(RunArguments args) throws Exception {
        validateCommand(Command.RESTART);

        String target = args.getTarget();
        CliTargetManager targetManager = CliTargetManager.getInstance();
        // A blank target is how RunCommandHandler.parse encodes an empty argument, meaning every
        // target.
        if (EzyStrings.isNoContent(target)) {
            runBashFile(
                "admin/restart-service.sh",
                buildClasspath("admin")
            );
            // Admin gets a longer pause (3000) than web and socket (1000) before the next script
            // runs; the single-target branch does not pause.
            sleep(3000);
            println(
                "Restart admin server successfully, "
                    + "the log file is logs/admin-server.log"
            );
            if (targetManager.isTargetEnable(TargetType.WEB)) {
                runBashFile(
                    "web/restart-service.sh",
                    buildClasspath("web")
                );
                sleep(1000);
                println(
                    "Restart web server successfully, "
                        + "the log file is logs/web-server.log"
                );
            }
            if (targetManager.isTargetEnable(TargetType.SOCKET)) {
                runBashFile(
                    "socket/restart-service.sh",
                    buildClasspath("socket")
                );
                sleep(1000);
                println(
                    "Restart socket server successfully, "
                        + "the log file is logs/socket-server.log"
                );
            }
            println("Start ezyplatform successfully");
        } else {
            // When args come from parse, TargetType.of already accepted this string. The raw
            // string also names the script folder and log file, e.g. "web" gives
            // web/restart-service.sh and logs/web-server.log.
            TargetType targetType = TargetType.of(target);
            if (targetManager.isTargetEnable(targetType)) {
                runBashFile(
                    target + "/restart-service.sh",
                    buildClasspath(target)
                );
                println(
                    "Restart " + target + " server successfully, "
                        + "the log file is logs/" + target + "-server.log"
                );
            } else {
                println("Target " + target + " is disabled, skip restarting.");
            }
        }
    }
}
