/*
 * Renders the authenticated home page and maps /dashboard back to it. The home view receives every
 * feature name known to FeatureURIManager under additionalMessageKeys, next to fixed home-menu
 * breadcrumb variables.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.manager.FeatureURIManager;
import com.tvd12.ezyhttp.server.core.view.Redirect;
import com.tvd12.ezyhttp.server.core.view.View;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.view.AdminViewFactory;

@Controller
@Authenticated
@AllArgsConstructor
public class AdminHomeController {

    private final FeatureURIManager featureUriManager;
    private final AdminViewFactory viewFactory;

    @DoGet("/")
    public View homeGet() {

        // additionalMessageKeys receives the feature names as extra message keys, so each feature
        // registered with the URI manager is among the keys handed to the template.
        return viewFactory.newViewBuilder()
            .template("home")
            .addVariable("currentMenu", "home")
            .addVariable(
                "currentParentTitle",
                "home.title"
            )
            .addVariable("currentParentURL", "/")
            .addVariable(
                "currentPageTitle",
                "home.title"
            )
            .appendValuesToVariable(
                "additionalMessageKeys",
                featureUriManager.getFeatures()
            )
            .build();
    }

    /**
     * Tagged with the dashboard feature, this route only redirects to /, so /dashboard and / lead
     * to the same page.
     */
    @EzyFeature("dashboard")
    @DoGet("/dashboard")
    public Redirect dashboardGet() {
        return Redirect.to("/");
    }
}
