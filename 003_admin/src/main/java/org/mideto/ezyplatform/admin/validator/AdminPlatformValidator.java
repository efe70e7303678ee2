package org.mideto.ezyplatform.admin.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;
import com.tvd12.properties.file.reader.FileReader;

import java.io.File;
import java.nio.file.Paths;
import java.util.Properties;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.manager.AdminEnvironmentManager;

import static java.util.Collections.singletonMap;
import static org.mideto.ezyplatform.admin.manager.AdminFileSystemManager.FILE_PLATFORM_PROPERTIES;
import static org.mideto.ezyplatform.util.Versions.compareVersions;

/**
 * Checks of the platform update: the Java version a platform version needs against the running
 * one, and the name of a backup.
 */
@EzySingleton
@AllArgsConstructor
public class AdminPlatformValidator {

    private final FileReader propertiesFileReader;
    private final AdminEnvironmentManager environmentManager;

    /**
     * A backup's name is the name of its folder under backup/, such as "2024-01-31T10-20-30".
     */
    private static final String BACKUP_VERSION_NAME_PATTERN = "[a-zA-Z0-9][a-zA-Z0-9._-]*";

    /**
     * Nothing is checked when the platform version names no Java version.
     *
     * @throws HttpBadRequestException ({"javaVersion": "notCompatible", "platformVersion",
     *     "requiredJavaVersion", "currentJavaVersion"}) when the platform version needs a newer
     *     Java than the running one
     */
    public void validateJavaVersion(
        String platformVersion,
        String requiredJavaVersion,
        String currentJavaVersion
    ) {
        if (EzyStrings.isBlank(requiredJavaVersion)) {
            return;
        }
        if (compareVersions(currentJavaVersion, requiredJavaVersion) < 0) {
            throw new HttpBadRequestException(
                EzyMapBuilder.mapBuilder()
                    .put("javaVersion", "notCompatible")
                    .put("platformVersion", platformVersion)
                    .put("requiredJavaVersion", requiredJavaVersion)
                    .put("currentJavaVersion", currentJavaVersion)
                    .toMap()
            );
        }
    }

    /**
     * The downloaded platform names its version and the Java version it needs in its
     * settings/platform.properties (ezyplatform.version, java.version).
     */
    public void validateDownloadedPlatformJavaVersion(File ezyPlatformFolder) {
        File platformPropertiesFile = Paths.get(
            ezyPlatformFolder.toString(),
            "settings",
            FILE_PLATFORM_PROPERTIES
        ).toFile();
        if (!platformPropertiesFile.exists()) {
            return;
        }
        Properties properties = propertiesFileReader.read(platformPropertiesFile);
        validateJavaVersion(
            properties.getProperty("ezyplatform.version"),
            properties.getProperty("java.version"),
            environmentManager.getJavaVersion()
        );
    }

    /**
     * @throws HttpBadRequestException ({"versionName": "invalid"}) unless it is a plain folder
     *     name
     */
    public void validateBackupVersionName(String versionName) {
        if (versionName == null || !versionName.matches(BACKUP_VERSION_NAME_PATTERN)) {
            throw new HttpBadRequestException(singletonMap("versionName", "invalid"));
        }
    }
}
