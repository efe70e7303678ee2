/*
 * Base for startup configs that grant roles their web features, storing one RoleFeature row for
 * each role, feature, URI and HTTP method. config looks up the roles named in the feature map and
 * expands each feature into the URIs and methods registered for it. It then inserts only the rows
 * not already stored for that role and the web target. When any row is inserted, it updates the
 * last-update time of the target's role-features setting. Subclasses supply the role name, and by
 * default the only feature has that same name.
 */
package org.mideto.ezyplatform.web.config;

import com.tvd12.ezyfox.bean.EzyBeanConfig;
import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyfox.io.EzySets;
import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.server.core.manager.FeatureURIManager;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Setter;

import org.mideto.ezyplatform.constant.CommonConstants;
import org.mideto.ezyplatform.entity.RoleFeature;
import org.mideto.ezyplatform.entity.RoleFeatureId;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.entity.UserRoleName;
import org.mideto.ezyplatform.time.ClockProxy;
import org.mideto.ezyplatform.web.repo.WebRoleFeatureRepository;
import org.mideto.ezyplatform.web.repo.WebUserRoleNameRepository;
import org.mideto.ezyplatform.web.service.WebSettingService;

/**
 * The Lombok setters let the container or tests set these autobound collaborators.
 */
@Setter
public abstract class WebRoleFeatureConfig implements EzyBeanConfig {

    @EzyAutoBind
    protected ClockProxy clock;
    @EzyAutoBind
    protected FeatureURIManager featureUriManager;
    @EzyAutoBind
    protected WebSettingService settingService;
    @EzyAutoBind
    protected WebUserRoleNameRepository userRoleNameRepository;
    @EzyAutoBind
    protected WebRoleFeatureRepository roleFeatureRepository;

    @Override
    public void config() {
        Map<String, Set<String>> featuresByRoleNames =
            getFeaturesMapByRoleName();
        // Names with no matching role record produce no rows and raise no error.
        List<UserRoleName> roleNames =
            userRoleNameRepository.findByNameIn(featuresByRoleNames.keySet());
        for (UserRoleName roleName : roleNames) {
            saveRoleFeatures(
                roleName.getId(),
                featuresByRoleNames.getOrDefault(
                    roleName.getName(),
                    Collections.emptySet()
                )
            );
        }
    }

    /**
     * Builds the wanted identifiers, subtracts those already stored, and inserts the rest with one
     * shared timestamp. Matching against stored rows relies on RoleFeatureId equality with
     * RoleFeature::identifier.
     */
    private void saveRoleFeatures(long roleId, Set<String> features) {
        String targetType = TargetType.WEB.toString();
        Set<RoleFeatureId> roleFeatureIds = new HashSet<>();
        for (String feature : features) {
            Map<String, List<HttpMethod>> methodsByUri =
                featureUriManager.getURIsByFeature(feature);
            // Each URI lists its allowed methods, and every method yields one identifier. Example:
            // feature admin with /a mapped to GET and POST yields two identifiers.
            for (Map.Entry<String, List<HttpMethod>> e : methodsByUri.entrySet()) {
                String uri = e.getKey();
                for (HttpMethod method : e.getValue()) {
                    RoleFeatureId roleFeatureId = new RoleFeatureId();
                    roleFeatureId.setRoleId(roleId);
                    roleFeatureId.setTarget(targetType);
                    roleFeatureId.setFeature(feature);
                    roleFeatureId.setFeatureUri(uri);
                    roleFeatureId.setFeatureMethod(method.toString());
                    roleFeatureIds.add(roleFeatureId);
                }
            }
        }
        // When there is nothing to grant, the repository query is skipped and nothing is saved.
        List<RoleFeature> savedRoleFeatures = roleFeatureIds.isEmpty()
            ? Collections.emptyList()
            : roleFeatureRepository.findByRoleIdAndTarget(
                roleId,
                targetType
            );
        Set<RoleFeatureId> savedRoleFeatureIds = EzySets.newHashSet(
            savedRoleFeatures,
            RoleFeature::identifier
        );
        // A single timestamp is taken so that all rows created in this pass share the same
        // createdAt.
        LocalDateTime now = clock.nowDateTime();
        List<RoleFeature> newRoleFeatures = roleFeatureIds
            .stream()
            .filter(it -> !savedRoleFeatureIds.contains(it))
            .map(it -> {
                RoleFeature entity = new RoleFeature();
                entity.setRoleId(it.getRoleId());
                entity.setTarget(it.getTarget());
                entity.setFeature(it.getFeature());
                entity.setFeatureUri(it.getFeatureUri());
                entity.setFeatureMethod(it.getFeatureMethod());
                entity.setCreatedAt(now);
                return entity;
            })
            .collect(Collectors.toList());
        // The save and the setting timestamp update happen only when rows were added, so a startup
        // with no changes leaves the setting alone.
        if (!newRoleFeatures.isEmpty()) {
            roleFeatureRepository.save(newRoleFeatures);
            settingService.setLastUpdateTime(
                CommonConstants.settingNameTargetRoleFeatures(targetType)
            );
        }
    }

    /**
     * Overridable when a subclass grants features to more than one role.
     */
    protected Map<String, Set<String>> getFeaturesMapByRoleName() {
        return Collections.singletonMap(
            getRoleName(),
            getFeatures()
        );
    }

    protected abstract String getRoleName();

    /**
     * The default treats the role name as its only feature.
     */
    protected Set<String> getFeatures() {
        return Collections.singleton(getRoleName());
    }
}
