/*
 * Deletes older copies of the same library from a folder: handle groups the jar names
 * PathFolderProxy finds by the name LibExtractor extracts, keeps the highest of each group through
 * compareVersions, and deletes every jar not kept, printing each path. The returned text counts
 * the deletions.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.mideto.ezyplatform.sdk.tools.arguments.RemoveLowerVersionLibsArguments;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;
import org.mideto.ezyplatform.sdk.tools.extractor.LibExtractor;
import org.mideto.ezyplatform.sdk.tools.io.PathFolderProxy;

/**
 * Of the jars that hold the same library in a folder, keeps the one with the highest version.
 */
public class RemoveLowerVersionLibsCommandHandler
    extends AbstractCommandHandler<RemoveLowerVersionLibsArguments> {
    @Override
    public String handle(RemoveLowerVersionLibsArguments args) throws Exception {
        Map<String, Path> libs = new PathFolderProxy(Paths.get(args.getTargetFolder()))
            .getJavaLibNames();
        Map<String, String> highestLibByName = new HashMap<>();
        // merge keeps the left name on a tie, so which of two equally ranked names survives
        // depends on HashMap key order.
        for (String fileName : libs.keySet()) {
            highestLibByName.merge(
                LibExtractor.extractLibName(fileName),
                fileName,
                (a, b) -> compareVersions(a, b) >= 0 ? a : b
            );
        }
        // The kept set holds file names, the same keys libs maps to paths, so membership alone
        // decides deletion.
        Set<String> keptLibs = new HashSet<>(highestLibByName.values());
        int removedCount = 0;
        for (Map.Entry<String, Path> lib : libs.entrySet()) {
            if (!keptLibs.contains(lib.getKey())) {
                Files.delete(lib.getValue());
                println("removed: " + lib.getValue());
                ++removedCount;
            }
        }
        return "removed " + removedCount + " lower version lib(s) in " + args.getTargetFolder();
    }

    @Override
    public RemoveLowerVersionLibsArguments parse(String[] args) {
        if (args.length == 0) {
            throw new HandleCommandFailedException(
                "missing lib folder, run help to see how to remove lower version libs"
            );
        }
        return new RemoveLowerVersionLibsArguments(args[0]);
    }

    /**
     * Compares jar names of one library part by part, numbers by value; a part that is no number
     * counts as 0.
     */
    private int compareVersions(String left, String right) {
        // Whole file names are split, e.g. "a-1.10.jar" into a, 1, 10, jar and "a-1.2.jar" into a,
        // 1, 2, jar; the third part decides, 10 over 2, where plain text order would pick 1.2.
        String[] leftParts = left.split("[.-]");
        String[] rightParts = right.split("[.-]");
        for (int i = 0; i < Math.min(leftParts.length, rightParts.length); ++i) {
            int result = Integer.compare(number(leftParts[i]), number(rightParts[i]));
            if (result != 0) {
                return result;
            }
        }
        // When the shared parts are equal the name with more parts wins, so "a-1.0.jar" beats
        // "a-1.jar", because "jar" and "0" both count as 0.
        return Integer.compare(leftParts.length, rightParts.length);
    }

    private int number(String value) {
        try {
            // Parts too large for an int also land in this catch and count as 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
