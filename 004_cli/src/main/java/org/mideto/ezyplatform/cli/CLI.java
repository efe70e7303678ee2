/*
 * Entry point of the command-line tool. With program arguments it runs them once as a single
 * command line; with none it runs setup and then reads commands from the console until quit, exit
 * or end of input. Each line becomes a Command plus an argument string, which is looked up in a
 * handler map and passed to the handler's parse and then handle. Errors are printed and appended,
 * with a timestamp, to logs/cli-history.txt, which also records the start and end of each run.
 * Setup runs up front in loop mode, but in one-time mode only for commands that require it.
 */
package org.mideto.ezyplatform.cli;

import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.util.EzyPair;

import java.io.Console;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.arguments.ArgumentsReader;
import org.mideto.ezyplatform.cli.handler.ActivateModuleCommandHandler;
import org.mideto.ezyplatform.cli.handler.CommandHandler;
import org.mideto.ezyplatform.cli.handler.ConsoleCommandHandler;
import org.mideto.ezyplatform.cli.handler.DeactivateModuleCommandHandler;
import org.mideto.ezyplatform.cli.handler.HelpCommandHandler;
import org.mideto.ezyplatform.cli.handler.InstallModuleCommandHandler;
import org.mideto.ezyplatform.cli.handler.InstallPostgresqlCommandHandler;
import org.mideto.ezyplatform.cli.handler.ListCommandHandler;
import org.mideto.ezyplatform.cli.handler.RemoveModuleCommandHandler;
import org.mideto.ezyplatform.cli.handler.RestartCommandHandler;
import org.mideto.ezyplatform.cli.handler.RunUpdateCommandHandler;
import org.mideto.ezyplatform.cli.handler.StartCommandHandler;
import org.mideto.ezyplatform.cli.handler.StopCommandHandler;
import org.mideto.ezyplatform.cli.handler.TablesCommandHandler;
import org.mideto.ezyplatform.cli.handler.TestCommandHandler;
import org.mideto.ezyplatform.cli.handler.UpdateModulesCommandHandler;
import org.mideto.ezyplatform.cli.handler.UpdatePlatformCommandHandler;
import org.mideto.ezyplatform.cli.util.BannerPrinter;

public final class CLI {

    private final Setup setup = new Setup();
    /**
     * Fallback input, used only when System.console() returns null, for example when input is
     * piped.
     */
    private final Scanner scanner = new Scanner(System.in);
    private final ArgumentsReader argumentsReader = new ArgumentsReader();
    /**
     * Built once at construction; every Command except QUIT and EXIT has an entry, and those two
     * are handled before the lookup.
     */
    private final Map<Command, CommandHandler> handlers = defaultHandlers();

    private CLI() {
    }

    private void run(String[] args) {
        if (args.length > 0) {
            // Given arguments, the loop and its up-front setup are skipped entirely.
            runOneTime(args);
        } else if (setup.run()) {
            runByLoop();
        }
        // Written on every path, including when setup fails and no command runs.
        writeToHistory("done");
    }

