/*
 * Installs the PostgreSQL admin plugin and prepares its JDBC driver. handle runs the general
 * installer for "postgresql" and confirms the plugin folder now exists under admin-plugin. It then
 * activates the plugin through the activate handler and copies the driver jar from the plugin's
 * lib folder into external/lib. Finally it reminds the user to switch the datasource. The two
 * delegate handlers can be passed in through the second constructor.
 */
package org.mideto.ezyplatform.cli.handler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.mideto.ezyplatform.cli.arguments.ActModuleArguments;
import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.arguments.InstallModuleArguments;
import org.mideto.ezyplatform.cli.io.CliFolderProxy;

public class InstallPostgresqlCommandHandler
    extends AbstractCommandHandler<InstallModuleArguments> {

    private final CommandHandler<InstallModuleArguments>
        installModuleCommandHandler;
    private final CommandHandler<ActModuleArguments>
        activateModuleCommandHandler;

    private static final String MODULE_NAME = "postgresql";
    private static final String MODULE_TYPE = "admin-plugin";
    private static final String DRIVER_FILE_PREFIX = "postgresql-";
    private static final String DRIVER_FILE_EXTENSION = ".jar";

    /**
     * The default wiring uses the regular install and activate handlers.
     */
    public InstallPostgresqlCommandHandler() {
        this(
            new InstallModuleCommandHandler(),
            new ActivateModuleCommandHandler()
        );
    }

    public InstallPostgresqlCommandHandler(
        CommandHandler<InstallModuleArguments> installModuleCommandHandler,
        CommandHandler<ActModuleArguments> activateModuleCommandHandler
    ) {
        this.installModuleCommandHandler = installModuleCommandHandler;
        this.activateModuleCommandHandler = activateModuleCommandHandler;
    }

    @Override
    public void handle(InstallModuleArguments args) throws Exception {
        // If the module is already installed, the installer only prints that and returns, so
        // activation and the driver copy still run for an existing plugin.
        installModuleCommandHandler.handle(args);
        // Some installer failures only print and return, so success is confirmed by checking for
        // the plugin folder.
        if (!CliFolderProxy.containsModule(MODULE_TYPE, MODULE_NAME)) {
            println(
                "Install " + MODULE_NAME + " failed: " +
                MODULE_TYPE + " " + MODULE_NAME + " not found"
            );
            return;
        }
        // Goes through the full activate flow, which rewrites admin-plugin's metadata file with
        // this plugin marked active.
        activateModuleCommandHandler.handle(
            new ActModuleArguments(
                MODULE_TYPE,
                MODULE_NAME,
                args.isVerbose()
            )
        );
        // copyDriver reports its problems by printing, so the datasource reminder below is printed
        // whether or not the copy succeeds.
        copyDriver();
        println(
            "Please update the datasource in " +
            Paths.get("settings", "setup.properties") +
            " to PostgreSQL before starting ezyplatform"
        );
    }

    private void copyDriver() throws Exception {
        // A driver already present in lib stops the copy, so the jar is not placed in external/lib
        // as well.
        File existingDriverFile = findDriverFile(Paths.get("lib").toFile());
        if (existingDriverFile != null) {
            println(
                "PostgreSQL JDBC driver already exists: " +
                existingDriverFile + ", skip copying"
            );
            return;
        }

        // Paths here are relative to the working directory, like the lib folder checked above.
        Path externalLibFolder = Paths.get("external/lib");
        File moduleLibFolder = Paths
            .get(
                CliFolderProxy.getModuleFolder(MODULE_TYPE, MODULE_NAME)
                    .toString(),
                "lib"
            )
            .toFile();
        File driverFile = findDriverFile(moduleLibFolder);
        // Without a driver in the plugin's lib folder, the user is asked to copy one by hand and
        // nothing is created.
        if (driverFile == null) {
            println(
                "PostgreSQL JDBC driver not found in: " + moduleLibFolder +
                ", please copy it to " + "external/lib" + " manually"
            );
            return;
        }

        Files.createDirectories(externalLibFolder);
        // Other driver jars in external/lib are deleted first, leaving a single driver version
        // there. A file with the same name is kept and leads to the skip below.
        removeOldDriverFiles(externalLibFolder.toFile(), driverFile.getName());
        Path targetFile = externalLibFolder.resolve(driverFile.getName());
        // Files.copy without options fails when the target exists, so an existing copy is reported
        // and kept instead.
        if (Files.exists(targetFile)) {
            println(
                "PostgreSQL JDBC driver already exists: " +
                targetFile + ", skip copying"
            );
            return;
        }
        try {
            Files.copy(driverFile.toPath(), targetFile);
            println("Copied PostgreSQL JDBC driver to: " + targetFile);
        } catch (IOException e) {
            // A copy failure is reported, not thrown, so handle continues to its closing message.
            println(
                "Can not copy PostgreSQL JDBC driver to: " + targetFile +
                " (" + e + "), please exit the cli, stop ezyplatform and copy " +
                driverFile + " to " + "external/lib" + " manually"
            );
        }
    }

    private void removeOldDriverFiles(
        File folder,
        String newDriverFileName
    ) {
        // A deletion failure is reported for that file, and the loop goes on with the rest.
        for (File file : CliFolderProxy.listFiles(folder)) {
            String fileName = file.getName();
            if (!isDriverFile(fileName) ||
                fileName.equals(newDriverFileName)) {
                continue;
            }
            try {
                Files.delete(file.toPath());
                println("Removed old PostgreSQL JDBC driver: " + file);
            } catch (IOException e) {
                println(
                    "Can not remove old PostgreSQL JDBC driver: " + file +
                    " (" + e + "), please exit the cli, stop ezyplatform and remove it manually"
                );
            }
        }
    }

    /**
     * Returns the first matching file in listing order, or null when none matches.
     */
    private File findDriverFile(File folder) {
        for (File file : CliFolderProxy.listFiles(folder)) {
            if (isDriverFile(file.getName())) {
                return file;
            }
        }
        return null;
    }

    // a driver file looks like "postgresql-<version>.jar", the version starting with a digit
    private boolean isDriverFile(String fileName) {
        // For example, "postgresql-1.0.jar" matches, while "postgresql-jdbc.jar" fails because the
        // character after the prefix is "j".
        int prefixLength = DRIVER_FILE_PREFIX.length();
        return fileName.startsWith(DRIVER_FILE_PREFIX) &&
            fileName.endsWith(DRIVER_FILE_EXTENSION) &&
            fileName.length() > prefixLength &&
            Character.isDigit(fileName.charAt(prefixLength));
    }

    @Override
    public Arguments parse(String string) {
        // Only the exact text "-v", after trimming, enables verbose output; the module name is
        // always "postgresql".
        boolean verbose = string.trim().equals("-v");
        return new InstallModuleArguments(MODULE_NAME, verbose);
    }
}
