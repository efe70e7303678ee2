/*
 * Reads and writes the socket settings JSON as plain UTF-8 text, under the home folder at the
 * SOCKET name/settings/ezy-settings.json. Reading returns an empty string when the file is missing
 * or unreadable. Writing reports failures as FilePermissionException.
 */
package org.mideto.ezyplatform.admin.io;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyLoggable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.exception.FilePermissionException;
import org.mideto.ezyplatform.io.FolderProxy;

@EzySingleton
@RequiredArgsConstructor
public class AdminSocketJsonFileSettingsInteractor extends EzyLoggable {

    private final AdminFileSystemManager fileSystemManager;

    /**
     * Path relative to the home folder; its first segment comes from TargetType.SOCKET's name.
     */
    private static final Path SOCKET_SETTINGS_FILE = Paths.get(
        TargetType.SOCKET.getName(),
        "settings",
        "ezy-settings.json"
    );

    public String readSocketSettings() {
        File socketSettingsFile = getSocketSettingsFile();
        if (!socketSettingsFile.exists()) {
            // Returns an empty string for a missing file, so callers cannot tell it apart from an
            // empty file.
            return "";
        }
        try {
            return new String(
                Files.readAllBytes(socketSettingsFile.toPath()),
                StandardCharsets.UTF_8
            );
        } catch (IOException e) {
            logger.warn("read socket settings file failed: {}", socketSettingsFile, e);
            return "";
        }
    }

    public void writeSocketSettings(String content) {
        File socketSettingsFile = getSocketSettingsFile();
        FolderProxy.createNewFile(socketSettingsFile);
        try {
            // Files.write truncates existing content, so the file ends up holding exactly the
            // given text; a null content writes an empty file.
            Files.write(
                socketSettingsFile.toPath(),
                content == null
                    ? new byte[0]
                    : content.getBytes(StandardCharsets.UTF_8)
            );
        } catch (IOException e) {
            throw FilePermissionException.fromFileAction(
                socketSettingsFile,
                "write",
                e
            );
        }
    }

    private File getSocketSettingsFile() {
        return fileSystemManager.concatWithEzyHome(SOCKET_SETTINGS_FILE);
    }
}
