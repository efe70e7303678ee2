/*
 * Packs program arguments into a map with one key, -c, whose value is every argument joined by
 * single spaces; for example {"install", "foo"} gives "install foo".
 */
package org.mideto.ezyplatform.cli.arguments;

import java.util.HashMap;
import java.util.Map;

public class ArgumentsReader {

    public Map<String, String> read(String[] args) {
        // An empty array is rejected with a usage message.
        if (args.length < 1) {
            throw new IllegalArgumentException("Usage: cli.sh [command]");
        }
        Map<String, String> answer = new HashMap<>();
        String command = String.join(" ", args);
        answer.put("-c", command);
        return answer;
    }
}
