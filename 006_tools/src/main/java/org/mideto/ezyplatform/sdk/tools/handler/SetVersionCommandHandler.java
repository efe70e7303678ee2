/*
 * Sets one version across a Maven project: the root pom.xml, each direct subfolder whose name
 * starts with the root folder's name or the root artifactId and holds its own pom.xml, and any
 * module.properties beside such a child pom. parse turns the command words into a target folder
 * and a version, and resolves "+1" by bumping the root pom's current version. handle then finds
 * the files and rewrites them line by line as text, not as parsed XML, so only the first matching
 * version lines change.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import com.tvd12.ezyfox.io.EzyStrings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.mideto.ezyplatform.sdk.tools.arguments.SetVersionArguments;
import org.mideto.ezyplatform.sdk.tools.constant.SdkConstants;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;
import org.mideto.ezyplatform.sdk.tools.io.PomXmlReaders;

public class SetVersionCommandHandler
    extends AbstractCommandHandler<SetVersionArguments> {
    @Override
    public String handle(SetVersionArguments args) throws Exception {
        // A null or blank folder becomes an empty path, which resolves against the working
        // directory.
        String targetProjectFolder = args.getTargetProjectFolder();
        Path projectDir = Paths.get(
            EzyStrings.isBlank(targetProjectFolder)
                ? ""
                : targetProjectFolder
        );
        Path parentPomFile = projectDir.resolve("pom.xml");
        if (!Files.exists(parentPomFile)) {
            throw new IOException("pom.xml file not found");
        }
        // The empty relative path carries no real folder name, so the absolute form supplies the
        // name used to match child folders.
        String currentDirName = projectDir.toAbsolutePath()
            .getFileName()
            .toString();
        String parentArtifactId = PomXmlReaders
            .getProjectArtifactIdOrThrow(parentPomFile.toFile());
        List<Path> childPomFiles;
        // Depth 1 yields the project folder itself and its direct entries only, so modules nested
        // deeper are never found; the root entry is then filtered out.
        try (Stream<Path> paths = Files.walk(projectDir, 1)) {
            childPomFiles = paths
                .filter(Files::isDirectory)
                .filter(dir -> !dir.endsWith(projectDir))
                .filter(dir -> {
                    String folderName = dir.getFileName().toString();
                    return folderName.startsWith(currentDirName)
                        || folderName.startsWith(parentArtifactId);
                }).filter(dir -> {
                    Path childPomFile = dir.resolve("pom.xml");
                    return Files.exists(childPomFile);
                })
                .map(dir -> dir.resolve("pom.xml"))
                .collect(Collectors.toList());
        }
        // Plus one for the root pom, which is always rewritten.
        int pomFileCount = childPomFiles.size() + 1;
        String version = args.getVersion();
        System.out.println("found " + pomFileCount + " to set version");
        setVersion(parentPomFile, false, version);
        System.out.println(
            "1. set version: " + version + " for " + parentPomFile
        );
        for (int i = 0; i < childPomFiles.size(); ++i) {
            Path pomFile = childPomFiles.get(i);
            setVersion(pomFile, true, version);
            Path modulePropertiesFile = pomFile.getParent()
                .resolve("module.properties");
            if (Files.exists(modulePropertiesFile)) {
                setModuleVersion(modulePropertiesFile, version);
            }
            System.out.println(
                (i + 2) + ". set version: " + version + " for " + pomFile
            );
        }
        return "set version: " + version
            + " for " + pomFileCount
            + " files successfully";
    }

    /**
     * Rewrites at most maxSetCount <version> lines and writes the whole file back. With
     * includeParentPom false, a flag turned off between <parent> and </parent> skips the parent's
     * version, so the first version outside it is set. With true, the first two version lines are
     * set wherever they sit. The atomics are mutable holders the lambda can update. Each line is
     * matched by plain substring tests, and only the first branch that fits applies.
     */
    private void setVersion(
        Path pomFile,
        boolean includeParentPom,
        String version
    ) throws IOException {
        int maxSetCount = includeParentPom ? 2 : 1;
        AtomicInteger setCount = new AtomicInteger();
        AtomicBoolean allowToSetVersion = new AtomicBoolean(true);
        List<String> newLines;
        try (Stream<String> lines = Files.lines(pomFile)) {
            newLines = lines.map(line -> {
                // Once the limit is reached, either by setting versions or by meeting a listed
                // section tag, every remaining line passes through unchanged.
                if (setCount.get() >= maxSetCount) {
                    return line;
                }
                if (line.contains("<parent>")) {
                    if (!includeParentPom) {
                        allowToSetVersion.set(false);
                    }
                } else if (line.contains("</parent>")) {
                    if (!includeParentPom) {
                        allowToSetVersion.set(true);
                    }
                } else if (line.contains("<version>")) {
                    if (allowToSetVersion.get()) {
                        setCount.incrementAndGet();
                        // For example, with 1.1.0 the line "<version>1.0.0</version>" becomes
                        // "<version>1.1.0</version>"; any other copy of the old text on that line
                        // changes too.
                        String currentVersion = PomXmlReaders
                            .getCurrentVersion(line);
                        return line.replace(currentVersion, version);
                    }
                } else {
                    // once a section like dependencies starts, stop replacing versions
                    for (String tag : SdkConstants.PARENT_TAGS_IN_POM_FILE) {
                        if (line.contains(tag)) {
                            setCount.set(maxSetCount);
                            return line;
                        }
                    }
                }
                return line;
            }).collect(Collectors.toList());
        }
        Files.write(pomFile, newLines);
    }

    /**
     * Replaces each line that contains both "version" and "=" with exactly "version=" plus the new
     * value, dropping any key prefix or spacing, so "version = 0.1" becomes "version=0.2". All
     * lines are collected before the write.
     */
    public void setModuleVersion(
        Path modulePropertiesFile,
        String version
    ) throws Exception {
        try (Stream<String> lines = Files.lines(modulePropertiesFile)) {
            List<String> newLines = lines.map(line -> {
                if (!line.contains("version") || !line.contains("=")) {
                    return line;
                }
                return "version=" + version;
            }).collect(Collectors.toList());

            Files.write(modulePropertiesFile, newLines);
        }
    }

    /**
     * A single word is taken as the version. With two or more words, every word including the
     * first must be -t or -v followed by a value, otherwise an IllegalArgumentException is thrown;
     * an option in last place has no value and is rejected too.
     */
    @Override
    public SetVersionArguments parse(String[] args) throws Exception {
        if (args.length == 0) {
            throw new HandleCommandFailedException(
                "missing version name, run help to see how to set version"
            );
        }
        String targetProjectFolder = null;
        String version = args[0].trim();
        if (args.length > 1) {
            for (int i = 0; i < args.length; ++i) {
                if (args[i].equals("-t") && i < args.length - 1) {
                    targetProjectFolder = args[i + 1];
                    ++i;
                } else if (args[i].equals("-v") && i < args.length - 1) {
                    version = args[i + 1].trim();
                    ++i;
                } else {
                    throw new IllegalArgumentException(
                        "unknown option: "
                            + args[i]
                            + ", run help to see how to set version "
                            + "for a project"
                    );
                }
            }
        }
        if (version.equals("+1")) {
            Path projectDir = Paths.get(
                EzyStrings.isBlank(targetProjectFolder)
                    ? ""
                    : targetProjectFolder
            );
            String currentVersion = PomXmlReaders
                .getProjectVersionFromPomOrThrow(projectDir.toFile());
            String[] strs = currentVersion.split("\\.");
            int[] numbers = new int[strs.length];
            // An empty split or any non-integer part, such as "1.0-SNAPSHOT" giving "0-SNAPSHOT",
            // marks the version invalid.
            boolean validVersion = numbers.length > 0;
            for (int i = 0; i < strs.length; ++i) {
                try {
                    numbers[i] = Integer.parseInt(strs[i]);
                } catch (Exception e) {
                    validVersion = false;
                    break;
                }
            }
            if (!validVersion) {
                throw new IllegalArgumentException(
                    "current version: " + currentVersion
                        + " is not following by pattern "
                        + "[number].[number].[number]"
                );
            }
            // increment the last part, carrying over when a part exceeds 9
            numbers[numbers.length - 1]++;
            // Trace for 1.2.9: the last part becomes 10, is reset to 0 and carries, giving 1.3.0.
            // 9.9.9 gives 10.0.0, because the loop stops before index 0 and the first part is
            // never reset.
            for (
                int digitIndex = numbers.length - 1;
                digitIndex > 0 && numbers[digitIndex] > 9;
                digitIndex--
            ) {
                numbers[digitIndex] = 0;
                numbers[digitIndex - 1]++;
            }
            version = EzyStrings.join(numbers, ".");
        }
        return new SetVersionArguments(targetProjectFolder, version);
    }
}
