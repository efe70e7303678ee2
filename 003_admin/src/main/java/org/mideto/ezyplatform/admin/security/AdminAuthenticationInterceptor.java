package org.mideto.ezyplatform.admin.security;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.core.exception.HttpForbiddenException;
import com.tvd12.ezyhttp.core.exception.HttpUnauthorizedException;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticatable;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.handler.RequestInterceptor;
import com.tvd12.ezyhttp.server.core.manager.FeatureURIManager;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;
import com.tvd12.ezyhttp.server.core.view.Redirect;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminAdminPermissionControllerService;
import org.mideto.ezyplatform.admin.manager.AdminAutoPassUriTemplateManager;
import org.mideto.ezyplatform.admin.response.AdminPermissionsResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminActivityHistoryService;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.admin.view.AdminViews;
import org.mideto.ezyplatform.entity.AccessTokenStatus;
import org.mideto.ezyplatform.entity.AccessTokenType;
import org.mideto.ezyplatform.model.AdminAccessTokenModel;
import org.mideto.ezyplatform.util.HttpRequests;

/**
 * The admin's own authentication. It reads the admin access token (the request value
 * "adminAccessToken", else "sharedAdminAccessToken": header, parameter or cookie) and keeps the
 * signed-in admin's id in the request attribute {@link #ATTRIBUTE_ADMIN_ID}. A request whose
 * handler or controller is {@code @Authenticated} (a handler's {@code @Authenticatable} lets
 * anonymous callers through) needs an access token that is unexpired and not waiting for
 * two-factor: without one an API route answers 401 and a view route redirects to the login page
 * (to /2fa for a token waiting for it). On a feature route, an admin passes when one of its roles
 * is special, when the URI template is an auto-pass one (of the manager, or the
 * admin_auto_pass_management_uris setting), or when its roles' features hold the feature, URI
 * and method; else 403 (a view route redirects to /permission-denied). Each such request that
 * passes is recorded in the admin's activity history.
 */
@EzySingleton
@AllArgsConstructor
public class AdminAuthenticationInterceptor implements RequestInterceptor {

    public static final String ATTRIBUTE_ADMIN_ID = "ezyplatformAdminId";
    public static final String ATTRIBUTE_ADMIN_PERMISSIONS = "ezyplatformAdminPermissions";
    public static final String REQUEST_VALUE_ACCESS_TOKEN = "adminAccessToken";
    public static final String REQUEST_VALUE_SHARED_ACCESS_TOKEN = "sharedAdminAccessToken";

    private final FeatureURIManager featureUriManager;
    private final AdminAutoPassUriTemplateManager autoPassUriTemplateManager;
    private final AdminAdminService adminService;
    private final AdminSettingService settingService;
    private final AdminAdminActivityHistoryService activityHistoryService;
    private final AdminAdminPermissionControllerService permissionControllerService;

    @Override
    public Object beforeHandle(
        RequestArguments arguments,
        Class<?> controllerClass,
        Method handler
    ) {
        HttpServletRequest request = arguments.getRequest();
        String accessToken = getAccessToken(arguments);
        AdminAccessTokenModel token = EzyStrings.isBlank(accessToken)
            ? null
            : adminService.getAdminAccessTokenByAccessToken(accessToken);
        boolean waiting2Fa = token != null
            && AccessTokenStatus.WAITING_2FA.equalsValue(token.getStatus());
        boolean signedIn = token != null
            && !waiting2Fa
            && AccessTokenType.ACCESS_TOKEN.equalsValue(token.getTokenType())
            && token.getExpiredAtTimestamp() > System.currentTimeMillis();
        if (signedIn) {
            request.setAttribute(ATTRIBUTE_ADMIN_ID, token.getAdminId());
        }
        boolean authenticationRequired = handler.isAnnotationPresent(Authenticated.class)
            || (!handler.isAnnotationPresent(Authenticatable.class)
                && controllerClass.isAnnotationPresent(Authenticated.class));
        if (!authenticationRequired) {
            return null;
        }
        boolean api = controllerClass.isAnnotationPresent(Api.class);
        if (!signedIn) {
            if (api) {
                throw new HttpUnauthorizedException(
                    Collections.singletonMap(REQUEST_VALUE_ACCESS_TOKEN, "invalid")
                );
            }
            return waiting2Fa
                ? Redirect.to(HttpRequests.addLanguageToUri(request, "/2fa"))
                : AdminViews.redirectToLogin(request, true);
        }
        HttpMethod method = HttpMethod.valueOf(request.getMethod());
        String uriTemplate = (String) request.getAttribute("ezyAttributeMatchedURI");
        String feature = featureUriManager.getFeatureByURI(method, uriTemplate);
        if (feature == null) {
            return null;
        }
        long adminId = token.getAdminId();
        if (!autoPassUriTemplateManager.isAutoPassUriTemplate(uriTemplate)
            && !settingService.getAutoPassManagementUris().contains(uriTemplate)
            && !isGranted(getAdminPermissions(request, adminId), feature, uriTemplate, method)
        ) {
            if (api) {
                throw new HttpForbiddenException(
                    Collections.singletonMap("permission", "denied")
                );
            }
            return Redirect.to(HttpRequests.addLanguageToUri(request, "/permission-denied"));
        }
        Map<String, String> parameters = new HashMap<>();
        request.getParameterMap().forEach((name, values) -> parameters.put(name, values[0]));
        activityHistoryService.addActivityHistory(
            adminId,
            feature,
            method.toString(),
            request.getRequestURI(),
            api ? "api" : "view",
            parameters
        );
        return null;
    }

    /**
     * The signed-in admin's permissions, as GET /api/v1/admins/me/permissions reports them, kept
     * for the rest of the request.
     */
    public AdminPermissionsResponse getAdminPermissions(HttpServletRequest request, long adminId) {
        AdminPermissionsResponse permissions =
            (AdminPermissionsResponse) request.getAttribute(ATTRIBUTE_ADMIN_PERMISSIONS);
        if (permissions == null) {
            permissions = permissionControllerService.getAdminPermissions(adminId);
            request.setAttribute(ATTRIBUTE_ADMIN_PERMISSIONS, permissions);
        }
        return permissions;
    }

    /**
     * The admin access token of the request, or null.
     */
    public static String getAccessToken(RequestArguments arguments) {
        String accessToken = arguments.getRequestValueAnyway(REQUEST_VALUE_ACCESS_TOKEN);
        if (EzyStrings.isBlank(accessToken)) {
            accessToken = arguments.getRequestValueAnyway(REQUEST_VALUE_SHARED_ACCESS_TOKEN);
        }
        return EzyStrings.isBlank(accessToken) ? null : accessToken.trim();
    }

    private static boolean isGranted(
        AdminPermissionsResponse permissions,
        String feature,
        String uriTemplate,
        HttpMethod method
    ) {
        return permissions.isSpecialAdmin()
            || permissions.getFeatures()
                .getOrDefault(feature, Collections.emptyMap())
                .getOrDefault(uriTemplate, Collections.emptySet())
                .contains(method);
    }
}
