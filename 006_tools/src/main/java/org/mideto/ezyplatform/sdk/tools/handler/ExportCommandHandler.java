/*
 * Implements export: parse takes an optional module folder. handle reads that module's
 * module.properties and the platform home, and builds the target folder from the type's target
 * folder and the target module name. It then copies the built files there and has a
 * MavenProjectDependenciesWriter write into that folder. copyModuleFiles clears the target's lib
 * and resources before copying, so files from an earlier export do not linger.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.mideto.ezyplatform.sdk.tools.arguments.ExportArguments;
import org.mideto.ezyplatform.sdk.tools.data.ModuleProperties;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;
import org.mideto.ezyplatform.sdk.tools.io.FileNameProxy;
import org.mideto.ezyplatform.sdk.tools.io.LocalPropertiesReader;
import org.mideto.ezyplatform.sdk.tools.io.MavenProjectDependenciesWriter;
import org.mideto.ezyplatform.sdk.tools.io.ModulePropertiesReader;
import org.mideto.ezyplatform.sdk.tools.io.PathFileProxy;
import org.mideto.ezyplatform.sdk.tools.io.PathFolderProxy;
import org.mideto.ezyplatform.sdk.tools.io.ProjectDependenciesWriter;

/**
 * Copies a built module (the module folder given, or the working directory) into the platform
 * home, at &lt;home&gt;/&lt;type's target folder&gt;/&lt;project&gt;, and writes the project's
 * dependencies.xml there for link and sync-dependecies-version.
 */
public class ExportCommandHandler extends AbstractCommandHandler<ExportArguments> {
    @Override
    public String handle(ExportArguments args) throws Exception {
        String module = args.getModule();
        ModuleProperties moduleProperties = new ModulePropertiesReader().read(module);
        String ezyplatformHome = new LocalPropertiesReader().getEzyPlatformHome(module);
        // For home ezy-home, type web-plugin and target module name blog, this is
        // ezy-home/web/plugins/blog.
        Path targetFolder = Paths.get(
            ezyplatformHome,
            moduleProperties.getTypeEnum().getTargetFolder(),
            moduleProperties.getTargetModuleName()
        );
        copyModuleFiles(module, moduleProperties, targetFolder);
        // Runs after the copy, so a missing jar aborts the command before the writer is reached.
        newProjectDependenciesWriter().write(
            moduleProperties.getTargetModuleName(),
            targetFolder.toString()
        );
        return "export " + FileNameProxy.getModuleFolderName(module)
            + " to " + targetFolder + " successfully";
    }

    @Override
    public ExportArguments parse(String[] args) {
        return new ExportArguments(args.length > 0 ? args[0] : null);
    }

    /**
     * Lays the module out as the platform loads it: its jar target/&lt;module&gt;-&lt;version&gt;.jar
     * and the libs in target/lib go to lib, src/main/resources to resources, and module.properties
     * beside them.
     */
    public void copyModuleFiles(
        String module,
        ModuleProperties moduleProperties,
        Path targetFolder
    ) {
        // A null module means the working directory, through Paths.get("").
        Path moduleFolder = Paths.get(module != null ? module : "");
        // The name must match the build output: folder shop-web-plugin at version 0.0.1 expects
        // target/shop-web-plugin-0.0.1.jar.
        String jarFileName = FileNameProxy.getModuleFolderName(module)
            + "-" + moduleProperties.getVersion() + ".jar";
        Path jarFile = moduleFolder.resolve("target").resolve(jarFileName);
        // Checked before any deletion, so a missing build leaves the earlier export intact.
        if (!Files.exists(jarFile)) {
            throw new HandleCommandFailedException(
                jarFile + " not found, build the module first"
            );
        }
        Path libFolder = targetFolder.resolve("lib");
        // Clearing lib and resources first drops jars and files the module no longer has;
        // module.properties is not deleted here.
        deleteFolder(libFolder);
        deleteFolder(targetFolder.resolve("resources"));
        new PathFileProxy(jarFile).copyTo(libFolder.resolve(jarFileName));
        // Each copied file is printed as progress; the filters below accept every file.
        Consumer<Path> copiedCallback = it -> println("copied: " + it);
        new PathFolderProxy(moduleFolder.resolve("target").resolve("lib"))
            .copyTo(libFolder.toString(), it -> true, copiedCallback);
        new PathFolderProxy(moduleFolder.resolve("src/main/resources"))
            .copyTo(targetFolder.resolve("resources").toString(), it -> true, copiedCallback);
        new PathFileProxy(moduleFolder.resolve("module.properties"))
            .copyTo(targetFolder.resolve("module.properties"));
    }

    private static void deleteFolder(Path folder) {
        // A missing folder is not an error; nothing is deleted.
        if (!Files.exists(folder)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(folder)) {
            // Reverse path order visits children before their parent, so each directory is empty
            // when it is deleted: lib/a.jar goes before lib.
            paths.sorted(Comparator.reverseOrder()).forEach(it -> {
                try {
                    Files.delete(it);
                } catch (IOException e) {
                    // The lambda cannot throw IOException, so it is wrapped, and the first failure
                    // stops the deletion.
                    throw new UncheckedIOException(e);
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The Maven writer is used whatever build.tool is set to.
     */
    private ProjectDependenciesWriter newProjectDependenciesWriter() {
        return new MavenProjectDependenciesWriter();
    }
}
