/*
 * Runs the installer class in a child JVM against a throwaway platform home, then checks the files
 * and command log it leaves. Each test builds the home with newHome and stages an upload under
 * upload/platforms/ezyplatform. It lists the paths to replace in update-files.txt, calls
 * runInstaller, and then inspects the home, the calls.txt written by the fake cli.sh, and
 * logs/cli-history.txt.
 */
package org.mideto.ezyplatform.installer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the installer as its start command does: a java process whose working directory is the
 * platform home, with a cli.sh there that records the commands it is given.
 */
public class InstallerStartupTest {

    /**
     * JUnit gives each test a fresh folder, so the homes of different tests never share files.
     */
    @TempDir
    Path root;

    @Test
    public void appliesUploadedUpdate() throws Exception {
        Path home = newHome();
        Path upload = home.resolve("upload/platforms/ezyplatform");
        // The upload does not carry this file; since admin/plugins is listed, the whole folder
        // must be replaced and this file must disappear.
        write(home.resolve("admin/plugins/old/stale.txt"), "stale");
        write(home.resolve("admin/settings/config.properties"), "old=1");
        write(upload.resolve("admin/plugins/new/plugin.jar"), "new plugin");
        write(upload.resolve("admin/settings/config.properties"), "new=1");
        write(upload.resolve("new-modules"), "new=1.0.0");
        // Placed one level above the upload folder; the ../escaped.txt entry resolved against the
        // home would land at root/escaped.txt, which must not be created.
        write(home.resolve("upload/platforms/escaped.txt"), "escaped");
        // The list holds a folder, a blank line, a single file and a path climbing out of the
        // upload folder.
        write(
            upload.resolve("update-files.txt"),
            "admin/plugins\n\nadmin/settings/config.properties\n../escaped.txt\n"
        );

        runInstaller(home);

        assertFalse(Files.exists(home.resolve("admin/plugins/old/stale.txt")));
        assertEquals("new plugin", read(home.resolve("admin/plugins/new/plugin.jar")));
        assertEquals("new=1", read(home.resolve("admin/settings/config.properties")));
        assertFalse(Files.exists(root.resolve("escaped.txt")));
        assertFalse(Files.exists(upload));
        // cli.sh appends its first argument as one line, so this checks both commands and their
        // order.
        assertEquals(Arrays.asList("stop admin", "start admin"), Files.readAllLines(home.resolve("calls.txt")));
        String history = read(home.resolve("logs/cli-history.txt"));
        assertTrue(history.contains("start ezyplatform installation"), history);
        assertTrue(history.contains("delete ezyplatform installation folder"), history);
        assertTrue(history.contains("finish ezyplatform installation"), history);
    }

    @Test
    public void emptyUpdateListTouchesNothing() throws Exception {
        Path home = newHome();
        Path upload = home.resolve("upload/platforms/ezyplatform");
        write(upload.resolve("admin/settings/config.properties"), "new=1");
        // Only blank lines, so the installer finds no entry to apply.
        write(upload.resolve("update-files.txt"), "\n\n");

        runInstaller(home);

        assertTrue(Files.exists(upload.resolve("admin/settings/config.properties")));
        assertFalse(Files.exists(home.resolve("admin")));
        assertFalse(Files.exists(home.resolve("calls.txt")));
        assertTrue(read(home.resolve("logs/cli-history.txt")).contains("there is no update files"));
    }

    private Path newHome() throws Exception {
        Path home = root.resolve("home");
        // Appends its first argument to calls.txt in the working directory; writing it also
        // creates the home folder.
        write(home.resolve("cli.sh"), "echo \"$1\" >> calls.txt\n");
        return home;
    }

    private static void runInstaller(Path home) throws Exception {
        // Locates the compiled classes of InstallerStartup so the child JVM gets the same class
        // path entry, and uses the launcher of the JVM running the test.
        String classes = new File(
            InstallerStartup.class.getProtectionDomain().getCodeSource().getLocation().toURI()
        ).getPath();
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        List<String> command = Arrays.asList(java, "-cp", classes, InstallerStartup.class.getName());
        Process process = new ProcessBuilder(command)
            .directory(home.toFile())
            .inheritIO()
            .start();
        // The installer must exit with status 0; waitFor blocks until the process ends.
        assertEquals(0, process.waitFor());
    }

    private static void write(Path file, String content) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    private static String read(Path file) throws Exception {
        return Files.readString(file);
    }
}
