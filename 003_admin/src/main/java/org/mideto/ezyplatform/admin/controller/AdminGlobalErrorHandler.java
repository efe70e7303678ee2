/*
 * Turns errors the HTTP server did not handle into a response. Non-GET requests and API URIs get a
 * JSON body. GET requests to a page that belongs to an admin menu get that menu page. Any other
 * GET gets an HTML error page picked by status code. In debug mode every error becomes JSON so the
 * exception class is visible.
 */
package org.mideto.ezyplatform.admin.controller;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.handler.UnhandledErrorHandler;
import com.tvd12.ezyhttp.server.core.manager.RequestURIManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.data.Menu;
import org.mideto.ezyplatform.admin.data.MenuItem;
import org.mideto.ezyplatform.admin.manager.AdminEnvironmentManager;
import org.mideto.ezyplatform.admin.manager.AdminMenuManager;
import org.mideto.ezyplatform.admin.view.AdminViewFactory;

import static com.tvd12.ezyfox.io.EzyStrings.exceptionToSimpleString;
import static com.tvd12.ezyfox.util.EzyMapBuilder.mapBuilder;
import static java.util.Collections.singletonMap;

@AllArgsConstructor
@EzySingleton
public class AdminGlobalErrorHandler
    extends EzyLoggable
    implements UnhandledErrorHandler {

    private final AdminViewFactory viewFactory;
    private final AdminMenuManager menuManager;
    private final RequestURIManager requestUriManager;
    private final AdminEnvironmentManager environmentManager;

    @Override
    public Object processError(
        HttpMethod method,
        HttpServletRequest request,
        HttpServletResponse response,
        int errorStatusCode,
        Exception exception
    ) {
        logger.info(
            "process error for request uri: {}, params: {}",
            request.getRequestURI(),
            request.getQueryString(),
            exception
        );
        // The server stores the route pattern it matched under this attribute. When no route
        // matched, the raw request URI is used instead, so menu lookups still have a key.
        String matchedUri = (String) request.getAttribute("ezyAttributeMatchedURI");
        if (matchedUri == null) {
            matchedUri = request.getRequestURI();
        }
        // Every non-GET method is treated as an API call. For example, a failing POST to a page
        // URI still gets JSON, and only GET can reach the HTML branches below.
        boolean isApiUri = method != HttpMethod.GET
            || requestUriManager.isApiURI(method, matchedUri);
        if (isApiUri) {
            return toResponseEntity(errorStatusCode, exception);
        }
        // The URI is first looked up as a menu. Failing that, it is looked up as a menu item,
        // whose owning menu is then found by its full name.
        Menu menu = menuManager.getMenuByUri(matchedUri);
        if (menu == null) {
            MenuItem menuItem = menuManager.getMenuItemByUri(matchedUri);
            if (menuItem != null) {
                menu = menuManager.getMenuByFullName(menuItem.getMenuFullName());
            }
        }

        if (menu == null) {
            return processError(errorStatusCode, exception);
        }
        // When a menu is found, the menu page is rendered whatever the status code was, instead of
        // an error page.
        return viewFactory
            .newViewBuilder()
            .template("default-menus")
            .addVariable("menu", menu)
            .build();
    }

    private Object processError(int errorStatusCode, Exception exception) {
        // Debug mode returns the JSON error body for every status and skips all HTML error pages.
        if (environmentManager.isDebugMode()) {
            return toResponseEntity(errorStatusCode, exception);
        }
        // A 406 gets a bare status with no body and no view.
        if (errorStatusCode == 406) {
            return ResponseEntity.status(406).build();
        }
        if (errorStatusCode == 500) {
            return viewFactory
                .newErrorViewBuilder(
                    "errors/500",
                    "server_error.title"
                )
                .addVariable(
                    "exceptionMessage",
                    exceptionToSimpleString(exception)
                )
                .build();
        }
        if (errorStatusCode == 400) {
            return viewFactory
                .newErrorViewBuilder(
                    "errors/400",
                    "bad_request.title"
                )
                .addVariable(
                    "errorData",
                    mapBuilder()
                        .put("exceptionMessage", exceptionToSimpleString(exception))
                        .toMap()
                )
                .build();
        }
        // Any status not handled above, such as 401, 403 or 404, falls through to the not-found
        // page.
        return viewFactory
            .newErrorViewBuilder("errors/404", "not_found.title")
            .addVariable(
                "errorData",
                mapBuilder()
                    .put("exceptionMessage", exceptionToSimpleString(exception))
                    .toMap()
            )
            .build();
    }

    /**
     * The body is a single-key map. With an exception it is {"error": the exception's class name}.
     * With a null exception and status 404 it is {"error": "404"}.
     */
    private ResponseEntity toResponseEntity(int errorStatusCode, Exception exception) {
        return ResponseEntity.status(errorStatusCode)
            .body(
                singletonMap(
                    "error",
                    exception != null ? exception.getClass().getName() : String.valueOf(errorStatusCode)
                )
            )
            .build();
    }
}
