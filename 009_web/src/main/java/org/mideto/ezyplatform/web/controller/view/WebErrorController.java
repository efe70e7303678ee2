/*
 * Serves the error pages behind four fixed GET paths, each handler picking a template under
 * ezycommon/errors named by its HTTP status (400, 403, 404 or 500). Each handler starts from
 * newViewBuilder, which already sets the pageTitle variable to the page name.
 */
package org.mideto.ezyplatform.web.controller.view;

import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.view.View;

import javax.servlet.http.HttpServletRequest;

@Controller
public class WebErrorController {

    @DoGet("/bad-request")
    public View badRequestGet(HttpServletRequest request) {
        return newViewBuilder(request, "bad_request")
            .template("ezycommon/errors/400")
            .addVariable("pageTitle", "bad_request")
            .build();
    }

    @DoGet("/permission-denied")
    public View permissionDeniedGet(HttpServletRequest request) {
        return newViewBuilder(request, "permission_denied")
            .template("ezycommon/errors/403")
            .addVariable("pageTitle", "permission_denied")
            .build();
    }

    @DoGet("/not-found")
    public View notFoundGet(HttpServletRequest request) {
        return newViewBuilder(request, "not_found")
            .template("ezycommon/errors/404")
            .addVariable("pageTitle", "not_found")
            .build();
    }

    @DoGet("/server-error")
    public View serverErrorGet(HttpServletRequest request) {
        // Unlike the other three handlers, pageTitle here comes only from newViewBuilder.
        return newViewBuilder(request, "server_error")
                .template("ezycommon/errors/500")
                .build();
    }

    /**
     * The request argument is not read here, but the method is protected, so an overriding
     * subclass receives it.
     */
    protected View.Builder newViewBuilder(
            HttpServletRequest request,
            String pageName
    ) {
        return View.builder()
                .addVariable("pageTitle", pageName);
    }
}
