/*
 * Serves authenticated GET endpoints under /api/v1 that let the current admin, bound via @AdminId,
 * read their own permissions and a permissions version value. Each handler only passes the admin
 * id to the permission controller service.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminAdminPermissionControllerService;
import org.mideto.ezyplatform.admin.response.AdminPermissionsResponse;
import org.mideto.ezyplatform.admin.response.AdminPermissionsVersionResponse;
import org.mideto.ezyplatform.annotation.AdminId;

@Api
@Authenticated
@AllArgsConstructor
@Controller("/api/v1")
public class AdminApiAdminPermissionsController {

    private final AdminAdminPermissionControllerService
        adminPermissionControllerService;

    @DoGet("/admins/me/permissions")
    public AdminPermissionsResponse adminsMePermissionsGet(
        @AdminId long adminId
    ) {
        return adminPermissionControllerService.getAdminPermissions(
            adminId
        );
    }

    @DoGet("/admins/me/permissions/version")
    public AdminPermissionsVersionResponse adminsMePermissionsVersionGet(
        @AdminId long adminId
    ) {
        // The service gives back a bare version value, so it is wrapped in a response object here
        // rather than returned directly.
        return new AdminPermissionsVersionResponse(
            adminPermissionControllerService.getAdminPermissionsVersion(
                adminId
            )
        );
    }
}
