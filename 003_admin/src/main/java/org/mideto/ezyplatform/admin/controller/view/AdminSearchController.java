/*
 * Renders the search page with only menu and breadcrumb variables; no search data is added to the
 * view here.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.view.View;

import java.io.IOException;

import lombok.AllArgsConstructor;

@Authenticated
@AllArgsConstructor
@Controller
public class AdminSearchController {

    @DoGet("/search")
    public View searchGet() throws IOException {
        // Uses View.builder directly rather than AdminViewFactory. currentMenu is home rather than
        // a search entry.
        return View.builder()
            .template("search/index")
            .addVariable("currentMenu", "home")
            .addVariable("currentParentTitle", "home.title")
            .addVariable("currentParentURL", "/")
            .addVariable("currentPageTitle", "search_result.title")
            .build();
    }
}
