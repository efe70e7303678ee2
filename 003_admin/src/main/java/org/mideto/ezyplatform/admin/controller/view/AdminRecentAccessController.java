/*
 * Renders the recent access page for admins with the admin_management feature. It sets the
 * breadcrumb variables and adds every feature name from FeatureURIManager as an extra message key.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.manager.FeatureURIManager;
import com.tvd12.ezyhttp.server.core.view.View;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.view.AdminViewFactory;

@EzyFeature("admin_management")
@Authenticated
@AllArgsConstructor
@Controller
public class AdminRecentAccessController {

    private final FeatureURIManager featureUriManager;
    private final AdminViewFactory viewFactory;

    @DoGet("/recent-access")
    public View recentAccessGet() {
        // The feature names are appended to additionalMessageKeys so that the template can load
        // translated text for each feature. Other keys already in that variable are kept rather
        // than replaced.
        return viewFactory.newViewBuilder()
            .template("recent-access/index")
            .addVariable("currentMenu", "recent_access")
            .addVariable("currentParentTitle", "home.title")
            .addVariable("currentParentURL", "/")
            .addVariable("currentPageTitle", "recent_access.title")
            .appendValuesToVariable(
                "additionalMessageKeys",
                featureUriManager.getFeatures()
            ).build();
    }
}
