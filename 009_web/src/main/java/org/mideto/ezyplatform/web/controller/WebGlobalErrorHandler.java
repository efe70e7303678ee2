package org.mideto.ezyplatform.web.controller;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.server.core.handler.UnhandledErrorHandler;
import com.tvd12.ezyhttp.server.core.manager.RequestURIManager;

import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.web.controller.view.WebErrorController;
import org.mideto.ezyplatform.web.event.WebEventHandlerManager;

/**
 * Answers what no handler answered (no route, or an error that is not an Http*Exception). The
 * handle_global_request_error handlers are asked first; without their answer an API call keeps the
 * bare status and a page request gets the error page of its status.
 */
@EzySingleton
@AllArgsConstructor
public class WebGlobalErrorHandler
    extends EzyLoggable
    implements UnhandledErrorHandler {

    private final WebErrorController errorController;
    private final RequestURIManager requestUriManager;
    private final WebEventHandlerManager eventHandlerManager;

    @Override
    public Object processError(
        HttpMethod method,
        HttpServletRequest request,
        HttpServletResponse response,
        int errorStatusCode,
        Exception exception
    ) {
        logger.debug(
            "process error {} for request uri: {}",
            errorStatusCode,
            request.getRequestURI(),
            exception
        );
        String matchedUri = (String) request.getAttribute("ezyAttributeMatchedURI");
        if (matchedUri == null) {
            matchedUri = request.getRequestURI();
        }
        // Every non-GET request is treated as an API call, so it never gets an HTML page.
        boolean isApiUri = method != HttpMethod.GET
            || requestUriManager.isApiURI(method, matchedUri);
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("method", method);
        arguments.put("request", request);
        arguments.put("response", response);
        arguments.put("errorStatusCode", errorStatusCode);
        arguments.put("exception", exception);
        arguments.put("matchedUri", matchedUri);
        arguments.put("isApiUri", isApiUri);
        Object result = eventHandlerManager.handleEvent(
            "handle_global_request_error",
            arguments
        );
        if (result != null || isApiUri) {
            return result;
        }
        switch (errorStatusCode) {
            case 400:
                return errorController.badRequestGet(request);
            case 403:
                return errorController.permissionDeniedGet(request);
            case 404:
                return errorController.notFoundGet(request);
            case 500:
                return errorController.serverErrorGet(request);
            default:
                return null;
        }
    }
}
