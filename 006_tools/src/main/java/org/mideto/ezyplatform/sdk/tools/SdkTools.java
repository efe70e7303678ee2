/*
 * Command-line entry point: main matches the first argument to a Command and passes the remaining
 * arguments to the handler mapped to that command. When nothing matches, it suggests a close name
 * or points the user to help. Each handler first parses the raw strings into an Arguments object
 * and then handles it. A non-blank result string or a failure message goes to standard output. The
 * handler map is built once per SdkTools instance, and main creates a single instance per run.
 */
package org.mideto.ezyplatform.sdk.tools;

import com.tvd12.ezyfox.io.EzyStrings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.mideto.ezyplatform.sdk.tools.arguments.Arguments;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;
import org.mideto.ezyplatform.sdk.tools.handler.AddLicenseCommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.CommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.CreateProjectCommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.CurrentVersionCommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.ExportCommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.ExportJavaDocsCommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.HelpCommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.LinkCommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.PackCommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.RemoveLowerVersionLibsCommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.SetJavaVersionCommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.SetVersionCommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.SyncDependenciesVersionCommandHandler;
import org.mideto.ezyplatform.sdk.tools.handler.UpdateCommandHandler;

public class SdkTools {

    /**
     * Built in the field initializer so it is ready before run. Every Command constant has an
     * entry here; a constant added without one makes get return null, and run prints the resulting
     * NullPointerException as a stack trace.
     */
    private final Map<Command, CommandHandler> handlers = defaultHandlers();

    private SdkTools() {
        // Private constructor
    }

    /**
     * Parse must come before handle because handle takes the parsed arguments. A
     * HandleCommandFailedException is treated as an expected failure and only its message is
     * shown, while any other exception prints a full stack trace.
     */
    private void run(Command command, String[] args) {
        try {
            CommandHandler handler = handlers.get(command);
            Arguments arguments = handler.parse(args);
            String result = handler.handle(arguments);
            println(result);
        } catch (HandleCommandFailedException e) {
            println(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips blank text, so a handler returning an empty result prints nothing.
     */
    private void println(String msg) {
        if (EzyStrings.isNotBlank(msg)) {
            System.out.println(msg);
        }
    }

    public static void main(String[] args) {
        // No arguments means nothing to run, so it exits silently without printing help.
        if (args.length == 0) {
            return;
        }
        Command command = Command.of(args[0]);
        // For an unknown command, suggest the first constant in declaration order whose name
        // contains the lower-cased input. For example, "EXPORT" fails the case-sensitive lookup,
        // lower-cases to "export" and matches the export constant, so "export" is suggested.
        if (command == null) {
            for (Command cmd : Command.values()) {
                if (cmd.getName()
                    .contains(args[0].toLowerCase(Locale.ROOT))) {
                    System.out.println(
                        "Command: '" + args[0] + "' not found, do you mean: " +
                            cmd.getName() + "?"
                    );
                    return;
                }
            }
            // No name contains the input, so point the user at help instead.
            System.out.println(
                "Command: '" + args[0] + "' not found, " +
                    "run 'help' to get the command list"
            );
            return;
        }
        // Drop the command word and keep the rest: ["sv", "app", "1.0"] gives ["app", "1.0"], and
        // a lone command word gives an empty array rather than null.
        String[] commandArgs = new String[0];
        if (args.length > 1) {
            commandArgs = new String[args.length - 1];
            System.arraycopy(args, 1, commandArgs, 0, commandArgs.length);
        }
        new SdkTools().run(command, commandArgs);
    }

    /**
     * Each alias gets its own handler instance. The check-update entry uses UpdateCommandHandler
     * but is constructed with true, unlike the update aliases.
     */
    private Map<Command, CommandHandler> defaultHandlers() {
        Map<Command, CommandHandler> map = new HashMap<>();
        // create project
        map.put(Command.CREATE_PROJECT, new CreateProjectCommandHandler());
        map.put(Command.CREATE_PROJECT_1, new CreateProjectCommandHandler());
        map.put(Command.CREATE_PROJECT_2, new CreateProjectCommandHandler());
        map.put(Command.CREATE_PROJECT_3, new CreateProjectCommandHandler());
        // export
        map.put(Command.EXPORT, new ExportCommandHandler());
        map.put(Command.EXPORT_1, new ExportCommandHandler());
        map.put(Command.EXPORT_2, new ExportCommandHandler());
        // export-java-docs
        map.put(Command.EXPORT_JAVA_DOCS, new ExportJavaDocsCommandHandler());
        map.put(Command.EXPORT_JAVA_DOCS_1, new ExportJavaDocsCommandHandler());
        map.put(Command.EXPORT_JAVA_DOCS_2, new ExportJavaDocsCommandHandler());
        // help
        map.put(Command.HELP, new HelpCommandHandler());
        map.put(Command.HELP_1, new HelpCommandHandler());
        map.put(Command.HELP_2, new HelpCommandHandler());
        map.put(Command.HELP_3, new HelpCommandHandler());
        // update
        map.put(Command.UPDATE, new UpdateCommandHandler());
        map.put(Command.UPDATE_1, new UpdateCommandHandler());
        map.put(Command.UPDATE_2, new UpdateCommandHandler());
        // check update
        map.put(Command.CHECK_UPDATE, new UpdateCommandHandler(true));
        // link
        map.put(Command.LINK, new LinkCommandHandler());
        map.put(Command.LINK_1, new LinkCommandHandler());
        map.put(Command.LINK_2, new LinkCommandHandler());
        // package
        map.put(Command.PACKAGE, new PackCommandHandler());
        map.put(Command.PACKAGE_1, new PackCommandHandler());
        map.put(Command.PACKAGE_2, new PackCommandHandler());
        // add-license
        map.put(Command.ADD_LICENSE_1, new AddLicenseCommandHandler());
        map.put(Command.ADD_LICENSE_2, new AddLicenseCommandHandler());
        // set version
        map.put(Command.SET_VERSION, new SetVersionCommandHandler());
        map.put(Command.SET_VERSION_1, new SetVersionCommandHandler());
        map.put(Command.SET_VERSION_2, new SetVersionCommandHandler());
        // get current version
        map.put(Command.CURRENT_VERSION, new CurrentVersionCommandHandler());
        map.put(Command.CURRENT_VERSION_1, new CurrentVersionCommandHandler());
        map.put(Command.CURRENT_VERSION_2, new CurrentVersionCommandHandler());
        // remove lower version libs
        map.put(
            Command.REMOVE_LOWER_VERSION_LIBS,
            new RemoveLowerVersionLibsCommandHandler()
        );
        // set java version
        map.put(
            Command.SET_JAVA_VERSION,
            new SetJavaVersionCommandHandler()
        );
        // sync dependencies version
        map.put(
            Command.SYNC_DEPENDENCIES_VERSION,
            new SyncDependenciesVersionCommandHandler()
        );
        map.put(
            Command.SYNC_DEPENDENCIES_VERSION_1,
            new SyncDependenciesVersionCommandHandler()
        );
        map.put(
            Command.SYNC_DEPENDENCIES_VERSION_2,
            new SyncDependenciesVersionCommandHandler()
        );
        return map;
    }
}
