/*
 * Maps the admin side's named folders and files onto paths, mostly by handing a relative path to
 * the inherited concatWithEzyHome, and a few by joining a name onto a folder already resolved that
 * way. The relative names are public constants, so other code can build the same paths. The
 * getters only build File objects; the script listers are the ones that read a folder's entries.
 * An uploaded platform release sits under upload/platforms/ezyplatform and reuses the same
 * relative names, for example for its admin scripts folder.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.collect.Sets;
import com.tvd12.ezyfox.util.EzyArrayUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.mideto.ezyplatform.manager.SimpleFileSystemManager;

@EzySingleton
public class AdminFileSystemManager extends SimpleFileSystemManager {

    public static final String FOLDER_BACKUP = "backup";
    public static final String FOLDER_UPLOAD_MODULES = "upload/modules";
    public static final String FOLDER_UPLOAD_PLATFORMS = "upload/platforms";
    public static final String FOLDER_EZYPLATFORM = "ezyplatform";
    public static final String FOLDER_ADMIN_SCRIPTS = "admin/resources/scripts";
    public static final String FOLDER_ADMIN_LANGUAGE_NAMES = "admin/resources/language-names";
    public static final String FOLDER_ADMIN_SETUP_MESSAGES = "admin/resources/setup-messages";
    public static final String FILE_PLATFORM_PROPERTIES = "platform.properties";
    public static final String FILE_SETTING_SERVER_PROPERTIES = "settings/server.properties";
    public static final String FILE_SETTING_SETUP_PROPERTIES = "settings/setup.properties";

    public static final String FILE_CONFIG_ADMIN = "admin/settings/config.properties";
    public static final String FILE_CONFIG_SOCKET = "socket/settings/config.properties";
    public static final String FILE_CONFIG_WEB = "web/settings/config.properties";

    public static final String FILE_UPDATE_FILES = "update-files.txt";
    public static final String FILE_RECOVERY = "recovery";
    public static final String FILE_NEW_MODULES = "new-modules";

    /**
     * Fixed set of update script and tools names; unmodifiableSet makes any add or remove on this
     * shared static set throw UnsupportedOperationException.
     */
    public static final Set<String> TOOLS_AND_SCRIPT_PATHS = Collections.unmodifiableSet(
        Sets.newHashSet(
            "update.sh",
            "update.bat",
            "tools"
        )
    );

    /**
     * Resolves .runtime through concatWithEzyHome; unlike the other folders, its name has no
     * constant.
     */
    public File getRuntimeFolder() {
        return concatWithEzyHome(
            Paths.get(".runtime")
        );
    }

    public File getAdminScriptsFolder() {
        return concatWithEzyHome(
            Paths.get(FOLDER_ADMIN_SCRIPTS)
        );
    }

    public File getAdminLanguageNamesFolder() {
        return concatWithEzyHome(
            Paths.get(FOLDER_ADMIN_LANGUAGE_NAMES)
        );
    }

    public File getAdminSetupMessagesFolder() {
        return concatWithEzyHome(
            Paths.get(FOLDER_ADMIN_SETUP_MESSAGES)
        );
    }

    public List<File> getAdminScriptFiles() {
        return getScriptFilesInFolder(
            getAdminScriptsFolder()
        );
    }

    /**
     * Lists the admin scripts of an uploaded release, from
     * upload/platforms/ezyplatform/admin/resources/scripts, through the same lister as
     * getAdminScriptFiles.
     */
    public List<File> getNewEzyplatformAdminScriptFiles() {
        return getScriptFilesInFolder(
            getNewEzyPlatformAdminScriptsFolder()
        );
    }

    /**
     * Shared by both script getters; returns every direct entry of the folder, subfolders
     * included, with no filtering by name or extension.
     */
    private List<File> getScriptFilesInFolder(File scriptsFolder) {
        // File.listFiles returns null when the folder is missing, is not a directory or cannot be
        // read; the check below folds that into the empty case, so callers get a list, never null.
        File[] scriptFiles = scriptsFolder.listFiles();
        if (EzyArrayUtil.isEmpty(scriptFiles)) {
            return Collections.emptyList();
        }
        // Arrays.asList wraps the array as a fixed-size list, so callers can't add or remove;
        // entry order is whatever listFiles returns, which is unspecified.
        return Arrays.asList(scriptFiles);
    }

    public File getUploadModulesFolder() {
        return concatWithEzyHome(
            Paths.get(FOLDER_UPLOAD_MODULES)
        );
    }

    public File getUploadPlatformsFolder() {
        return concatWithEzyHome(
            Paths.get(FOLDER_UPLOAD_PLATFORMS)
        );
    }

    /**
     * Root of an uploaded platform release; the four getNewEzyPlatform...File methods below join
     * names onto this path instead of calling concatWithEzyHome again.
     */
    public File getNewEzyPlatformFolder() {
        return concatWithEzyHome(
            Paths.get(FOLDER_UPLOAD_PLATFORMS, FOLDER_EZYPLATFORM)
        );
    }

    public File getNewEzyPlatformAdminScriptsFolder() {
        return concatWithEzyHome(
            Paths.get(
                FOLDER_UPLOAD_PLATFORMS, FOLDER_EZYPLATFORM, FOLDER_ADMIN_SCRIPTS
            )
        );
    }

    /**
     * Looks in the release's own settings folder, giving
     * upload/platforms/ezyplatform/settings/platform.properties under the resolved root, while
     * FILE_PLATFORM_PROPERTIES holds only the file name.
     */
    public File getNewEzyPlatformPropertiesFile() {
        return Paths.get(
            getNewEzyPlatformFolder().toString(),
            "settings",
            FILE_PLATFORM_PROPERTIES
        ).toFile();
    }

    public File getNewEzyPlatformUpdateFilesFile() {
        return Paths.get(
            getNewEzyPlatformFolder().toString(),
            FILE_UPDATE_FILES
        ).toFile();
    }

    public File getNewEzyPlatformRecoverFile() {
        return Paths.get(
            getNewEzyPlatformFolder().toString(),
            FILE_RECOVERY
        ).toFile();
    }

    public File getNewEzyPlatformNewModulesFile() {
        return Paths.get(
            getNewEzyPlatformFolder().toString(),
            FILE_NEW_MODULES
        ).toFile();
    }

    public File getBackupFolder() {
        return concatWithEzyHome(
            Paths.get(FOLDER_BACKUP)
        );
    }

    /**
     * Gives the same result as getUploadProjectFile. The backup writer uses it as the folder that
     * holds the project's target subfolders.
     */
    public File getUploadProjectFolder(String projectName) {
        return getUploadProjectFile(projectName);
    }

    /**
     * The project name becomes a single path element under upload/modules; the returned File need
     * not exist.
     */
    public File getUploadProjectFile(String projectName) {
        return Paths.get(
            getUploadModulesFolder().toString(),
            projectName
        ).toFile();
    }
}
