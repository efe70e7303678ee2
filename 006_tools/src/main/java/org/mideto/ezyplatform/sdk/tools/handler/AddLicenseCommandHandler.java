/*
 * Implements add-license: parse picks the license name, and handle builds a block comment from the
 * license text. It then prepends that block to each .java path found under the working directory,
 * unless the file already begins with exactly that block, so a second run adds nothing.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.mideto.ezyplatform.sdk.tools.arguments.AddLicenseArguments;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;
import org.mideto.ezyplatform.sdk.tools.io.FileProxy;

/**
 * Puts the text of licenses/&lt;name&gt;.txt, as a comment, at the top of every Java file under
 * the working directory that does not start with it yet.
 */
public class AddLicenseCommandHandler
    extends AbstractCommandHandler<AddLicenseArguments> {
    private static final String DEFAULT_LICENSE = "apache-2.0";

    @Override
    public String handle(AddLicenseArguments args) throws Exception {
        String licenseFile = "licenses/" + args.getLicenseName() + ".txt";
        List<String> licenseLines;
        // An IllegalStateException from the read is turned into a not-found command failure, so
        // only its message is printed.
        try {
            licenseLines = FileProxy.readLines(licenseFile);
        } catch (IllegalStateException e) {
            throw new HandleCommandFailedException("license file not found: " + licenseFile);
        }
        StringBuilder header = new StringBuilder("/*\n");
        for (String line : licenseLines) {
            header.append(line.isEmpty() ? " *" : " * " + line).append('\n');
        }
        header.append(" */\n");
        List<Path> javaFiles;
        // The walk is recursive from the working directory, so Java files in nested folders such
        // as target are included too.
        try (Stream<Path> paths = Files.walk(Paths.get("."))) {
            javaFiles = paths
                .filter(it -> it.toString().endsWith(".java"))
                .collect(Collectors.toList());
        }
        int count = 0;
        for (Path javaFile : javaFiles) {
            String content = new String(Files.readAllBytes(javaFile), StandardCharsets.UTF_8);
            // The match is exact: a file that holds the license with other spacing, or below a
            // package line, gets another copy.
            if (!content.startsWith(header.toString())) {
                Files.write(javaFile, (header + content).getBytes(StandardCharsets.UTF_8));
                ++count;
            }
        }
        return "added license " + args.getLicenseName() + " to " + count + " file(s)";
    }

    /**
     * add-license [license name], apache-2.0 when absent.
     */
    @Override
    public AddLicenseArguments parse(String[] args) {
        return new AddLicenseArguments(args.length > 0 ? args[0] : DEFAULT_LICENSE);
    }
}
