package org.mideto.ezyplatform.admin.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.core.exception.HttpForbiddenException;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.AdminRoleNameModel;

import static java.util.Collections.singletonMap;

/**
 * Checks of the admins pages: the admin a username names and the roles an admin may see.
 */
@EzySingleton
@AllArgsConstructor
public class AdminAdminsValidator {

    private final AdminAdminService adminService;
    private final AdminAdminRoleService adminRoleService;

    /**
     * @throws HttpNotFoundException ({"admin": "notFound"}) when no admin has the username
     */
    public AdminModel validateAdminUsername(String username) {
        AdminModel admin = adminService.getAdminByUsername(username);
        if (admin == null) {
            throw new HttpNotFoundException(singletonMap("admin", "notFound"));
        }
        return admin;
    }

    /**
     * An admin sees the roles whose priority is not below the admin's own smallest one.
     *
     * @throws HttpNotFoundException ({"role": "notFound"}) when no role has the name
     * @throws HttpForbiddenException ({"role": "forbidden"}) when the role ranks above the
     *     admin's roles
     */
    public AdminRoleNameModel validateAdminRolePriority(long adminId, String roleName) {
        AdminRoleNameModel role = adminRoleService.getAdminRoleNameByName(roleName);
        if (role == null) {
            throw new HttpNotFoundException(singletonMap("role", "notFound"));
        }
        if (role.getPriority() < adminRoleService.getMinAdminRolePriority(adminId)) {
            throw new HttpForbiddenException(singletonMap("role", "forbidden"));
        }
        return role;
    }
}
