/*
 * Starts admin, web or socket in the foreground. It runs that target's console script with a
 * classpath built for the target, and the script's output goes to this console.
 */
package org.mideto.ezyplatform.cli.handler;

import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.arguments.ConsoleArguments;
import org.mideto.ezyplatform.entity.TargetType;

public class ConsoleCommandHandler
    extends AbstractCommandHandler<ConsoleArguments> {

    @Override
    public void handle(ConsoleArguments args) throws Exception {
        String classpath = buildClasspath(args.getTarget());
        if (args.getTarget().equals("admin")) {
            runBashFile("admin/console.sh", classpath, true);
        } else if (args.getTarget().equals("web")) {
            runBashFile("web/console.sh", classpath, true);
        } else {
            // Any other accepted target falls through to the socket script.
            runBashFile("socket/console.sh", classpath, true);
        }
    }

    @Override
    public Arguments parse(String string) {
        // Accepts only names that TargetType recognizes; the raw string is stored in the arguments
        // unchanged.
        if (TargetType.of(string) != null) {
            return new ConsoleArguments(string);
        }
        throw new IllegalArgumentException("target must be in admin|web|socket");
    }
}
