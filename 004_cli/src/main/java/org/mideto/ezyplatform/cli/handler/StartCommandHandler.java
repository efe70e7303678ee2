/*
 * Starts server processes on non-Windows systems by running each target's start-service.sh script
 * with a classpath built for that target. Without a target, admin is always started first, and web
 * and socket follow only if CliTargetManager reports them enabled. With a target, that one server
 * is started if enabled; otherwise a skip message is printed.
 */
package org.mideto.ezyplatform.cli.handler;

import com.tvd12.ezyfox.io.EzyStrings;

import org.mideto.ezyplatform.cli.Command;
import org.mideto.ezyplatform.cli.arguments.RunArguments;
import org.mideto.ezyplatform.cli.manager.CliTargetManager;
import org.mideto.ezyplatform.entity.TargetType;

public class StartCommandHandler extends RunCommandHandler {

    @Override
    public void handle(RunArguments args) throws Exception {
        validateCommand(Command.START);

        String target = args.getTarget();
        CliTargetManager targetManager = CliTargetManager.getInstance();
        // A blank target is what RunCommandHandler.parse produces for an empty argument.
        if (EzyStrings.isNoContent(target)) {
            runBashFile(
                "admin/start-service.sh",
                buildClasspath("admin")
            );
            // Admin gets a 3000 pause before web and socket are started, and those two get 1000
            // each; the single-target branch does not pause.
            sleep(3000);
            println(
                "Start admin server successfully, "
                    + "the log file is logs/admin-server.log"
            );
            if (targetManager.isTargetEnable(TargetType.WEB)) {
                runBashFile(
                    "web/start-service.sh",
                    buildClasspath("web")
                );
                sleep(1000);
                println(
                    "Start web server successfully, "
                        + "the log file is logs/web-server.log"
                );
            }
            if (targetManager.isTargetEnable(TargetType.SOCKET)) {
                runBashFile(
                    "socket/start-service.sh",
                    buildClasspath("socket")
                );
                sleep(1000);
                println(
                    "Start socket server successfully, "
                        + "the log file is logs/socket-server.log"
                );
            }
            println("Start ezyplatform successfully");
        } else {
            // The target string doubles as the script folder and the log name, e.g. "socket" runs
            // socket/start-service.sh and reports logs/socket-server.log.
            TargetType targetType = TargetType.of(target);
            if (targetManager.isTargetEnable(targetType)) {
                runBashFile(
                    target + "/start-service.sh",
                    buildClasspath(target)
                );
                println(
                    "Start " + target + " server successfully, "
                        + "the log file is logs/" + target + "-server.log"
                );
            } else {
                println("Target " + target + " is disabled, skip starting.");
            }
        }
    }
}
