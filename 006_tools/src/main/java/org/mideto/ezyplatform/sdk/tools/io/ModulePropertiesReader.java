/*
 * Loads a module's module.properties into ModuleProperties and rejects files that lack a known
 * type, package, version or project_name. It also derives the target module name from the project
 * name. getModuleType is a separate static lookup that reads only the type key of a module
 * folder's file.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.properties.file.mapping.PropertiesMapper;
import com.tvd12.properties.file.reader.BaseFileReader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

import org.mideto.ezyplatform.sdk.tools.data.ModuleProperties;
import org.mideto.ezyplatform.sdk.tools.data.ModuleType;

public class ModulePropertiesReader {
    public ModuleProperties read(String module) {
        String modulePropertiesFile = getModulePropertiesFile(module);
        // After mapping, only the null checks below detect keys that are absent from the file.
        ModuleProperties moduleProperties = new PropertiesMapper()
            .file(modulePropertiesFile)
            .map(ModuleProperties.class);
        String typeName = moduleProperties.getType();
        // A null from ModuleType.of is reported with the list of accepted type names.
        ModuleType type = ModuleType.of(typeName);
        if (type == null) {
            throw new IllegalArgumentException(
                "must set type=web|web-plugin|socket-plugin|socket-app|admin-plugin in module.properties file"
            );
        }
        moduleProperties.setTypeEnum(type);
        String packageName = moduleProperties.getPackageName();
        if (packageName == null) {
            throw new IllegalArgumentException(
                "must set package=<Package Name> in module.properties file"
            );
        }
        String version = moduleProperties.getVersion();
        if (version == null) {
            throw new IllegalArgumentException(
                "must set version=<Version> in module.properties file"
            );
        }
        String projectName = moduleProperties.getProjectName();
        if (projectName == null) {
            throw new IllegalArgumentException(
                "must set project_name=<Project Name> in module.properties file"
            );
        }
        // Double spaces are rejected before the pattern check, because the pattern alone would
        // accept them since whitespace may repeat.
        if (projectName.contains("  ")) {
            throw new IllegalStateException("invalid project_name: contain multi spaces");
        }
        // The name must be 3 to 64 characters of letters, digits, underscore, dot, # or
        // whitespace; e.g. My Shop passes, ab fails on length and my-shop fails on the dash.
        if (!projectName.matches("^[a-zA-Z0-9_.#\\s]{3,64}$")) {
            throw new IllegalStateException(
                "project_name must match pattern: ^[a-zA-Z0-9_.#\\s]{3,64}$"
            );
        }
        // Lowercases the name and turns single spaces into dashes before dash-casing, e.g. My Shop
        // becomes my-shop first.
        String targetModuleName = EzyStrings.toDashCase(
            projectName.toLowerCase(Locale.ROOT).replace(' ', '-')
        );
        moduleProperties.setTargetModuleName(targetModuleName);
        return moduleProperties;
    }

    private String getModulePropertiesFile(String module) {
        File file = (module != null
            ? Paths.get(module, "module.properties")
            : Paths.get("module.properties")).toFile();
        // A missing file is only reported on stderr; the path is still returned to the mapper.
        if (!file.exists()) {
            System.err.println("module.properties not found");
        }
        return file.toString();
    }

    /**
     * Returns the type key from the folder's module.properties, or common when either the file or
     * the key is absent.
     */
    public static String getModuleType(Path moduleFolderPath) {
        String answer = null;
        Path modulePropertiesFile = moduleFolderPath.resolve("module.properties");
        if (Files.exists(modulePropertiesFile)) {
            Properties properties = new BaseFileReader().read(modulePropertiesFile.toFile());
            answer = properties.getProperty("type");
        }
        return answer != null ? answer : "common";
    }
}
