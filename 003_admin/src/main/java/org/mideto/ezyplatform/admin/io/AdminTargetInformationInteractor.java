/*
 * Loads and saves a Target description per target type as JSON in runtime/<type name>/info.txt.
 * readTargetMap returns an entry for every TargetType. It uses a default Target whenever the
 * runtime folder, the type folder or the info file is absent. saveTarget creates the folders and
 * the file before writing.
 */
package org.mideto.ezyplatform.admin.io;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyLoggable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.data.Target;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.io.FolderProxy;

@EzySingleton
@RequiredArgsConstructor
public class AdminTargetInformationInteractor extends EzyLoggable {

    private final ObjectMapper objectMapper;

    private static final String FILE_INFO = "info.txt";

    public Map<TargetType, Target> readTargetMap(
        File runtimeFolder
    ) {
        return Arrays.stream(TargetType.values())
            .collect(Collectors.toMap(
                it -> it,
                it -> readTarget(runtimeFolder, it)
            ));
    }

    public void saveTarget(
        File runtimeFolder,
        Target target
    ) {
        // The runtime folder and then the type folder are created before the info file inside
        // them.
        FolderProxy.mkdir(runtimeFolder);
        TargetType targetType = target.getType();
        File targetFolder = Paths.get(
            runtimeFolder.toString(),
            targetType.getName()
        ).toFile();
        FolderProxy.mkdir(targetFolder);
        File infoFile = Paths.get(
            targetFolder.getPath(),
            FILE_INFO
        ).toFile();
        FolderProxy.createNewFile(infoFile);
        try {
            // Write errors are logged and swallowed, unlike read errors in readTarget.
            objectMapper.writeValue(infoFile, target);
        } catch (IOException e) {
            logger.error("write target information: {} failed", target, e);
        }
    }

    private Target readTarget(
        File runtimeFolder,
        TargetType targetType
    ) {
        if (!runtimeFolder.exists()) {
            return defaultTarget(targetType);
        }
        File targetFolder = Paths.get(
            runtimeFolder.toString(),
            targetType.getName()
        ).toFile();
        if (!targetFolder.exists()) {
            return defaultTarget(targetType);
        }
        File infoFile = Paths.get(
            targetFolder.getPath(),
            FILE_INFO
        ).toFile();
        if (!infoFile.exists()) {
            return defaultTarget(targetType);
        }
        // An info file that exists but cannot be parsed throws IllegalStateException. That aborts
        // the whole readTargetMap call instead of falling back to the default.
        try {
            return objectMapper.readValue(infoFile, Target.class);
        } catch (IOException e) {
            throw new IllegalStateException("can not read file: " + infoFile, e);
        }
    }

    private Target defaultTarget(TargetType targetType) {
        Target target = new Target();
        target.setType(targetType);
        // Default targets are enabled for every type except SOCKET, which starts disabled.
        target.setEnable(targetType != TargetType.SOCKET);
        return target;
    }
}
