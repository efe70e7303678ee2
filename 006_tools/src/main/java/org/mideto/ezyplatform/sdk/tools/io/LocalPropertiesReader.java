/*
 * Loads build settings from a local.properties file found beside the module, in the working
 * directory or in its parent, and produces the build tool and the ezyplatform home folder. When
 * build.tool is absent, the tool is guessed from marker files in the same locations.
 * getEzyPlatformHome prefers the EZYPLATFORM_HOME environment variable and reads the file only
 * when it is unset.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import com.tvd12.properties.file.reader.BaseFileReader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.mideto.ezyplatform.sdk.tools.data.BuildTool;
import org.mideto.ezyplatform.sdk.tools.data.LocalProperties;

public class LocalPropertiesReader {

    public LocalProperties read(String module) {
        File localPropertiesFile = getLocalPropertiesFile(module);
        Properties localProperties = new BaseFileReader().read(localPropertiesFile);
        String buildToolName = localProperties.getProperty("build.tool");
        BuildTool buildTool = null;
        // A build.tool that is present but unrecognized fails here instead of falling back to
        // detection.
        if (buildToolName != null) {
            buildTool = BuildTool.of(buildToolName);
            if (buildTool == null)
                throw new IllegalStateException(
                    "invalid build tool is null, they must be in maven|gradle|npm|none"
                );
        }
        // This is reached only when build.tool is missing, since an unknown name already threw.
        // Detection never returns null and falls back to NONE.
        if (buildTool == null) {
            buildTool = detectBuildTool(module);
            System.out.println(
                "build.tool property (maven|gradle|npm|none) not found in local.properties file,  default: " +
                    buildTool.getName()
            );
        }
        // ezy.home wins over ezyplatform.home, and with neither set the read fails.
        String ezyplatformHome = localProperties.getProperty("ezy.home");
        if (ezyplatformHome == null) {
            ezyplatformHome = localProperties.getProperty("ezyplatform.home");
        }
        if (ezyplatformHome == null) {
            throw new IllegalStateException(
                "there is no ezyplatform home in local.properties file, " +
                    "please set ezy.home=<your ezyplatfrom home> or " +
                    "ezyplatform.home=<your ezyplatform home>"
            );
        }
        return LocalProperties.builder()
            .buildTool(buildTool)
            .ezyplatformHome(ezyplatformHome)
            .build();
    }

    /**
     * The search order is module/local.properties (only when module is non-null), then
     * ./local.properties, then ../local.properties. The first existing file wins, and if none is
     * found the method throws.
     */
    private File getLocalPropertiesFile(String module) {
        String fileName = "local.properties";
        if (module != null) {
            Path path = Paths.get(module, fileName);
            if (Files.exists(path)) {
                return path.toFile();
            }
        }
        Path path = Paths.get(fileName);
        if (Files.exists(path)) {
            return path.toFile();
        }
        path = Paths.get("..", fileName);
        if (Files.exists(path)) {
            return path.toFile();
        }
        throw new IllegalStateException("local.properties file not found");
    }

    /**
     * Locations are checked in order: module folder, working directory, then parent. Within each,
     * pom.xml beats build.gradle, which beats package.json, so a module folder with package.json
     * still yields NPM even when the working directory has pom.xml.
     */
    private BuildTool detectBuildTool(String module) {
        if (module != null) {
            if (Files.exists(Paths.get(module, "pom.xml"))) {
                return BuildTool.MAVEN;
            }
            if (Files.exists(Paths.get(module, "build.gradle"))) {
                return BuildTool.GRALDE;
            }
            if (Files.exists(Paths.get(module, "package.json"))) {
                return BuildTool.NPM;
            }
        }
        if (Files.exists(Paths.get("pom.xml"))) {
            return BuildTool.MAVEN;
        }
        if (Files.exists(Paths.get("build.gradle"))) {
            return BuildTool.GRALDE;
        }
        if (Files.exists(Paths.get("package.json"))) {
            return BuildTool.NPM;
        }
        if (Files.exists(Paths.get("../pom.xml"))) {
            return BuildTool.MAVEN;
        }
        if (Files.exists(Paths.get("../build.gradle"))) {
            return BuildTool.GRALDE;
        }
        if (Files.exists(Paths.get("../package.json"))) {
            return BuildTool.NPM;
        }
        return BuildTool.NONE;
    }

    public String getEzyPlatformHome(String module) {
        // When the variable is set, no local.properties is needed at all, so a missing file or a
        // bad build.tool cannot fail this call.
        String answer = System.getenv("EZYPLATFORM_HOME");
        if (answer == null) {
            LocalProperties localProperties = read(module);
            answer = localProperties.getEzyplatformHome();
        }
        return answer;
    }
}
