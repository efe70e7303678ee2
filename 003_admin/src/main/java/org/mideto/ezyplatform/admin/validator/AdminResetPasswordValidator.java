/*
 * Checks a password reset request for an admin found by username and returns that admin's id when
 * the token passes.
 */
package org.mideto.ezyplatform.admin.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.model.AdminModel;

import static java.util.Collections.singletonMap;

@EzySingleton
@AllArgsConstructor
public class AdminResetPasswordValidator {

    private final AdminAdminService adminService;

    /**
     * An unknown username and a bad token throw the same "token"/"notFound" error. A blank token,
     * a zero expiry or an expiry before the current time is rejected locally. Only then is the
     * token checked by verifyResetPasswordToken, and the id is returned after that.
     */
    public long validate(
        String username,
        String token,
        long tokenExpiredAt
    ) {
        AdminModel admin = adminService.getAdminByUsername(username);
        if (admin == null) {
            throw new HttpNotFoundException(
                singletonMap("token", "notFound")
            );
        }
        boolean isInValidToken = false;
        if (EzyStrings.isBlank(token)) {
            isInValidToken = true;
        } else if (tokenExpiredAt == 0) {
            isInValidToken = true;
        } else if (tokenExpiredAt < System.currentTimeMillis()) {
            isInValidToken = true;
        }
        if (isInValidToken) {
            throw new HttpNotFoundException(
                singletonMap("token", "notFound")
            );
        }
        long adminId = admin.getId();
        adminService.verifyResetPasswordToken(
            adminId,
            token,
            tokenExpiredAt
        );
        return adminId;
    }
}
