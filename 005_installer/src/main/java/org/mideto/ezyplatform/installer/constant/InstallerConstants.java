/*
 * Names of the files, folders and home settings the installer resolves, each relative to the
 * current directory or to the platform home.
 */
package org.mideto.ezyplatform.installer.constant;

public final class InstallerConstants {

    public static final String PROPERTY_KEY_EZYPLATFORM_HOME = "ezyplatform.home";
    public static final String VARIABLE_EZYPLATFORM_HOME = "EZYPLATFORM_HOME";

    public static final String FOLDER_LOGS = "logs";

    /**
     * Holds the uploaded files plus update-files.txt and new-modules.
     */
    public static final String FOLDER_UPLOAD_EZYPLATFORM =
        "upload/platforms/ezyplatform";

    public static final String FILE_CLI_HISTORY = "cli-history.txt";
    public static final String FILE_NEW_MODULES = "new-modules";

    public static final String FILE_UPDATE_FILES = "update-files.txt";

    private InstallerConstants() {
    }
}
