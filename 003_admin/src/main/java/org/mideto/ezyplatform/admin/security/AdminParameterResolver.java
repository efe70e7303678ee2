package org.mideto.ezyplatform.admin.security;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.core.exception.HttpUnauthorizedException;
import com.tvd12.ezyhttp.server.core.annotation.Authenticatable;
import com.tvd12.ezyhttp.server.core.handler.RequestParameterResolver;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.lang.reflect.Parameter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.response.AdminPermissionsResponse;
import org.mideto.ezyplatform.annotation.AdminAccessToken;
import org.mideto.ezyplatform.annotation.AdminId;
import org.mideto.ezyplatform.annotation.AdminRoles;
import org.mideto.ezyplatform.data.AdminRolesProxy;

/**
 * Gives the handler parameters of the signed-in admin that {@link AdminAuthenticationInterceptor}
 * found: {@code @AdminId} its id, {@code @AdminRoles} an {@link AdminRolesProxy} of its
 * permissions, and {@code @AdminAccessToken} the request's admin access token (also on public
 * routes, e.g. /2fa, where it may be waiting for two-factor). Without a signed-in admin, an
 * {@code @AdminId long} is refused with 401 unless the handler is {@code @Authenticatable}.
 */
@EzySingleton
@AllArgsConstructor
public class AdminParameterResolver implements RequestParameterResolver {

    private final AdminAuthenticationInterceptor authenticationInterceptor;

    @Override
    public Object resolve(RequestArguments arguments, Parameter parameter) {
        if (parameter.isAnnotationPresent(AdminAccessToken.class)) {
            return AdminAuthenticationInterceptor.getAccessToken(arguments);
        }
        boolean adminIdParameter = parameter.isAnnotationPresent(AdminId.class);
        if (!adminIdParameter && !parameter.isAnnotationPresent(AdminRoles.class)) {
            return null;
        }
        Long adminId = (Long) arguments.getRequest().getAttribute(
            AdminAuthenticationInterceptor.ATTRIBUTE_ADMIN_ID
        );
        if (adminId == null) {
            if (adminIdParameter
                && parameter.getType().isPrimitive()
                && !parameter.getDeclaringExecutable().isAnnotationPresent(Authenticatable.class)
            ) {
                throw new HttpUnauthorizedException(
                    Collections.singletonMap("adminAccessToken", "invalid")
                );
            }
            return null;
        }
        if (adminIdParameter) {
            return adminId;
        }
        AdminPermissionsResponse permissions = authenticationInterceptor.getAdminPermissions(
            arguments.getRequest(),
            adminId
        );
        Map<String, Set<String>> methodsByFeatureUri = new HashMap<>();
        permissions.getFeatures().values().forEach(methodsByUri ->
            methodsByUri.forEach((uri, methods) -> methods.forEach(method ->
                methodsByFeatureUri.computeIfAbsent(uri, k -> new HashSet<>())
                    .add(method.toString())
            ))
        );
        return new AdminRolesProxy(permissions.isSuperAdmin(), methodsByFeatureUri);
    }
}
