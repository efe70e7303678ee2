/*
 * Admin-side role-feature service that syncs the stored feature permissions of one role and target
 * with an incoming feature map. It converts the map to entities keyed by RoleFeatureId, deletes
 * stored ones the map lacks, saves only new ones, and then records an update time in settings. The
 * inherited behaviour is fixed to the ADMIN target, and the service keeps its own references to
 * the setting service and repository for the sync.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.repo.AdminRoleFeatureRepository;
import org.mideto.ezyplatform.entity.RoleFeature;
import org.mideto.ezyplatform.entity.RoleFeatureId;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.service.DefaultRoleFeatureService;

import static com.tvd12.ezyfox.io.EzyLists.filter;
import static com.tvd12.ezyfox.io.EzySets.newHashSet;
import static org.mideto.ezyplatform.constant.CommonConstants.settingNameTargetRoleFeatures;

@Service
public class AdminRoleFeatureService
    extends DefaultRoleFeatureService {

    private final AdminSettingService settingService;
    private final AdminRoleFeatureRepository roleFeatureRepository;
    private final AdminModelToEntityConverter modelToEntityConverter;

    public AdminRoleFeatureService(
        AdminSettingService settingService,
        AdminRoleFeatureRepository roleFeatureRepository,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        // The base class is bound to the ADMIN target, yet saveRoleFeatures accepts any target
        // type.
        super(TargetType.ADMIN, settingService, roleFeatureRepository);
        this.settingService = settingService;
        this.roleFeatureRepository = roleFeatureRepository;
        this.modelToEntityConverter = modelToEntityConverter;
    }

    public void saveRoleFeatures(
        long roleId,
        TargetType targetType,
        Map<String, Map<String, List<String>>> methodsUriMapByFeature
    ) {
        // This overload passes the enum's toString form, so both overloads share one sync path
        // keyed by the string target.
        saveRoleFeatures(
            roleId,
            targetType.toString(),
            methodsUriMapByFeature
        );
    }

    public void saveRoleFeatures(
        long roleId,
        String targetType,
        Map<String, Map<String, List<String>>> methodsUriMapByFeature
    ) {
        // The incoming entities are keyed by identifier, so the membership checks below are map
        // lookups.
        Map<RoleFeatureId, RoleFeature> incomingEntityMap =
            modelToEntityConverter.toRoleFeatureEntityMap(
                roleId,
                targetType,
                methodsUriMapByFeature
            );
        List<RoleFeature> all =
            roleFeatureRepository.findByRoleIdAndTarget(roleId, targetType);
        // These are the identifiers of everything already stored for this role and target.
        Set<RoleFeatureId> allIds = newHashSet(
            all,
            RoleFeature::identifier
        );
        // Stored ids missing from the incoming map will be deleted; for example, stored {A, B} and
        // incoming {B, C} give remove [A].
        List<RoleFeatureId> removeIds = filter(
            allIds,
            it -> !incomingEntityMap.containsKey(it)
        );
        // Only incoming entries whose id is not stored yet get saved; in the same example only C
        // is written, and B is left untouched.
        List<RoleFeature> saveEntities = incomingEntityMap.entrySet()
            .stream()
            .filter(it -> !allIds.contains(it.getKey()))
            .map(Map.Entry::getValue)
            .collect(Collectors.toList());
        // Deletion is skipped when nothing is to be removed, but save is still called with a
        // possibly empty list.
        if (!removeIds.isEmpty()) {
            roleFeatureRepository.deleteByIds(removeIds);
        }
        roleFeatureRepository.save(saveEntities);
        // The per-target setting's last update time is marked only after both the deletes and the
        // saves have run.
        settingService.setLastUpdateTime(
            settingNameTargetRoleFeatures(targetType)
        );
    }
}
