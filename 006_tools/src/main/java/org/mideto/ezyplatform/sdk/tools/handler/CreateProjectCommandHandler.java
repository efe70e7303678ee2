/*
 * Implements the create command. parse turns the command line into CreateProjectArguments with
 * defaults. handle writes one module folder per selected type, then the parent pom, each from a
 * template under templates/ whose {{key}} placeholders are filled from one shared variables map.
 * When the parent pom is written, the per-module keys still hold the last loop pass's values,
 * alongside the collected {{modules}} list.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import com.tvd12.ezyfox.io.EzyStrings;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.mideto.ezyplatform.sdk.tools.arguments.CreateProjectArguments;
import org.mideto.ezyplatform.sdk.tools.constant.SdkConstants;
import org.mideto.ezyplatform.sdk.tools.data.ModuleType;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;
import org.mideto.ezyplatform.sdk.tools.io.FileProxy;
import org.mideto.ezyplatform.sdk.tools.io.PathFileProxy;

/**
 * Makes a Maven project from the SDK's templates: a parent pom and, per module type, a module
 * &lt;project&gt;-&lt;type&gt; with its pom, module.properties and startup test. The templates'
 * {{name}} placeholders are replaced by the arguments' values.
 */
public class CreateProjectCommandHandler
    extends AbstractCommandHandler<CreateProjectArguments> {
    @Override
    public String handle(CreateProjectArguments args) throws Exception {
        Path projectFolder = Paths.get(args.getOutputDirectory(), args.getProjectName());
        // Stops before writing anything if the folder exists, so no earlier project is
        // overwritten.
        if (Files.exists(projectFolder)) {
            throw new HandleCommandFailedException(projectFolder + " already exists");
        }
        Map<String, String> variables = new HashMap<>();
        variables.put("projectName", args.getProjectName());
        variables.put("projectDisplayName", args.getProjectDisplayName());
        variables.put("groupName", args.getGroupName());
        variables.put("packageName", args.getPackageName());
        variables.put("version", args.getVersion());
        variables.put("author", args.getAuthor());
        // Copying into an EnumSet orders the modules by ModuleType declaration order, so folders
        // and <module> lines come out admin-plugin, web-plugin, theme, socket-plugin, socket-app.
        Set<ModuleType> moduleTypes = EnumSet.noneOf(ModuleType.class);
        moduleTypes.addAll(args.getModuleTypes());
        StringBuilder modules = new StringBuilder();
        for (ModuleType moduleType : moduleTypes) {
            // For project "shop" and THEME this gives "shop-theme".
            String moduleName = args.getProjectName() + "-" + moduleType.getName();
            String subPackage = SdkConstants.MODULE_SUB_PACKAGES.get(moduleType);
            // The same value names the template's class and the .java file below, so the two stay
            // equal.
            String startupClassName = EzyStrings.toDisplayName(moduleName).replace(" ", "")
                + "StartupTest";
            variables.put("moduleName", moduleName);
            variables.put("moduleType", moduleType.getName());
            // The platform artifact is the type's parent folder: admin, web or socket.
            variables.put("platformArtifactId", moduleType.getParentFolder());
            variables.put("subPackage", subPackage);
            variables.put("startupClassName", startupClassName);
            Path moduleFolder = projectFolder.resolve(moduleName);
            writeTemplate("module/pom.xml", variables, moduleFolder.resolve("pom.xml"));
            writeTemplate(
                "module/module.properties",
                variables,
                moduleFolder.resolve("module.properties")
            );
            // The test goes under the package plus the sub-package, then test: package com.shop
            // and WEB_PLUGIN give src/test/java/com/shop/web/test/<class>.java.
            writeTemplate(
                "module/StartupTest.java",
                variables,
                moduleFolder.resolve(
                    Paths.get(
                        "src/test/java",
                        (args.getPackageName() + "." + subPackage).replace('.', '/'),
                        "test",
                        startupClassName + ".java"
                    )
                )
            );
            // Each entry is indented eight spaces for the parent pom's modules block; the trim
            // below removes the first line's indent and the final newline.
            modules.append("        <module>").append(moduleName).append("</module>\n");
        }
        variables.put("modules", modules.toString().trim());
        // Written last, after every module name has been collected into {{modules}}.
        writeTemplate("pom.xml", variables, projectFolder.resolve("pom.xml"));
        return "create project " + args.getProjectName()
            + " in " + projectFolder + " successfully";
    }

    /**
     * create &lt;project name&gt; [-g group] [-p package] [-v version] [-i types] [-e types]
     * [-a author] [-o output folder], the types comma-separated.
     */
    @Override
    public CreateProjectArguments parse(String[] args) {
        if (args.length == 0) {
            throw new HandleCommandFailedException(
                "missing project name, run help to see how to create a project"
            );
        }
        // Defaults: group com.example, version 0.0.1, all module types included and none excluded,
        // output to the working directory; package and author stay unset unless given.
        CreateProjectArguments.CreateProjectArgumentsBuilder builder = CreateProjectArguments
            .builder()
            .projectName(args[0])
            .groupName("com.example")
            .version("0.0.1")
            .inclusiveModuleTypes(EnumSet.allOf(ModuleType.class))
            .exclusiveModuleTypes(EnumSet.noneOf(ModuleType.class))
            .outputDirectory(".");
        // Options come as flag-value pairs after the project name, so i advances by two; a
        // trailing flag with no value fails.
        for (int i = 1; i < args.length; i += 2) {
            if (i + 1 == args.length) {
                throw new HandleCommandFailedException("missing value of option: " + args[i]);
            }
            String value = args[i + 1];
            switch (args[i]) {
                case "-g":
                    builder.groupName(value);
                    break;
                case "-p":
                    builder.packageName(value);
                    break;
                case "-v":
                    builder.version(value);
                    break;
                case "-i":
                    // A repeated -i or -e replaces the earlier set rather than merging with it.
                    builder.inclusiveModuleTypes(parseModuleTypes(value));
                    break;
                case "-e":
                    builder.exclusiveModuleTypes(parseModuleTypes(value));
                    break;
                case "-a":
                    builder.author(value);
                    break;
                case "-o":
                    builder.outputDirectory(value);
                    break;
                default:
                    throw new HandleCommandFailedException(
                        "unknown option: " + args[i]
                            + ", run help to see how to create a project"
                    );
            }
        }
        return builder.build();
    }

    private void writeTemplate(
        String template,
        Map<String, String> variables,
        Path file
    ) throws Exception {
        // Lines are rejoined with \n and one trailing newline is added.
        String content = String.join("\n", FileProxy.readLines("templates/" + template)) + "\n";
        // Only keys present in the map are replaced; any other {{...}} text is left as written.
        for (Map.Entry<String, String> variable : variables.entrySet()) {
            content = content.replace("{{" + variable.getKey() + "}}", variable.getValue());
        }
        PathFileProxy.createFile(file);
        // Files.write truncates any existing content first.
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    }
}
