/*
 * Serves the authenticated guides page, rendering guides/index under the home menu with a home
 * breadcrumb and the guides.title page key.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.view.View;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.view.AdminViewFactory;

@Controller
@Authenticated
@AllArgsConstructor
public class AdminGuidesController {

    private final AdminViewFactory viewFactory;

    @DoGet("/guides")
    public View guidesGet() {
        // The breadcrumb variables match the other home-menu pages, with / as the parent URL.
        return viewFactory.newViewBuilder()
            .template("guides/index")
            .addVariable("currentMenu", "home")
            .addVariable("currentParentTitle", "home.title")
            .addVariable("currentParentURL", "/")
            .addVariable("currentPageTitle", "guides.title")
            .build();
    }
}
