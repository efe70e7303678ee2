/*
 * Serves the authenticated error pages for status 400, 403, 404 and 500, each rendering the
 * errors/<code> template with the dashboard menu selected, a home breadcrumb pointing at / and a
 * page-title message key.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;
import com.tvd12.ezyhttp.server.core.view.View;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.view.AdminViewFactory;

@Controller
@Authenticated
@AllArgsConstructor
public class AdminErrorController {

    private final AdminViewFactory viewFactory;

    /**
     * All four handlers share the same menu and breadcrumb variables; only the template and the
     * currentPageTitle key differ, so a new error page can follow the same shape.
     */
    @DoGet("/bad-request")
    public View badRequestGet() {

        return viewFactory.newViewBuilder()
            .template("errors/400")
            .addVariable("currentMenu", "dashboard")
            .addVariable("currentParentTitle", "home.title")
            .addVariable("currentParentURL", "/")
            .addVariable("currentPageTitle", "bad_request.title")
            .build();
    }

    @DoGet("/permission-denied")
    public View permissionDeniedGet() {

        return viewFactory.newViewBuilder()
            .template("errors/403")
            .addVariable("currentMenu", "dashboard")
            .addVariable("currentParentTitle", "home.title")
            .addVariable("currentParentURL", "/")
            .addVariable("currentPageTitle", "permission_denied.title")
            .build();
    }

    @DoGet("/not-found")
    public View notFoundGet() {

        return viewFactory.newViewBuilder()
            .template("errors/404")
            .addVariable("currentMenu", "dashboard")
            .addVariable("currentParentTitle", "home.title")
            .addVariable("currentParentURL", "/")
            .addVariable("currentPageTitle", "not_found.title")
            .build();
    }

    @DoGet("/server-error")
    public View serverErrorGet(RequestArguments arguments) {
        // The message arrives as a redirection attribute named exceptionMessage, set by whatever
        // redirected here. The cast requires that attribute to be a String, and the value goes to
        // the template as is.
        String exceptionMessage = (String) arguments.getRedirectionAttribute(
            "exceptionMessage");
        return viewFactory.newViewBuilder()
            .template("errors/500")
            .addVariable("exceptionMessage", exceptionMessage)
            .addVariable("currentMenu", "dashboard")
            .addVariable("currentParentTitle", "home.title")
            .addVariable("currentParentURL", "/")
            .addVariable("currentPageTitle", "server_error.title")
            .build();
    }
}
