/*
 * Keeps one shared cache of CLI targets keyed by TargetType, loaded from
 * CliTargetInformationInteractor on the first lookup and reused afterwards. Activating or
 * deactivating a target flips the cached Target's active flag and then writes it back through the
 * same interactor, so memory and storage change together. A target counts as activated only when
 * it is both enabled and active.
 */
package org.mideto.ezyplatform.cli.manager;

import com.tvd12.ezyfox.util.EzyLoggable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.mideto.ezyplatform.cli.data.Target;
import org.mideto.ezyplatform.cli.io.CliTargetInformationInteractor;
import org.mideto.ezyplatform.entity.TargetType;

public final class CliTargetManager extends EzyLoggable {

    private final Map<TargetType, Target> targets = new HashMap<>();
    private static final CliTargetManager INSTANCE = new CliTargetManager();

    private CliTargetManager() {
    }

    public static CliTargetManager getInstance() {
        return INSTANCE;
    }

    public void activateTarget(TargetType targetType) throws IOException {
        Target target = getTarget(targetType);
        target.setActive(true);
        saveTarget(target);
    }

    public void deactivateTarget(TargetType targetType) throws IOException {
        // The ADMIN target cannot be switched off: deactivating it returns at once, with nothing
        // changed or written.
        if (targetType == TargetType.ADMIN) {
            return;
        }
        Target target = getTarget(targetType);
        target.setActive(false);
        saveTarget(target);
    }

    private void saveTarget(Target target) throws IOException {
        CliTargetInformationInteractor.getInstance().saveTarget(target);
    }

    public boolean isTargetActivated(TargetType targetType) {
        Target target = getTarget(targetType);
        return target.isEnable() && target.isActive();
    }

    public boolean isTargetEnable(TargetType targetType) {
        return getTarget(targetType).isEnable();
    }

    private synchronized Target getTarget(TargetType type) {
        // load the target map lazily on first access
        if (this.targets.isEmpty()) {
            synchronized (targets) {
                // If the interactor returns an empty map, the cache stays empty and the next
                // lookup reads storage again.
                if (this.targets.isEmpty()) {
                    this.targets.putAll(readTargetMap());
                }
            }
        }
        return this.targets.get(type);
    }

    private Map<TargetType, Target> readTargetMap() {
        return CliTargetInformationInteractor.getInstance()
            .readTargetMap();
    }
}
