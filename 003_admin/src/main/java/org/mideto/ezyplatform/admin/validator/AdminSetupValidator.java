/*
 * Checks the username, email and password of an admin setup and returns a map from field name to
 * required or invalid, without throwing.
 */
package org.mideto.ezyplatform.admin.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;

import java.util.HashMap;
import java.util.Map;

import org.mideto.ezyplatform.validator.DefaultValidator;

@EzySingleton
public class AdminSetupValidator {

    /**
     * A blank field is required, and otherwise its DefaultValidator rule applies; an empty
     * returned map means all three passed, and the caller decides how to report errors.
     */
    public Map<String, String> validate(
        String username,
        String email,
        String password
    ) {
        Map<String, String> errors = new HashMap<>();
        if (EzyStrings.isBlank(username)) {
            errors.put("username", "required");
        } else if (!DefaultValidator.isValidUsername(username)) {
            errors.put("username", "invalid");
        }
        if (EzyStrings.isBlank(email)) {
            errors.put("email", "required");
        } else if (!DefaultValidator.isValidEmail(email)) {
            errors.put("email", "invalid");
        }
        if (EzyStrings.isBlank(password)) {
            errors.put("password", "required");
        } else if (!DefaultValidator.isValidPassword(password)) {
            errors.put("password", "invalid");
        }
        return errors;
    }
}
