/*
 * Reads and saves per-target information as JSON in .runtime/<target>/info.txt. readTargetMap
 * returns one Target for every TargetType and uses a default when a file is missing. saveTarget
 * writes one target back, creating its folder first.
 */
package org.mideto.ezyplatform.cli.io;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.cli.data.Target;
import org.mideto.ezyplatform.entity.TargetType;

public final class CliTargetInformationInteractor {

    public static final CliTargetInformationInteractor INSTANCE =
        new CliTargetInformationInteractor();

    private CliTargetInformationInteractor() {
    }

    public static CliTargetInformationInteractor getInstance() {
        return INSTANCE;
    }

    public Map<TargetType, Target> readTargetMap() {
        return Arrays
            .stream(TargetType.values())
            .collect(Collectors.toMap(it -> it, this::readTarget));
    }

    public void saveTarget(Target target) throws IOException {
        File infoFile = CliFolderProxy.getTargetInfoFile(target.getType());
        // Creates .runtime and the target folder on the first save, because writing the file needs
        // its parent folder to exist.
        infoFile.getParentFile().mkdirs();
        CliObjectMapper.getInstance().writeValue(infoFile, target);
    }

    private Target readTarget(TargetType targetType) {
        File infoFile = CliFolderProxy.getTargetInfoFile(targetType);
        if (!infoFile.exists()) {
            return defaultTarget(targetType);
        }
        try {
            return CliObjectMapper
                .getInstance()
                .readValue(infoFile, Target.class);
        } catch (IOException e) {
            // A corrupt or unreadable file is rethrown as an unchecked exception, so readTarget
            // can be used as the Collectors.toMap lambda.
            throw new IllegalStateException(
                "can not read file: " + infoFile, e);
        }
    }

    private Target defaultTarget(TargetType targetType) {
        Target target = new Target();
        target.setType(targetType);
        // Defaults enable every type except SOCKET.
        target.setEnable(targetType != TargetType.SOCKET);
        return target;
    }
}
