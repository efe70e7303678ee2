/*
 * Updates the installed SDK. It finds the SDK home, reads the current version and the update URL,
 * and asks the update client for a release, returning early when nothing newer is needed or only a
 * check was requested. Otherwise, under a lock file in the home's .update folder, it downloads the
 * release zip and verifies its SHA-256 when one is given. It then unpacks the zip into a staging
 * folder, copies the running SDK jar as the updater and starts SdkUpdater in a new Java process.
 * The replacement itself happens in that process after this command returns.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.mideto.ezyplatform.sdk.tools.SdkTools;
import org.mideto.ezyplatform.sdk.tools.arguments.UpdateArguments;
import org.mideto.ezyplatform.sdk.tools.io.SdkUpdateClient;
import org.mideto.ezyplatform.sdk.tools.updater.SdkUpdater;

public class UpdateCommandHandler
    extends AbstractCommandHandler<UpdateArguments> {
    private static final String DEFAULT_UPDATE_URL =
        "https://ezyplatform.com/api/v1/platform-sdks";

    /**
     * Starting value of the check flag in parse; the no-argument constructor makes it false, so
     * only --check turns checking on.
     */
    private final boolean checkOnlyByDefault;
    private final SdkUpdateClient updateClient = new SdkUpdateClient();

    public UpdateCommandHandler() {
        this(false);
    }

    public UpdateCommandHandler(boolean checkOnlyByDefault) {
        this.checkOnlyByDefault = checkOnlyByDefault;
    }

    @Override
    public String handle(UpdateArguments args) throws Exception {
        Path sdkHome = sdkHome();
        Properties properties = loadProperties(sdkHome);
        // An SDK with no recorded version counts as 0.0.0, so any release above that compares as
        // newer.
        String currentVersion = properties
            .getProperty("sdk.version", "0.0.0");
        String updateUrl = environmentOrProperty(properties);
        println("Checking for EzyPlatform SDK updates...");
        SdkUpdateClient.Release release = updateClient
            .getRelease(updateUrl, args.getVersion());
        if (
            release.getVersion() == null
                || release.getDownloadUrl() == null
        ) {
            throw new IllegalStateException(
                "invalid update server response"
            );
        }
        int comparison = compareVersions(
            currentVersion,
            release.getVersion()
        );
        // A comparison of 0 or more means the installed version is equal or newer; --force skips
        // this, allowing a reinstall or downgrade.
        if (!args.isForce() && comparison >= 0) {
            return "EzyPlatform SDK is already up to date (version "
                + currentVersion + ")";
        }
        // Tested only after the up-to-date check, so --check never downloads or locks; together
        // with --force it reports the release as available even when it is not newer.
        if (args.isCheckOnly()) {
            return "EzyPlatform SDK "
                + release.getVersion()
                + " is available";
        }
        Path updateFolder = sdkHome.resolve(".update");
        Path lockFile = updateFolder.resolve("lock");
        Files.createDirectories(updateFolder);
        acquireLock(lockFile);
        try {
            Path bundle = updateFolder.resolve(
                "ezyplatform-sdk-"
                    + release.getVersion()
                    + ".zip"
            );
            println(
                "Downloading EzyPlatform SDK "
                    + release.getVersion()
                    + "..."
            );
            updateClient.download(release.getDownloadUrl(), bundle.toFile());
            verifyChecksum(bundle, release.getSha256());
            Path staging = updateFolder.resolve(
                "staging-" + release.getVersion()
            );
            // A staging folder left from an earlier run of the same version is removed so old
            // files do not mix with the new bundle.
            delete(staging);
            Files.createDirectories(staging);
            unzip(bundle, staging);
            Files.deleteIfExists(bundle);
            Path updaterJar = updateFolder.resolve("sdk-updater.jar");
            copyUpdaterJar(updaterJar);
            launchUpdater(updaterJar, sdkHome, staging, release.getVersion());
            return "Update prepared. The SDK will be replaced after "
                + "this command exits.";
        } catch (Exception e) {
            Files.deleteIfExists(lockFile);
            throw e;
        }
    }

    @Override
    public UpdateArguments parse(String[] args) {
        boolean check = checkOnlyByDefault;
        boolean force = false;
        String version = null;
        // --version needs a following value; in last place it falls through to the unknown-option
        // error. A repeated option overwrites the earlier value.
        for (int i = 0; i < args.length; ++i) {
            if ("--check".equals(args[i])) {
                check = true;
            } else if ("--force".equals(args[i])) {
                force = true;
            } else if (
                "--version".equals(args[i])
                    && i + 1 < args.length
            ) {
                version = args[++i];
            } else {
                throw new IllegalArgumentException(
                    "unknown update option: " + args[i]
                );
            }
        }
        return new UpdateArguments(check, force, version);
    }

    /**
     * The environment variable takes priority over the system property of the same name;
     * whitespace-only values count as unset.
     */
    private Path sdkHome() {
        String home = System.getenv("EZYPLATFORM_SDK");
        if (home == null || home.trim().isEmpty()) {
            home = System.getProperty("EZYPLATFORM_SDK");
        }
        if (home == null || home.trim().isEmpty()) {
            throw new IllegalStateException(
                "EZYPLATFORM_SDK is not configured"
            );
        }
        return Paths.get(home).toAbsolutePath().normalize();
    }

    /**
     * The update settings file loads second, so any key it shares with sdk.properties takes its
     * value; a missing file is skipped.
     */
    private Properties loadProperties(Path sdkHome) throws Exception {
        Properties answer = new Properties();
        load(answer, sdkHome.resolve("sdk.properties"));
        load(
            answer,
            sdkHome.resolve("settings").resolve("sdk-update.properties")
        );
        return answer;
    }

    private void load(Properties properties, Path file) throws Exception {
        if (!Files.exists(file)) {
            return;
        }
        try (InputStream input = Files.newInputStream(file.toFile().toPath())) {
            properties.load(input);
        }
    }

    /**
     * The order is the environment variable, then sdk.update.url from the loaded properties, then
     * the built-in default.
     */
    private String environmentOrProperty(Properties properties) {
        String value = System.getenv("EZYPLATFORM_SDK_UPDATE_URL");
        if (value != null && !value.trim().isEmpty()) {
            return value;
        }
        return properties
            .getProperty("sdk.update.url", DEFAULT_UPDATE_URL);
    }

    /**
     * A lock younger than one hour blocks the update, and an older one is deleted and recreated.
     * createFile throws FileAlreadyExistsException if the file appears between the check and the
     * create.
     */
    private void acquireLock(Path lockFile) throws Exception {
        if (Files.exists(lockFile)) {
            long age = System.currentTimeMillis()
                - Files.getLastModifiedTime(lockFile).toMillis();
            // a lock older than one hour is considered stale
            if (age < 60 * 60 * 1000L) {
                throw new IllegalStateException(
                    "another SDK update is in progress"
                );
            }
            Files.delete(lockFile);
        }
        Files.createFile(lockFile);
    }

    /**
     * A missing or blank expected hash skips the check. Otherwise the file is hashed in 8 KB
     * chunks, each byte becomes two lowercase hex digits, and the result is compared
     * case-insensitively with the trimmed expected value.
     */
    private void verifyChecksum(Path file, String expected) throws Exception {
        if (expected == null || expected.trim().isEmpty()) {
            return;
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream input = Files.newInputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) >= 0) {
                digest.update(buffer, 0, length);
            }
        }
        StringBuilder actual = new StringBuilder();
        for (byte value : digest.digest()) {
            actual.append(String.format("%02x", value & 0xff));
        }
        if (!actual.toString().equalsIgnoreCase(expected.trim())) {
            throw new IllegalStateException(
                "SDK bundle checksum does not match"
            );
        }
    }

    private void unzip(Path zip, Path target) throws Exception {
        try (ZipInputStream input = new ZipInputStream(
            Files.newInputStream(zip)
        )) {
            ZipEntry entry;
            while ((entry = input.getNextEntry()) != null) {
                // Normalizing before the prefix check rejects entry names that climb out of
                // staging, such as "../x", which resolves to a sibling folder.
                Path output = target.resolve(entry.getName()).normalize();
                if (!output.startsWith(target)) {
                    throw new IllegalStateException(
                        "invalid path in SDK bundle"
                    );
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(output);
                } else {
                    // A file entry can appear without its directory entries, so parent folders are
                    // created first; the copy reads only the current entry's bytes.
                    Files.createDirectories(output.getParent());
                    Files.copy(
                        input,
                        output,
                        StandardCopyOption.REPLACE_EXISTING
                    );
                }
                input.closeEntry();
            }
        }
    }

    /**
     * The jar holding SdkTools is copied as the updater; when the code runs from a classes
     * directory, that location is not a regular file and the update is refused.
     */
    private void copyUpdaterJar(Path target) throws Exception {
        URI source = SdkTools.class.getProtectionDomain()
            .getCodeSource()
            .getLocation()
            .toURI();
        Path sourcePath = Paths.get(source);
        if (!Files.isRegularFile(sourcePath)) {
            throw new IllegalStateException(
                "SDK update must be run from the packaged SDK"
            );
        }
        Files.copy(
            sourcePath,
            target,
            StandardCopyOption.REPLACE_EXISTING
        );
    }

    /**
     * Starts SdkUpdater with the current runtime's java binary and passes the SDK home, staging
     * folder and version; output shares this console, and the process is not waited on.
     */
    private void launchUpdater(
        Path updaterJar,
        Path sdkHome,
        Path staging,
        String version
    ) throws Exception {
        String executable = Paths.get(
            System.getProperty("java.home"),
            "bin",
            isWindows() ? "java.exe" : "java"
        ).toString();
        new ProcessBuilder(
            executable,
            "-cp",
            updaterJar.toString(),
            SdkUpdater.class.getName(),
            sdkHome.toString(),
            staging.toString(),
            version
        ).inheritIO().start();
    }

    private boolean isWindows() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        // "darwin" contains "win", so it is excluded explicitly.
        return name.contains("win") && !name.contains("darwin");
    }

    /**
     * Splits on dots and dashes and compares part by part, with missing parts counted as 0, so 1.2
     * against 1.2.0 gives 0 and 1.2.3 against 1.2.10 gives a negative result.
     */
    private int compareVersions(String left, String right) {
        String[] leftParts = left.split("[.-]");
        String[] rightParts = right.split("[.-]");
        int length = Math.max(leftParts.length, rightParts.length);
        for (int i = 0; i < length; ++i) {
            int leftPart = i < leftParts.length ? number(leftParts[i]) : 0;
            int rightPart = i < rightParts.length ? number(rightParts[i]) : 0;
            if (leftPart != rightPart) {
                return Integer.compare(leftPart, rightPart);
            }
        }
        return 0;
    }

    private int number(String value) {
        try {
            // Keeps only the leading digits, so "3rc1" gives 3; a part with no leading digit, such
            // as "SNAPSHOT", gives 0.
            return Integer.parseInt(value.replaceAll("[^0-9].*$", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    private void delete(Path path) throws Exception {
        if (!Files.exists(path)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(path)) {
            // reverse order so children are deleted before their parents
            paths.sorted(
                (a, b) -> b.compareTo(a)
            ).forEach(it -> {
                try {
                    Files.deleteIfExists(it);
                } catch (Exception ex) {
                    // Checked exceptions cannot leave the forEach lambda, so they are wrapped.
                    throw new IllegalStateException(ex);
                }
            });
        }
    }
}
