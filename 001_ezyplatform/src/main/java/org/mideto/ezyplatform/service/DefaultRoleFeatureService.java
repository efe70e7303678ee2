package org.mideto.ezyplatform.service;

import com.tvd12.ezyfox.security.EzySHA256;
import com.tvd12.ezyhttp.core.constant.HttpMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.mideto.ezyplatform.entity.RoleFeature;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.repo.RoleFeatureRepository;

import static org.mideto.ezyplatform.constant.CommonConstants.settingNameTargetRoleFeatures;

/**
 * The features (URIs and methods) granted to roles on one target. The grants of every role are
 * cached together and read again after the target's role-feature setting is marked updated.
 */
public class DefaultRoleFeatureService {

    protected final TargetType targetType;
    protected final SettingService settingService;
    protected final RoleFeatureRepository roleFeatureRepository;
    protected final AtomicReference<RoleFeaturesCache> roleFeaturesCache =
        new AtomicReference<>();
    private final AtomicLong roleFeaturesCacheGeneration = new AtomicLong();

    public DefaultRoleFeatureService(
        TargetType targetType,
        SettingService settingService,
        RoleFeatureRepository roleFeatureRepository
    ) {
        this.targetType = targetType;
        this.settingService = settingService;
        this.roleFeatureRepository = roleFeatureRepository;
        this.settingService.watchLastUpdatedTime(
            settingNameTargetRoleFeatures(targetType.toString()),
            () -> {
                synchronized (roleFeaturesCache) {
                    roleFeaturesCacheGeneration.incrementAndGet();
                    roleFeaturesCache.set(null);
                }
            }
        );
    }

    /**
     * The cache of this service's target, loaded on first use after each change.
     */
    public RoleFeaturesCache getRoleFeaturesCache() {
        RoleFeaturesCache cache = roleFeaturesCache.get();
        if (cache == null) {
            long generation = roleFeaturesCacheGeneration.get();
            cache = loadRoleFeaturesCache();
            synchronized (roleFeaturesCache) {
                if (roleFeaturesCacheGeneration.get() == generation) {
                    roleFeaturesCache.set(cache);
                }
            }
        }
        return cache;
    }

    public String getRoleFeaturesVersion(Set<Long> roleIds) {
        return getRoleFeaturesCache().getRoleFeaturesVersion(roleIds);
    }

    /**
     * The grants of one role on the given target, read from the database: feature to URI to
     * methods.
     */
    public Map<String, Map<String, List<HttpMethod>>> getMethodsUriMapOfFeatureByRoleId(
        TargetType targetType,
        long roleId
    ) {
        Map<String, Map<String, List<HttpMethod>>> answer = new HashMap<>();
        for (RoleFeature roleFeature : roleFeatureRepository.findByRoleIdAndTarget(
            roleId,
            targetType.toString()
        )) {
            answer.computeIfAbsent(roleFeature.getFeature(), k -> new HashMap<>())
                .computeIfAbsent(roleFeature.getFeatureUri(), k -> new ArrayList<>())
                .add(HttpMethod.valueOf(roleFeature.getFeatureMethod()));
        }
        return answer;
    }

    protected RoleFeaturesCache loadRoleFeaturesCache() {
        Map<Long, Map<String, Map<String, Set<HttpMethod>>>> methodsUriMapByFeatureByRoleId =
            new HashMap<>();
        List<RoleFeature> roleFeatures = roleFeatureRepository.findListByField(
            "target",
            targetType.toString()
        );
        for (RoleFeature roleFeature : roleFeatures) {
            methodsUriMapByFeatureByRoleId
                .computeIfAbsent(roleFeature.getRoleId(), k -> new TreeMap<>())
                .computeIfAbsent(roleFeature.getFeature(), k -> new TreeMap<>())
                .computeIfAbsent(roleFeature.getFeatureUri(), k -> new TreeSet<>())
                .add(HttpMethod.valueOf(roleFeature.getFeatureMethod()));
        }
        Map<Long, String> versionByRoleId = new HashMap<>();
        methodsUriMapByFeatureByRoleId.forEach((roleId, methodsUriMapByFeature) ->
            versionByRoleId.put(
                roleId,
                EzySHA256.cryptUtfToLowercase(methodsUriMapByFeature.toString())
            )
        );
        return new RoleFeaturesCache(
            Collections.unmodifiableMap(methodsUriMapByFeatureByRoleId),
            versionByRoleId
        );
    }

    /**
     * The grants of every role on the target (role id to feature to URI to methods) with a
     * version of each role's grants that changes whenever they change.
     */
    @AllArgsConstructor
    public static class RoleFeaturesCache {

        @Getter
        private final Map<Long, Map<String, Map<String, Set<HttpMethod>>>>
            methodsUriMapByFeatureByRoleId;
        private final Map<Long, String> versionByRoleId;

        /**
         * One version over the given roles, whatever their order; roles without grants count
         * with an empty version.
         */
        public String getRoleFeaturesVersion(Set<Long> roleIds) {
            StringBuilder builder = new StringBuilder();
            for (Long roleId : new TreeSet<>(roleIds)) {
                builder.append(roleId)
                    .append('=')
                    .append(versionByRoleId.getOrDefault(roleId, ""))
                    .append(';');
            }
            return EzySHA256.cryptUtfToLowercase(builder.toString());
        }
    }
}
