package org.mideto.ezyplatform.data;

import com.tvd12.ezyhttp.core.constant.HttpMethod;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * What the signed-in admin may do: a super admin may do everything, any other admin may call the
 * feature URIs (templates such as "/admins/{username}/edit") with the HTTP methods its roles grant.
 */
public class AdminRolesProxy {

    private final boolean superAdmin;
    private final Map<String, Set<String>> methodsByFeatureUri;

    public AdminRolesProxy(
        boolean superAdmin,
        Map<String, Set<String>> methodsByFeatureUri
    ) {
        this.superAdmin = superAdmin;
        this.methodsByFeatureUri = methodsByFeatureUri;
    }

    public boolean isSuperAdmin() {
        return superAdmin;
    }

    /**
     * Whether the admin may GET the URI.
     */
    public boolean isAccessible(String featureUri) {
        return isAccessible(featureUri, HttpMethod.GET);
    }

    public boolean isAccessible(String featureUri, HttpMethod method) {
        return isAccessible(featureUri, method.toString());
    }

    public boolean isAccessible(String featureUri, String method) {
        return superAdmin || methodsByFeatureUri
            .getOrDefault(featureUri, Collections.emptySet())
            .contains(method);
    }
}
