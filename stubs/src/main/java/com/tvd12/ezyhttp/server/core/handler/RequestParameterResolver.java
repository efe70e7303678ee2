// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.handler;

import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.lang.reflect.Parameter;

/**
 * Hook for handler parameters the server does not know: those carrying a program's own
 * annotation (e.g. {@code @AdminId long}, {@code @UserId Long}, {@code @AdminRoles},
 * {@code @AdminAccessToken String}) or of an unknown type. The beans of this type are asked in
 * bean creation order; the first non-null answer is the value. With no answer the parameter gets
 * null (0 or false for a primitive).
 */
public interface RequestParameterResolver {

    Object resolve(RequestArguments arguments, Parameter parameter) throws Exception;
}
