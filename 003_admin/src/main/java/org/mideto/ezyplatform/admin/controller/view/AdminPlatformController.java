/*
 * Renders the platform status page and its backup history page for authenticated admins. The
 * status page shows the latest platform version from AdminEzyPlatformManager next to the
 * downloaded version. The history page lists backups from AdminBackupManager. Both set the
 * breadcrumb variables the templates use, and history names /ezyplatform as its parent.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.view.View;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.manager.AdminBackupManager;
import org.mideto.ezyplatform.admin.manager.AdminEzyPlatformManager;
import org.mideto.ezyplatform.admin.view.AdminViewFactory;
import org.mideto.ezyplatform.annotation.AdminRoles;
import org.mideto.ezyplatform.data.AdminRolesProxy;

@Authenticated
@AllArgsConstructor
@Controller
public class AdminPlatformController {
    private final AdminViewFactory viewFactory;
    private final AdminBackupManager backupManager;
    private final AdminEzyPlatformManager ezyPlatformManager;

    @DoGet("/ezyplatform")
    public View ezyplatformGet(
        @AdminRoles AdminRolesProxy adminRoles
    ) {
        // The history button is shown only when the admin's roles grant access to
        // /ezyplatform/history, the route handled below. The link therefore follows that route's
        // role check rather than this page's.
        return viewFactory.newViewBuilder()
            .template("ezyplatform/index")
            .addVariable("platformLatestVersion", ezyPlatformManager.cacheLatestPlatformVersion())
            .addVariable("downloadedVersion", ezyPlatformManager.getDownloadedVersion())
            .addVariable("enableHistoryButton", adminRoles.isAccessible("/ezyplatform/history"))
            .addVariable("currentMenu", "")
            .addVariable("currentParentTitle", "home.title")
            .addVariable("currentParentURL", "/")
            .addVariable("currentPageTitle", "ezyplatform.title")
            .build();
    }

    /**
     * Unlike the status page, history also requires the devops feature on top of authentication.
     */
    @EzyFeature("devops")
    @DoGet("/ezyplatform/history")
    public View ezyplatformHistoryGet() {
        // The recover button depends only on backupManager.hasRecovery, not on whether any backups
        // are listed.
        return viewFactory.newViewBuilder()
            .template("ezyplatform/history")
            .addVariable("backups", backupManager.getAllBackups())
            .addVariable("enableRecoverButton", backupManager.hasRecovery())
            .addVariable("currentMenu", "")
            .addVariable("currentParentTitle", "ezyplatform.title")
            .addVariable("currentParentURL", "/ezyplatform")
            .addVariable("currentPageTitle", "ezyplatform.history.title")
            .build();
    }
}
