/*
 * Gives access to the admin, socket and web target settings stored in the runtime folder, reading
 * them from disk on the first lookup and caching them in memory. saveTarget writes to disk only
 * and does not touch the cached map, so lookups keep returning what was first read.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.collect.Sets;
import com.tvd12.ezyfox.util.EzyLoggable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.data.Target;
import org.mideto.ezyplatform.admin.io.AdminTargetInformationInteractor;
import org.mideto.ezyplatform.entity.TargetType;

@EzySingleton
@RequiredArgsConstructor
public class AdminTargetManager extends EzyLoggable {

    private final AdminFileSystemManager fileSystemManager;
    private final AdminTargetInformationInteractor targetInformationInteractor;
    private final Map<TargetType, Target> targets = new HashMap<>();

    /**
     * Folder names allowed at the top of an installed bundle. The modules watcher checks against
     * this set before calling TargetType.of.
     */
    public static final Set<String> TARGET_FOLDERS = Collections.unmodifiableSet(
        Sets.newHashSet("admin", "socket", "web")
    );

    public void saveTarget(Target target) {
        targetInformationInteractor.saveTarget(
            fileSystemManager.getRuntimeFolder(),
            target
        );
    }

    public Target getTarget(TargetType type) {
        // The empty check is repeated inside the lock so concurrent first callers read the file
        // only once. If reading yields an empty map, each later call reads the file again.
        if (targets.isEmpty()) {
            synchronized (targets) {
                if (targets.isEmpty()) {
                    targets.putAll(readTargetMap());
                }
            }
        }
        synchronized (targets) {
            return targets.get(type);
        }
    }

    public boolean isEnableTargetByName(String name) {
        TargetType type = TargetType.of(name);
        // An unknown name gives false instead of failing.
        return type != null && isEnableTargetByType(type);
    }

    public boolean isEnableTargetByType(TargetType type) {
        // Throws a NullPointerException when no target is stored for the type.
        return getTarget(type).isEnable();
    }

    private Map<TargetType, Target> readTargetMap() {
        return targetInformationInteractor.readTargetMap(
            fileSystemManager.getRuntimeFolder()
        );
    }
}
