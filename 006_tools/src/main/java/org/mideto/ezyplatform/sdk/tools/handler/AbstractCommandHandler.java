/*
 * Gives every command handler shared helpers: console output, and parsing of a comma-separated
 * list of module types into a ModuleType set.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import java.util.HashSet;
import java.util.Set;

import org.mideto.ezyplatform.sdk.tools.arguments.Arguments;
import org.mideto.ezyplatform.sdk.tools.data.ModuleType;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;

public abstract class AbstractCommandHandler<A extends Arguments>
    implements CommandHandler<A> {

    /**
     * Progress output, printed while the command runs.
     */
    protected void println(String message) {
        System.out.println(message);
    }

    /**
     * Comma-separated module type names, e.g. "admin-plugin,web-plugin".
     */
    protected Set<ModuleType> parseModuleTypes(String names) {
        Set<ModuleType> answer = new HashSet<>();
        // Names are trimmed, so "admin-plugin, theme" parses; duplicates collapse in the set, and
        // an empty entry between commas fails the lookup.
        for (String name : names.split(",")) {
            ModuleType moduleType = ModuleType.of(name.trim());
            if (moduleType == null) {
                // The message quotes the untrimmed name and lists all five accepted names.
                throw new HandleCommandFailedException(
                    "unknown module type: " + name
                        + ", it must be in admin-plugin|web-plugin|theme|socket-plugin|socket-app"
                );
            }
            answer.add(moduleType);
        }
        return answer;
    }
}
