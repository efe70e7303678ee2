/*
 * Works out an admin's permitted features and a version string for them. The admin's role ids
 * decide the super and special flags. Special admins get every feature URI known to the feature
 * URI manager, while others get the union of their roles' grants from the role features cache.
 * Results are collected into sorted maps of feature to URI to HTTP methods. The version is a
 * SHA-256 over the sorted role ids, both flags, the server start time and the role features
 * version, so any change in these inputs yields a different version.
 */
package org.mideto.ezyplatform.admin.controller.service;

import static com.tvd12.ezyfox.io.EzyCollections.containsAny;

import com.tvd12.ezyfox.security.EzySHA256;
import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.server.core.annotation.Service;
import com.tvd12.ezyhttp.server.core.manager.FeatureURIManager;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.manager.AdminEnvironmentManager;
import org.mideto.ezyplatform.admin.response.AdminPermissionsResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminRoleFeatureService;
import org.mideto.ezyplatform.service.DefaultRoleFeatureService;

@AllArgsConstructor
@Service
public class AdminAdminPermissionControllerService {

    private final AdminEnvironmentManager environmentManager;
    private final FeatureURIManager featureUriManager;
    private final AdminAdminRoleService adminRoleService;
    private final AdminRoleFeatureService roleFeatureService;

    public AdminPermissionsResponse getAdminPermissions(long adminId) {
        Set<Long> roleIds = adminRoleService.getRoleIdsByAdminId(adminId);
        // The super flag only goes into the response and the version. Which features are returned
        // depends on the special flag alone.
        boolean superAdmin = roleIds.contains(adminRoleService.getSuperAdminRoleId());
        boolean specialAdmin = containsAny(roleIds, adminRoleService.getSpecialRoleIds());
        Map<String, Map<String, Set<HttpMethod>>> features = new TreeMap<>();
        // This stays empty for special admins. The public version method also passes an empty
        // value for them, so both paths hash the same string for a special admin.
        String roleFeaturesVersion = "";
        if (specialAdmin) {
            featureUriManager.getURIsByFeatureMap()
                .forEach((feature, methodsByUri) -> methodsByUri.forEach((uri, methods) ->
                    addFeatureMethods(features, feature, uri, methods)
                ));
        } else {
            DefaultRoleFeatureService.RoleFeaturesCache roleFeaturesCache =
                roleFeatureService.getRoleFeaturesCache();
            roleFeaturesVersion = roleFeaturesCache.getRoleFeaturesVersion(roleIds);
            Map<Long, Map<String, Map<String, Set<HttpMethod>>>> methodsUriMapByFeatureByRoleId =
                roleFeaturesCache.getMethodsUriMapByFeatureByRoleId();
            for (Long roleId : roleIds) {
                Map<String, Map<String, Set<HttpMethod>>> methodsUriMapByFeature =
                    methodsUriMapByFeatureByRoleId.get(roleId);
                // A role with no entry in the cache contributes no features.
                if (methodsUriMapByFeature == null) {
                    continue;
                }
                // A granted method is kept only if the feature manager maps that method and URI
                // back to this same feature. Grants whose URI and method resolve to a different
                // feature are therefore dropped.
                methodsUriMapByFeature.forEach((feature, methodsByUri) -> methodsByUri.forEach(
                    (uri, methods) -> addFeatureMethods(
                        features,
                        feature,
                        uri,
                        methods.stream()
                            .filter(method -> feature.equals(
                                featureUriManager.getFeatureByURI(method,uri)
                            ))
                            .collect(Collectors.toList())
                    )
                ));
            }
        }

        return AdminPermissionsResponse.builder()
            .version(
                getAdminPermissionsVersion(
                    roleIds,
                    superAdmin,
                    specialAdmin,
                    roleFeaturesVersion
                )
            )
            .superAdmin(superAdmin)
            .specialAdmin(specialAdmin)
            .features(features)
            .build();
    }

    public String getAdminPermissionsVersion(long adminId) {
        Set<Long> roleIds = adminRoleService.getRoleIdsByAdminId(adminId);
        boolean specialAdmin = containsAny(roleIds, adminRoleService.getSpecialRoleIds());
        return getAdminPermissionsVersion(
            roleIds,
            roleIds.contains(adminRoleService.getSuperAdminRoleId()),
            specialAdmin,
            specialAdmin
                ? ""
                : roleFeatureService.getRoleFeaturesVersion(roleIds)
        );
    }

    private String getAdminPermissionsVersion(
        Set<Long> roleIds,
        boolean superAdmin,
        boolean specialAdmin,
        String roleFeaturesVersion
    ) {
        // Role ids are copied into a TreeSet so the text does not depend on the set's iteration
        // order; ids {3, 1} start the string with "[1, 3]:". Because the server start time is
        // included, the version changes after each restart.
        return EzySHA256.cryptUtfToLowercase(
            new TreeSet<>(roleIds) + ":"
                + superAdmin + ":"
                + specialAdmin + ":"
                + environmentManager.getServerStartTime() + ":"
                + roleFeaturesVersion
        );
    }

    private static void addFeatureMethods(
        Map<String, Map<String, Set<HttpMethod>>> features,
        String feature,
        String uri,
        Collection<HttpMethod> methods
    ) {
        // Skipping empty lists keeps features and URIs with no remaining method out of the result.
        // The per-role filter above can produce such empty lists.
        if (methods.isEmpty()) {
            return;
        }
        // Sorted maps and sets keep the output ordered, and grants repeated across several roles
        // merge without duplicates.
        features.computeIfAbsent(feature, k -> new TreeMap<>())
            .computeIfAbsent(uri, k -> new TreeSet<>())
            .addAll(methods);
    }
}
