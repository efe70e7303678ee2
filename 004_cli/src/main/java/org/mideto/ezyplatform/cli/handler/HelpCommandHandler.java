/*
 * Prints a fixed usage summary of the CLI commands and their aliases. It takes no arguments, so
 * any text after the command is ignored.
 */
package org.mideto.ezyplatform.cli.handler;

import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.arguments.EmptyArguments;

public class HelpCommandHandler
    extends AbstractCommandHandler<Arguments> {

    @Override
    public void handle(Arguments args) throws Exception {
        // In this text, angle brackets mark a required value, square brackets an optional one, and
        // "|" separates the allowed choices. The aliases and option flags listed here must match
        // what each handler's parse method accepts: "-v" for verbose, "-a" for list, and the
        // module types "admin-plugin", "socket-app", "socket-plugin", "web-plugin" and "theme".
        // Update an entry whenever a command's parsing changes, because nothing ties this string
        // to the handlers' code.
        println(
            "Usage:" +
            "\n\t> help, h, -h: to get help" +
            "\n\t> test: to test database connection" +
            "\n\t> start: to start all admin, socket and web in background" +
            "\n\t> \"start [admin|socket|web]\": to start admin, socket or web in background" +
            "\n\t> stop: to stop all admin, socket and web" +
            "\n\t> \"stop [admin|socket|web]\": to start admin, socket or web in console" +
            "\n\t> \"restart: to restart all admin, socket and web" +
            "\n\t> \"restart [admin|socket|web]\": to restart admin, socket or web in background" +
            "\n\t> \"console <admin|socket|web>\": to start admin, socket or web in console" +
            "\n\t> update: to update ezyplatform to the latest version" +
            "\n\t> \"install, i, -i <module name> [-v]\": to install a module from the market" +
            "\n\t> \"install-postgresql [-v]\": to install and activate the postgresql plugin and copy the PostgreSQL JDBC driver to external/lib" +
            "\n\t> \"update-modules, ums, -ums [all|admin-plugin|socket-app|socket-plugin|web-plugin|theme] [module name] [-v]\": to update installed module(s) to the latest version" +
            "\n\t> run-update, ru, -ru: to stop and restart admin/web/socket and apply the update(s) downloaded by \"update\" and/or \"update-modules\"" +
            "\n\t> \"activate [all|admin-plugin|socket-app|socket-plugin|web-plugin|theme] <module name>\": to activate module(s)" +
            "\n\t> \"deactivate [all|admin-plugin|socket-app|socket-plugin|web-plugin|theme] [module name]\": to deactivate module(s)" +
            "\n\t> \"remove [all|admin-plugin|socket-app|socket-plugin|web-plugin|theme] [module name] [-v]\": to remove module(s)" +
            "\n\t> list, ls: to list all modules" +
            "\n\t> \"list -a\", \"ls -a\": to list all modules and files" +
            "\n\t> tables: list all tables in the database" +
            "\n\t> exit, quit: to exit"
        );
    }

    @Override
    public Arguments parse(String string) {
        // Returns the shared empty arguments instance, so the input string is never inspected.
        return EmptyArguments.getInstance();
    }
}
