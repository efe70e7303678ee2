package org.mideto.ezyplatform.admin.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.mideto.ezyplatform.admin.request.UpdatePasswordRequest;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.validator.CommonValidator;
import org.mideto.ezyplatform.validator.DefaultValidator;

/**
 * The shared list checks plus the admin's checks of ids and target names.
 */
@EzySingleton
public class AdminCommonValidator extends CommonValidator {

    /**
     * @throws HttpBadRequestException when the old password is missing, or the new one is no
     *     valid password or is the old one
     */
    public void validate(UpdatePasswordRequest request) {
        Map<String, String> errors = new HashMap<>();
        String oldPassword = request.getOldPassword();
        String newPassword = request.getNewPassword();
        if (oldPassword == null || oldPassword.trim().isEmpty()) {
            errors.put("oldPassword", "required");
        }
        if (!DefaultValidator.isValidPassword(newPassword)) {
            errors.put("newPassword", "invalid");
        } else if (newPassword.equals(oldPassword)) {
            errors.put("newPassword", "must_be_difference_old_password");
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * @throws HttpBadRequestException ({name: "invalid"}) unless the id is positive
     */
    public void validateId(String name, long id) {
        if (id <= 0) {
            throw new HttpBadRequestException(Collections.singletonMap(name, "invalid"));
        }
    }

    /**
     * @throws HttpBadRequestException ({"target": "invalid"}) unless it names a target
     */
    public TargetType validateTarget(String target) {
        TargetType targetType = TargetType.of(target);
        if (targetType == null) {
            throw new HttpBadRequestException(Collections.singletonMap("target", "invalid"));
        }
        return targetType;
    }
}
