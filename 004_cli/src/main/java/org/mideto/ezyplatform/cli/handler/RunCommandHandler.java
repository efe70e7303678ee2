/*
 * Shared base for the start, stop and restart handlers. It turns the raw argument string into
 * RunArguments holding an optional target, and offers a platform check that each handler calls
 * first.
 */
package org.mideto.ezyplatform.cli.handler;

import com.tvd12.ezyfox.collect.Sets;
import com.tvd12.ezyfox.io.EzyStrings;

import java.util.Set;

import org.mideto.ezyplatform.cli.Command;
import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.arguments.RunArguments;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.util.OS;
import org.mideto.ezyplatform.util.OSType;

public abstract class RunCommandHandler
    extends AbstractCommandHandler<RunArguments> {

    /**
     * validateCommand rejects the commands in this set when running on Windows.
     */
    private static final Set<Command> UNSUPPORTED_WINDOWS_COMMANDS =
        Sets.newHashSet(Command.START, Command.STOP, Command.RESTART);

    @Override
    public final Arguments parse(String string) {
        // Blank input yields a null target, meaning all targets. A name accepted by TargetType.of,
        // such as "web", becomes the target, and anything else throws.
        if (EzyStrings.isNoContent(string)) {
            return new RunArguments(null);
        } else if (TargetType.of(string) != null) {
            return new RunArguments(string);
        } else {
            throw new IllegalArgumentException(
                "target must be in admin|web|socket"
            );
        }
    }

    public static void validateCommand(Command command) {
        if (OS.currentType() == OSType.WINDOWS
            && UNSUPPORTED_WINDOWS_COMMANDS.contains(command)
        ) {
            throw new UnsupportedOperationException(
                "'" + command.getName()
                    + "' command is not yet supported in windows"
            );
        }
    }
}
