/*
 * Builds a market zip of a module in three steps: handle clears target/package, has
 * ExportCommandHandler copy the module's files into the nested layout inside it, then zip walks
 * that folder into target/<project>-<version>.zip. The package folder is rebuilt on each run, and
 * the zip sits beside it in target, so the walk never takes in the zip itself.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.mideto.ezyplatform.sdk.tools.arguments.PackArguments;
import org.mideto.ezyplatform.sdk.tools.data.ModuleProperties;
import org.mideto.ezyplatform.sdk.tools.io.ModulePropertiesReader;

/**
 * Zips a built module (the module folder given, or the working directory) as the market serves
 * it: target/&lt;project&gt;-&lt;version&gt;.zip holding
 * &lt;project&gt;/&lt;type's target folder&gt;/&lt;project&gt;/{lib, resources, module.properties}.
 */
public class PackCommandHandler extends AbstractCommandHandler<PackArguments> {
    @Override
    public String handle(PackArguments args) throws Exception {
        String module = args.getModule();
        ModuleProperties moduleProperties = new ModulePropertiesReader().read(module);
        String projectName = moduleProperties.getTargetModuleName();
        // A null module means the working directory, so the zip goes to ./target; for module
        // "blog-admin-plugin" at version 0.0.1 with project name "blog" it is
        // blog-admin-plugin/target/blog-0.0.1.zip.
        Path targetFolder = Paths.get(module != null ? module : "", "target");
        Path packageFolder = targetFolder.resolve("package");
        // Deleting first keeps files from an earlier pack out of the new zip.
        delete(packageFolder);
        new ExportCommandHandler().copyModuleFiles(
            module,
            moduleProperties,
            packageFolder
                .resolve(projectName)
                .resolve(moduleProperties.getTypeEnum().getTargetFolder())
                .resolve(projectName)
        );
        Path zipFile = targetFolder.resolve(
            projectName + "-" + moduleProperties.getVersion() + ".zip"
        );
        zip(packageFolder, zipFile);
        return "package " + projectName + " to " + zipFile + " successfully";
    }

    @Override
    public PackArguments parse(String[] args) {
        return new PackArguments(args.length > 0 ? args[0] : null);
    }

    private void zip(Path folder, Path zipFile) throws Exception {
        List<Path> files;
        try (Stream<Path> paths = Files.walk(folder)) {
            // Sorting fixes the entry order, so the same folder always gives the same zip; folders
            // get no entries of their own.
            files = paths.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        try (ZipOutputStream output = new ZipOutputStream(Files.newOutputStream(zipFile))) {
            for (Path file : files) {
                // Names are relative to the package folder and use forward slashes, as zip entry
                // names need, whatever separator the platform uses.
                output.putNextEntry(
                    new ZipEntry(folder.relativize(file).toString().replace('\\', '/'))
                );
                Files.copy(file, output);
                output.closeEntry();
            }
        }
    }

    private void delete(Path folder) throws Exception {
        if (!Files.exists(folder)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(folder)) {
            // Reverse order puts children before their parent, so each folder is already empty
            // when it is deleted.
            for (Path path : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(path);
            }
        }
    }
}
