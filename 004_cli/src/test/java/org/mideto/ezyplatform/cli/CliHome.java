/*
 * Creates a platform home on disk and runs the CLI main class against it in a child JVM, returning
 * everything the child printed. The constructor seeds the home, then tests call write to add more
 * files, run or runWithInput to execute a command, and read or exists to inspect the result. Every
 * path argument is resolved against home.
 */
package org.mideto.ezyplatform.cli;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A temporary platform home in which the CLI runs as cli.sh runs it: a java process whose working
 * directory is the home. The database settings come from TEST_DB_URL, TEST_DB_USERNAME and
 * TEST_DB_PASSWORD; each target's scripts only record how they were called, in calls.txt.
 */
public class CliHome {

    public final Path home;

    public CliHome(Path home) throws Exception {
        this.home = home;
        // If a TEST_DB variable is unset, getenv returns null and the line becomes e.g.
        // "datasource.username=null"; construction still succeeds.
        write(
            "settings/setup.properties",
            "datasource.driver_class_name=org.mariadb.jdbc.Driver\n"
                + "datasource.jdbc_url=" + System.getenv("TEST_DB_URL") + "\n"
                + "datasource.username=" + System.getenv("TEST_DB_USERNAME") + "\n"
                + "datasource.password=" + System.getenv("TEST_DB_PASSWORD") + "\n"
        );
        // Three targets times four scripts gives twelve files, such as admin/start-service.sh,
        // written with default permissions and not marked executable.
        for (String target : Arrays.asList("admin", "web", "socket")) {
            for (String script : Arrays.asList("start-service", "stop-service", "restart-service", "console")) {
                // calls.txt is a relative path, so each line is appended in the working directory
                // of the shell running the script.
                write(target + "/" + script + ".sh", "echo \"" + target + "/" + script + " $1\" >> calls.txt\n");
            }
        }
        write("update.sh", "echo update >> calls.txt\n");
    }

    public String run(String... args) throws Exception {
        // With empty input, stdin is closed at once, so a command that prompts reads end of input.
        return runWithInput("", args);
    }

    /**
     * Blocks until the child exits, with no timeout; the exit code is not checked, so callers
     * judge only by the output.
     */
    public String runWithInput(String input, String... args) throws Exception {
        // Reusing this JVM's java binary and class path lets the child load CLI and everything the
        // tests load.
        List<String> command = new ArrayList<>(Arrays.asList(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp",
            System.getProperty("java.class.path"),
            CLI.class.getName()
        ));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout puts stack traces and exception names into the returned
        // string, which tests match on.
        Process process = new ProcessBuilder(command)
            .directory(home.toFile())
            .redirectErrorStream(true)
            .start();
        // Closing stdin after writing tells the child there is no more input.
        try (OutputStream stdin = process.getOutputStream()) {
            stdin.write(input.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream stdout = process.getInputStream()) {
            // Output is drained to its end before waitFor, so the child cannot stall on a full
            // pipe.
            stdout.transferTo(output);
        }
        process.waitFor();
        return output.toString(StandardCharsets.UTF_8);
    }

    public String read(String path) throws Exception {
        return Files.readString(home.resolve(path));
    }

    public boolean exists(String path) {
        return Files.exists(home.resolve(path));
    }

    public void write(String path, String content) throws Exception {
        Path file = home.resolve(path);
        // Missing parent folders are created, so nested paths work; an existing file is
        // overwritten.
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }
}
