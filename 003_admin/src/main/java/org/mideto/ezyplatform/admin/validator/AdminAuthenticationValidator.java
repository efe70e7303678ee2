package org.mideto.ezyplatform.admin.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.event.AdminEventHandlerManager;
import org.mideto.ezyplatform.admin.exception.AdminAuthenticationException;
import org.mideto.ezyplatform.admin.manager.AdminPasswordManager;
import org.mideto.ezyplatform.admin.request.RquiredPasswordRequest;
import org.mideto.ezyplatform.admin.service.AdminAdminLoginService;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.LoginFailuresModel;

@EzySingleton
@AllArgsConstructor
public class AdminAuthenticationValidator {

    private final AdminEventHandlerManager eventHandlerManager;
    private final AdminPasswordManager passwordManager;
    private final AdminAdminService adminService;
    private final AdminAdminLoginService adminLoginService;

    /**
     * Returns the admin only when the username names an admin that is not blocked after too many
     * failed logins, no validate_admin_login handler recorded an error and the password matches;
     * otherwise throws with the errors. A wrong password counts a failure, a right one clears them.
     */
    public AdminModel validate(String username, String password) {
        Map<String, Object> errors = new HashMap<>();
        AdminModel admin = username == null ? null : adminService.getAdminByUsername(username);
        if (admin == null) {
            errors.put("username", "invalid");
        } else {
            // A blocked admin is refused without a password check and adds no failures.
            int blockDuration = adminLoginService.getBlockingLoginDurationInMinutes(admin.getId());
            if (blockDuration > 0) {
                errors.put("loginBlockDuration", blockDuration);
            }
            // Handlers receive the live errors map, so any entry they add rejects the login.
            eventHandlerManager.handleEvent(
                "validate_admin_login",
                EzyMapBuilder.mapBuilder()
                    .put("adminId", admin.getId())
                    .put("admin", admin)
                    .put("username", username)
                    .put("errors", errors)
                    .toMap()
            );
            if (errors.isEmpty()) {
                if (passwordManager.isMatchingPassword(password, admin.getPassword())) {
                    adminLoginService.cleanLoginFailures(admin.getId());
                } else {
                    errors.put("password", "incorrect");
                    LoginFailuresModel loginFailures =
                        adminLoginService.increaseLoginFailures(admin.getId());
                    errors.put("loginFailures", loginFailures.getLoginFailures());
                    errors.put("loginBlockDuration", loginFailures.getBlockDuration());
                    errors.put("maxLoginFailures", loginFailures.getMaxLoginFailures());
                }
            }
        }
        if (!errors.isEmpty()) {
            throw new AdminAuthenticationException(errors);
        }
        return admin;
    }

    /**
     * The password in the request must be the signed-in admin's current one.
     */
    public void validate(long adminId, RquiredPasswordRequest request) {
        AdminModel admin = adminService.getAdminById(adminId);
        if (admin == null || !passwordManager.isMatchingPassword(
            request.getPassword(),
            admin.getPassword()
        )) {
            throw new HttpBadRequestException(
                Collections.singletonMap("password", "incorrect")
            );
        }
    }
}