    private void runOneTime(String[] args) {
        try {
            // The finish entry below is written only when no exception escapes runCommandLine.
            writeToHistory("run: " + String.join(" ", args));
            // The reader joins all arguments under the key -c, so two arguments install and foo
            // are run as the line 'install foo'.
            Map<String, String> arguments = argumentsReader.read(args);
            String line = arguments.get("-c");
            runCommandLine(line, true);
            writeToHistory("finish: " + String.join(" ", args));
        } catch (IllegalArgumentException e) {
            error(e.getMessage());
            writeToHistory(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            writeToHistory(e);
        }
    }

    /**
     * Prints the banner and a prompt, then reads one command per prompt.
     */
    private void runByLoop() {
        Console console = System.console();
        System.out.println(new BannerPrinter().getBannerText());
        System.out.println("Welcome to ezyplatform CLI, type 'help' command to get a help >\n");
        String line;
        do {
            System.out.print("cli$: ");
            // Reads from the console when one is attached, otherwise from standard input; a null
            // line (end of input) ends the loop, as does runCommandLine returning false.
            line = console != null
                ? console.readLine()
                : (scanner.hasNextLine() ? scanner.nextLine() : null);
        } while (line != null && runCommandLine(line, false));
    }

    /**
     * Returns false only to stop: on quit or exit, or in one-time mode when the command needs
     * setup and setup fails; blank or unknown lines return true so the prompt reappears.
     */
    private boolean runCommandLine(String line, boolean oneTime) {
        EzyPair<Command, String> pair = parseLine(line);
        if (pair != null) {
            Command command = pair.getKey();
            // In loop mode setup already passed before the first prompt, so it is rerun only for
            // one-time commands marked setupRequired, such as start but not list.
            if (oneTime && command.isSetupRequired() && !setup.run()) {
                return false;
            }
            if (command == Command.EXIT || command == Command.QUIT) {
                printlnBye();
                return false;
            }
            // Not null here, since every command left after the quit and exit check has an entry.
            CommandHandler handler = handlers.get(command);
            try {
                Arguments arguments = handler.parse(pair.getValue());
                handler.handle(arguments);
            } catch (IllegalArgumentException e) {
                error(e.getMessage());
                writeToHistory(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                writeToHistory(e);
            }
        }
        return true;
    }

    private void printlnBye() {
        System.out.println("Bye");
    }

    private void error(String msg) {
        System.err.println(msg);
    }

    /**
     * Returns the command and the rest of the line, or null after printing a hint. Tabs become
     * spaces and each pair of spaces becomes one, so 'install\tfoo' and 'install  foo' both give
     * command install with arguments 'foo'.
     */
    private EzyPair<Command, String> parseLine(String line) {
        if (EzyStrings.isNoContent(line)) {
            return null;
        }
        String string = line.trim().replace('\t', ' ').replace("  ", " ");
        int firstSpaceIndex = string.indexOf(' ');
        String commandName;
        String argumentString = "";
        if (firstSpaceIndex < 0) {
            commandName = string;
        } else {
            commandName = string.substring(0, firstSpaceIndex);
            argumentString = string.substring(firstSpaceIndex + 1).trim();
        }
        // Exact, case-sensitive match on the command word.
        Command command = Command.of(commandName);
        if (command != null) {
            return new EzyPair<>(command, argumentString);
        }
        // Suggests the first command, in declaration order, whose word contains the lowercased
        // input: for example 'HELP' suggests help and 's' suggests list. The command is still not
        // run.
        for (Command cmd : Command.values()) {
            if (cmd.getName().contains(commandName.toLowerCase())) {
                System.out.println("Command: '" + commandName + "' not found, do you mean: " + cmd.getName() + "?");
                return null;
            }
        }
        System.out.println("Command: '" + commandName + "' not found, run 'help' to get the command list");
        return null;
    }

    public static void main(String[] args) {
        new CLI().run(args);
    }

    /**
     * Aliases map to the same handler class, but each alias gets its own instance.
     */
    private Map<Command, CommandHandler> defaultHandlers() {
        Map<Command, CommandHandler> map = new HashMap<>();
        map.put(Command.HELP, new HelpCommandHandler());
        map.put(Command.HELP_1, new HelpCommandHandler());
        map.put(Command.LIST, new ListCommandHandler());
        map.put(Command.LIST_1, new ListCommandHandler());
        map.put(Command.CONSOLE, new ConsoleCommandHandler());
        map.put(Command.START, new StartCommandHandler());
        map.put(Command.STOP, new StopCommandHandler());
        map.put(Command.RESTART, new RestartCommandHandler());
        map.put(Command.ACTIVATE, new ActivateModuleCommandHandler());
        map.put(Command.DEACTIVATE, new DeactivateModuleCommandHandler());
        map.put(Command.REMOVE, new RemoveModuleCommandHandler());
        map.put(Command.TABLES, new TablesCommandHandler());
        map.put(Command.TEST, new TestCommandHandler());
        map.put(Command.HELP_2, new HelpCommandHandler());
        map.put(Command.INSTALL, new InstallModuleCommandHandler());
        map.put(Command.INSTALL_1, new InstallModuleCommandHandler());
        map.put(Command.INSTALL_2, new InstallModuleCommandHandler());
        map.put(Command.INSTALL_POSTGRESQL, new InstallPostgresqlCommandHandler());
        map.put(Command.UPDATE, new UpdatePlatformCommandHandler());
        map.put(Command.UPDATE_MODULES, new UpdateModulesCommandHandler());
        map.put(Command.UPDATE_MODULES_1, new UpdateModulesCommandHandler());
        map.put(Command.UPDATE_MODULES_2, new UpdateModulesCommandHandler());
        map.put(Command.RUN_UPDATE, new RunUpdateCommandHandler());
        map.put(Command.RUN_UPDATE_1, new RunUpdateCommandHandler());
        map.put(Command.RUN_UPDATE_2, new RunUpdateCommandHandler());
        return map;
    }

    /**
     * Records only the exception class and message, not the stack trace.
     */
    private void writeToHistory(Throwable exception) {
        writeToHistory(exception.getClass().getName() + "(" + exception.getMessage() + ")");
    }

    /**
     * Creates logs and the history file under the working directory on first use, then appends one
     * line per call made of the current time, a colon and the message. Any failure is rethrown as
     * IllegalStateException.
     */
    private void writeToHistory(String message) {
        Path logsFolder = Paths.get("logs");
        Path historyFile = Paths.get(logsFolder.toString(), "cli-history.txt");
        try {
            if (!Files.exists(logsFolder)) {
                Files.createDirectory(logsFolder);
            }
            if (!Files.exists(historyFile)) {
                Files.createFile(historyFile);
            }
            String line = LocalDateTime.now() + ": " + message;
            Files.write(historyFile, Collections.singletonList(line), StandardOpenOption.APPEND);
        } catch (Exception e) {
            throw new IllegalStateException("Can not write history to " + historyFile + ", please check your permission");
        }
    }

}
