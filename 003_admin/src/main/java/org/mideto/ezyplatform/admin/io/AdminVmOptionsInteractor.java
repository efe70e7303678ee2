/*
 * Saves and loads the JVM option text for a target type as UTF-8, in <type name>/vm-options.txt
 * under the home folder.
 */
package org.mideto.ezyplatform.admin.io;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyLoggable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.io.FolderProxy;

@EzySingleton
@RequiredArgsConstructor
public class AdminVmOptionsInteractor extends EzyLoggable {

    private final AdminFileSystemManager fileSystemManager;

    private static final String FILE_VM_OPTIONS = "vm-options.txt";

    /**
     * Write failures propagate to the caller as IOException.
     */
    public void saveVmOptions(
        TargetType targetType,
        String vmOptions
    ) throws IOException {
        File file = fileSystemManager.concatWithEzyHome(Paths.get(
            targetType.getName(),
            FILE_VM_OPTIONS
        ));
        FolderProxy.createNewFile(file);
        // A trailing newline is appended on save and readVmOptionsFile trims it, so "-Xmx1g" saved
        // reads back as "-Xmx1g".
        Files.write(
            file.toPath(),
            (vmOptions + "\n").getBytes(StandardCharsets.UTF_8)
        );
    }

    public String readVmOptionsFile(TargetType targetType) {
        File file = fileSystemManager.concatWithEzyHome(
            Paths.get(targetType.getName(), FILE_VM_OPTIONS)
        );
        // Stays empty when the file is missing or cannot be read; a read error is only logged as a
        // warning.
        String vmOptions = "";
        if (file.exists()) {
            try {
                vmOptions = new String(
                    Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8
                ).trim();
            } catch (IOException e) {
                logger.warn("read vm options file failed", e);
            }
        }
        return vmOptions;
    }
}
