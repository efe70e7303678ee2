/*
 * Implements export-java-docs: parse gathers comma-separated -i and -e module folder names. handle
 * lists the working directory's direct sub-folders that hold src/main/java and filters them by
 * those names. It then runs the system documentation tool once per module, passing every .java
 * file by path. Modules are handled in sorted order, and the first one that fails stops the
 * command.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.DocumentationTool;
import javax.tools.ToolProvider;

import org.mideto.ezyplatform.sdk.tools.arguments.ExportJavaDocsArguments;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;

/**
 * Runs the JDK's javadoc over src/main/java of each module folder under the working directory
 * (those included, when any is, minus those excluded) into target/java-docs/&lt;module&gt;. Classes
 * the module uses but does not hold, like the platform's, are not needed.
 */
public class ExportJavaDocsCommandHandler
    extends AbstractCommandHandler<ExportJavaDocsArguments> {
    @Override
    public String handle(ExportJavaDocsArguments args) throws Exception {
        Set<String> inclusiveModuleNames = args.getInclusiveModuleNames();
        Set<String> exclusiveModuleNames = args.getExclusiveModuleNames();
        List<Path> moduleFolders;
        try (Stream<Path> paths = Files.list(Paths.get("."))) {
            // Files.list is not recursive, so only direct children count; a name given to both -i
            // and -e is excluded.
            moduleFolders = paths
                .filter(it -> Files.isDirectory(it.resolve("src/main/java")))
                .filter(it -> {
                    String name = it.getFileName().toString();
                    return (inclusiveModuleNames.isEmpty() || inclusiveModuleNames.contains(name))
                        && !exclusiveModuleNames.contains(name);
                })
                .sorted()
                .collect(Collectors.toList());
        }
        DocumentationTool documentationTool = ToolProvider.getSystemDocumentationTool();
        for (Path moduleFolder : moduleFolders) {
            String moduleName = moduleFolder.getFileName().toString();
            // Output goes to target/java-docs/<module> under the working directory, not inside the
            // module folder.
            Path outputFolder = Paths.get("target", "java-docs", moduleName);
            List<String> options = new ArrayList<>(Arrays.asList(
                "-quiet", "--ignore-source-errors", "-Xdoclint:none",
                "-d", outputFolder.toString()
            ));
            // Source files are passed one by one instead of by package name.
            try (Stream<Path> paths = Files.walk(moduleFolder.resolve("src/main/java"))) {
                paths.filter(it -> it.toString().endsWith(".java"))
                    .forEach(it -> options.add(it.toString()));
            }
            // Null streams make the tool use System.in, System.out and System.err; any nonzero
            // status aborts the remaining modules.
            if (documentationTool.run(null, null, null, options.toArray(new String[0])) != 0) {
                throw new HandleCommandFailedException("can not export java docs of: " + moduleName);
            }
            println("exported java docs of " + moduleName + " to " + outputFolder);
        }
        return "export java docs of " + moduleFolders.size() + " module(s) successfully";
    }

    /**
     * export-java-docs [-i modules] [-e modules], the module folder names comma-separated.
     */
    @Override
    public ExportJavaDocsArguments parse(String[] args) {
        Set<String> inclusiveModuleNames = new HashSet<>();
        Set<String> exclusiveModuleNames = new HashSet<>();
        for (int i = 0; i < args.length; i += 2) {
            // Arguments must come in pairs of -i or -e and a value; a trailing flag or any other
            // token fails. Repeats merge, so -i a -i b includes both.
            if (i + 1 == args.length || !(args[i].equals("-i") || args[i].equals("-e"))) {
                throw new HandleCommandFailedException(
                    "unknown option: " + args[i] + ", run help to see how to export java docs"
                );
            }
            (args[i].equals("-i") ? inclusiveModuleNames : exclusiveModuleNames)
                .addAll(Arrays.asList(args[i + 1].split(",")));
        }
        return ExportJavaDocsArguments.builder()
            .inclusiveModuleNames(inclusiveModuleNames)
            .exclusiveModuleNames(exclusiveModuleNames)
            .build();
    }
}
