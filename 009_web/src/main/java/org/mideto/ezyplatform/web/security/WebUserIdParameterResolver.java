package org.mideto.ezyplatform.web.security;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.core.exception.HttpUnauthorizedException;
import com.tvd12.ezyhttp.server.core.annotation.Authenticatable;
import com.tvd12.ezyhttp.server.core.handler.RequestParameterResolver;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.lang.reflect.Parameter;
import java.util.Collections;

import org.mideto.ezyplatform.web.annotation.UserId;

/**
 * Gives a {@code @UserId} parameter the id of the signed-in user that
 * {@link WebUserAuthenticationInterceptor} found. Without one, a {@code Long} gets null; a
 * primitive {@code long} gets 0 on an {@code @Authenticatable} handler (anonymous caller) and is
 * refused with 401 anywhere else.
 */
@EzySingleton
public class WebUserIdParameterResolver implements RequestParameterResolver {

    @Override
    public Object resolve(RequestArguments arguments, Parameter parameter) {
        if (!parameter.isAnnotationPresent(UserId.class)) {
            return null;
        }
        Object userId = arguments.getRequest().getAttribute(
            WebUserAuthenticationInterceptor.ATTRIBUTE_USER_ID
        );
        if (userId == null
            && parameter.getType().isPrimitive()
            && !parameter.getDeclaringExecutable().isAnnotationPresent(Authenticatable.class)
        ) {
            throw new HttpUnauthorizedException(
                Collections.singletonMap("accessToken", "invalid")
            );
        }
        return userId;
    }
}
