/*
 * Replaces an SDK installation in place with a staged bundle, given the home directory, the
 * staging directory and the expected version as arguments. main finds the bundle in the staging
 * directory and checks it for sdk.properties, lib, bin and a matching sdk.version. It then moves
 * each listed top-level entry of the home into a per-version backup and moves the bundle's entries
 * into the home. The installed home is checked again, and any failure after backup begins moves
 * the backed-up entries back. Deletion of the lock file under .update is attempted on both success
 * and failure.
 */
package org.mideto.ezyplatform.sdk.tools.updater;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

public final class SdkUpdater {
    /**
     * These are the top-level names moved during backup, install and rollback; anything else in
     * the home or bundle stays where it is.
     */
    private static final List<String> UPDATE_ENTRIES = Arrays.asList(
        "bin",
        "lib",
        "templates",
        "licenses",
        "README.md",
        "sdk.properties"
    );

    private SdkUpdater() {}

    public static void main(String[] arguments) {
        // A wrong argument count exits with code 2; any update failure exits with 1.
        if (arguments.length != 3) {
            System.err.println("Invalid SDK updater arguments");
            System.exit(2);
        }

        Path home = Paths.get(arguments[0]).toAbsolutePath().normalize();
        Path staging = Paths.get(arguments[1]).toAbsolutePath().normalize();
        String version = arguments[2];
        Path updateDirectory = home.resolve(".update");
        Path backup = updateDirectory.resolve("backup-" + version);
        try {
            Thread.sleep(1000);
            Path payload = findPayload(staging);
            validate(payload, version);

            // The backup is emptied first because a move with REPLACE_EXISTING cannot replace a
            // non-empty directory left by an earlier run for the same version.
            delete(backup);
            Files.createDirectories(backup);
            try {
                backupCurrentSdk(home, backup);
                install(payload, home);
                validate(home, version);
                makeLauncherExecutable(home);
                delete(staging);
                Files.deleteIfExists(updateDirectory.resolve("lock"));
                System.out.println(
                    "EzyPlatform SDK updated to version " + version
                );
                System.out.println(
                    "Press Enter to return to your command line."
                );
            } catch (Exception exception) {
                // Rollback runs before the rethrow, so the outer handler reports the original
                // error; if rollback itself throws, that exception is reported instead.
                rollback(home, backup);
                throw exception;
            }
        } catch (Exception exception) {
            try {
                Files.deleteIfExists(updateDirectory.resolve("lock"));
            } catch (Exception ignored) {
            }
            System.err.println("SDK update failed: " + exception.getMessage());
            System.exit(1);
        }
    }

    /**
     * Prefers an ezyplatform-sdk subdirectory, then sdk, and otherwise treats the staging
     * directory itself as the bundle root.
     */
    private static Path findPayload(Path staging) {
        for (String directoryName : Arrays.asList(
            "ezyplatform-sdk",
            "sdk"
        )) {
            Path candidate = staging.resolve(directoryName);
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        return staging;
    }

    /**
     * Checks both the staged bundle and the home after install; sdk.version must equal the
     * argument exactly, so a missing property also fails.
     */
    private static void validate(Path home, String version) throws Exception {
        Path properties = home.resolve("sdk.properties");
        if (!Files.isRegularFile(properties) ||
            !Files.isDirectory(home.resolve("lib")) ||
            !Files.isDirectory(home.resolve("bin"))) {
            throw new IllegalStateException("SDK bundle is missing required files");
        }
        Properties values = new Properties();
        try (InputStream input = Files.newInputStream(properties)) {
            values.load(input);
        }
        if (!version.equals(values.getProperty("sdk.version"))) {
            throw new IllegalStateException("SDK bundle version does not match manifest");
        }
    }

    private static void backupCurrentSdk(Path home, Path backup)
            throws Exception {
        for (String entry : UPDATE_ENTRIES) {
            Path source = home.resolve(entry);
            if (Files.exists(source)) {
                moveWithRetry(source, backup.resolve(entry));
            }
        }
    }

    private static void install(Path payload, Path home) throws Exception {
        for (String entry : UPDATE_ENTRIES) {
            Path source = payload.resolve(entry);
            if (Files.exists(source)) {
                moveWithRetry(source, home.resolve(entry));
            }
        }
    }

    /**
     * Each home entry is deleted even when the backup lacks it, so an entry brought by the new
     * bundle but absent from the old SDK is removed.
     */
    private static void rollback(Path home, Path backup) throws Exception {
        for (String entry : UPDATE_ENTRIES) {
            delete(home.resolve(entry));
            Path source = backup.resolve(entry);
            if (Files.exists(source)) {
                moveWithRetry(source, home.resolve(entry));
            }
        }
    }

    private static void moveWithRetry(Path source, Path target)
            throws Exception {
        Files.createDirectories(target.getParent());
        Exception lastException = null;
        // Makes up to 20 tries, 250 ms apart, so about five seconds pass before the last failure
        // is thrown.
        for (int attempt = 0; attempt < 20; attempt++) {
            try {
                Files.move(
                    source,
                    target,
                    StandardCopyOption.REPLACE_EXISTING
                );
                return;
            } catch (Exception exception) {
                lastException = exception;
                Thread.sleep(250);
            }
        }
        throw lastException;
    }

    private static void makeLauncherExecutable(Path home) {
        Path launcher = home.resolve("bin").resolve("ezy.sh");
        if (Files.exists(launcher)) {
            launcher.toFile().setExecutable(true, false);
        }
    }

    private static void delete(Path path) throws Exception {
        if (!Files.exists(path)) {
            return;
        }
        List<Path> paths = new ArrayList<>();
        try (Stream<Path> stream = Files.walk(path)) {
            stream.forEach(paths::add);
        }
        // Reverse order puts children before their parents, e.g. lib/a.jar before lib, so each
        // directory is already empty when it is deleted.
        paths.sort(Comparator.reverseOrder());
        for (Path item : paths) {
            Files.deleteIfExists(item);
        }
    }
}
