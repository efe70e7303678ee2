/*
 * Test helper that starts SdkTools in a child JVM on each run call and gives file access relative
 * to its folder: create runs "create" in the parent and adds local.properties to the new project,
 * run returns everything the process printed, and read, exists and write resolve paths against the
 * folder.
 */
package org.mideto.ezyplatform.sdk.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A folder in which SdkTools runs as bin/ezy.sh runs it: a java process whose working directory is
 * the folder, with the SDK folder (src/main/sdk: templates, licenses) on the classpath.
 */
public class SdkProject {

    public final Path folder;
    public final Map<String, String> environment = new HashMap<>();
    /**
     * The SDK folder comes first, so its resources are found before any of the same name on the
     * test classpath.
     */
    public String classpath = Path.of("src/main/sdk").toAbsolutePath()
        + File.pathSeparator + System.getProperty("java.class.path");

    public SdkProject(Path folder) {
        this.folder = folder;
    }

    /**
     * Creates the project &lt;name&gt; with the given module types in the parent folder, with a
     * local.properties whose platform home is &lt;parent&gt;/home.
     */
    public static SdkProject create(Path parent, String name, String moduleTypes) throws Exception {
        Files.createDirectories(parent);
        new SdkProject(parent).run("create", name, "-i", moduleTypes);
        SdkProject project = new SdkProject(parent.resolve(name));
        project.write("local.properties", "ezyplatform.home=" + parent.resolve("home") + "\nbuild.tool=maven\n");
        return project;
    }

    public String run(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp",
            classpath,
            SdkTools.class.getName()
        ));
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command)
            .directory(folder.toFile())
            .redirectErrorStream(true);
        // Removing these two variables keeps the host's settings from reaching the child; a test's
        // own values in environment are added afterwards, so they win.
        builder.environment().remove("EZYPLATFORM_HOME");
        builder.environment().remove("EZYPLATFORM_SDK_UPDATE_URL");
        builder.environment().putAll(environment);
        Process process = builder.start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Output is drained before waitFor, since a child blocked on a full pipe would never exit.
        try (InputStream stdout = process.getInputStream()) {
            stdout.transferTo(output);
        }
        // The exit status is not checked; callers judge a run by its text, where errors also land
        // through the merged error stream.
        process.waitFor();
        return output.toString(StandardCharsets.UTF_8);
    }

    public String read(String path) throws Exception {
        return Files.readString(folder.resolve(path));
    }

    public boolean exists(String path) {
        return Files.exists(folder.resolve(path));
    }

    public void write(String path, String content) throws Exception {
        Path file = folder.resolve(path);
        // Parent folders are created, so paths like "libs/a-1.2.jar" or "../home/..." can be
        // written in one call.
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }
}
