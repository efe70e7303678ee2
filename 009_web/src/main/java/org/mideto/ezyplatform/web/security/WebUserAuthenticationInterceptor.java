package org.mideto.ezyplatform.web.security;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.core.exception.HttpForbiddenException;
import com.tvd12.ezyhttp.core.exception.HttpUnauthorizedException;
import com.tvd12.ezyhttp.server.core.annotation.Authenticatable;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.handler.RequestInterceptor;
import com.tvd12.ezyhttp.server.core.manager.FeatureURIManager;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.web.annotation.UserId;
import org.mideto.ezyplatform.web.constant.WebConstants;
import org.mideto.ezyplatform.web.event.WebEventHandlerManager;
import org.mideto.ezyplatform.web.service.WebUserService;
import org.mideto.ezyplatform.web.service.WebUserRoleService;

/**
 * The web's own authentication. It reads the user access token (the request value "accessToken":
 * header, parameter or cookie), keeps the id of its user in the request attribute
 * {@link #ATTRIBUTE_USER_ID} for the {@code @UserId} parameters, and refuses with 401 a request
 * that needs a signed-in user and has none: its handler or controller is {@code @Authenticated},
 * or its handler takes a {@code @UserId long} (a handler's {@code @Authenticatable} lets anonymous
 * callers through), or a check_user_required_authentication_api handler says so. For a signed-in user on such a request,
 * the check_api_user_permission_required handlers decide whether the user's roles must grant the
 * route (true), not (false), or, with no answer, only when the route belongs to a feature; a
 * route the roles do not grant is refused with 403.
 */
@EzySingleton
@AllArgsConstructor
public class WebUserAuthenticationInterceptor implements RequestInterceptor {

    public static final String ATTRIBUTE_USER_ID = "ezyplatformWebUserId";
    public static final String REQUEST_VALUE_ACCESS_TOKEN = "accessToken";

    private final FeatureURIManager featureUriManager;
    private final WebEventHandlerManager eventHandlerManager;
    private final WebUserService userService;
    private final WebUserRoleService userRoleService;

    @Override
    public Object beforeHandle(
        RequestArguments arguments,
        Class<?> controllerClass,
        Method handler
    ) {
        HttpServletRequest request = arguments.getRequest();
        HttpMethod method = HttpMethod.valueOf(request.getMethod());
        String uriTemplate = (String) request.getAttribute("ezyAttributeMatchedURI");
        String accessToken = arguments.getRequestValueAnyway(REQUEST_VALUE_ACCESS_TOKEN);
        long userId = EzyStrings.isBlank(accessToken)
            ? 0L
            : userService.getUserIdByAccessToken(accessToken.trim());
        if (userId > 0) {
            request.setAttribute(ATTRIBUTE_USER_ID, userId);
        }
        boolean authenticatable = handler.isAnnotationPresent(Authenticatable.class);
        boolean authenticationRequired = handler.isAnnotationPresent(Authenticated.class)
            || (!authenticatable && controllerClass.isAnnotationPresent(Authenticated.class))
            || (!authenticatable && hasPrimitiveUserIdParameter(handler));
        if (!authenticationRequired && !authenticatable) {
            Object required = eventHandlerManager.handleEvent(
                WebConstants.EVENT_NAME_CHECK_USER_REQUIRED_AUTHENTICATION_API,
                EzyMapBuilder.mapBuilder()
                    .put("requestArguments", arguments)
                    .put("uriTemplate", uriTemplate)
                    .put("method", method)
                    .toMap()
            );
            authenticationRequired = Boolean.TRUE.equals(required);
        }
        if (!authenticationRequired) {
            return null;
        }
        if (userId <= 0) {
            throw new HttpUnauthorizedException(
                Collections.singletonMap("accessToken", "invalid")
            );
        }
        validatePermission(userId, method, uriTemplate);
        return null;
    }

    /**
     * A handler that takes the user id as a primitive long can not run without a user.
     */
    private static boolean hasPrimitiveUserIdParameter(Method handler) {
        for (Parameter parameter : handler.getParameters()) {
            if (parameter.isAnnotationPresent(UserId.class) && parameter.getType().isPrimitive()) {
                return true;
            }
        }
        return false;
    }

    private void validatePermission(long userId, HttpMethod method, String uriTemplate) {
        String feature = featureUriManager.getFeatureByURI(method, uriTemplate);
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("feature", feature);
        eventData.put("method", method);
        eventData.put("uriTemplate", uriTemplate);
        eventData.put("userId", userId);
        Object required = eventHandlerManager.handleEvent(
            WebConstants.EVENT_NAME_CHECK_API_USER_PERMISSION_REQUIRED,
            eventData
        );
        boolean permissionRequired = required != null
            ? Boolean.TRUE.equals(required)
            : feature != null;
        if (permissionRequired
            && !userRoleService.isUserGrantedWebUri(userId, uriTemplate, method.toString())
        ) {
            throw new HttpForbiddenException(
                Collections.singletonMap("permission", "denied")
            );
        }
    }
}
