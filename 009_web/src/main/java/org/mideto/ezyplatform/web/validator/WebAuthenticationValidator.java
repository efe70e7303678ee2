/*
 * Checks registration and login requests, collecting per-field error codes in a map and throwing
 * HttpBadRequestException when any remain. Both paths look up existing users through the user
 * service. Each then passes the request and its mutable errors map to event handlers, which can
 * add or remove entries before the final check. Login also asks the login service about blocking
 * and failure counts. When the stored hash does not match, it lets event handlers decide on the
 * password.
 */
package org.mideto.ezyplatform.web.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.model.LoginFailuresModel;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.validator.DefaultValidator;
import org.mideto.ezyplatform.web.event.ValidateLoginPasswordEvent;
import org.mideto.ezyplatform.web.event.WebEventHandlerManager;
import org.mideto.ezyplatform.web.manager.WebPasswordManager;
import org.mideto.ezyplatform.web.request.LoginRequest;
import org.mideto.ezyplatform.web.request.RegisterRequest;
import org.mideto.ezyplatform.web.service.WebUserLoginService;
import org.mideto.ezyplatform.web.service.WebUserService;

@EzySingleton
@AllArgsConstructor
public class WebAuthenticationValidator {

    private final WebEventHandlerManager eventHandlerManager;
    private final WebPasswordManager passwordManager;
    private final WebUserService userService;
    private final WebUserLoginService userLoginService;

    /**
     * Username, email, phone and display name are checked only when non-null, and a uniqueness
     * lookup runs only after the format check passes; a password is always required.
     */
    public void validate(RegisterRequest request) {
        Map<String, String> errors = new HashMap<>();
        String username = request.getUsername();
        if (username != null) {
            if (!DefaultValidator.isValidUsername(username)) {
                errors.put("username", "invalid");
            } else if (userService.getUserByUsername(username) != null) {
                errors.put("username", "duplicated");
            }
        }
        String email = request.getEmail();
        if (email != null) {
            if (!DefaultValidator.isValidEmail(email)) {
                errors.put("email", "invalid");
            } else if (userService.getUserByEmail(email) != null) {
                errors.put("email", "duplicated");
            }
        }
        String password = request.getPassword();
        if (EzyStrings.isBlank(password)) {
            errors.put("password", "required");
        } else if (!DefaultValidator.isValidPassword(password)) {
            errors.put("password", "invalid");
        }
        String phoneNumber = request.getPhoneNumber();
        if (phoneNumber != null) {
            if (!DefaultValidator.isValidPhone(phoneNumber)) {
                errors.put("phoneNumber", "invalid");
            } else if (userService.getUserByPhone(phoneNumber) != null) {
                errors.put("phoneNumber", "duplicated");
            }
        }
        String displayName = request.getDisplayName();
        if (displayName != null) {
            if (displayName.length() > 128) {
                errors.put("displayName", "overLength");
            }
        }
        // Runs after the built-in checks, so handlers see their results and can change the map
        // before it decides whether to throw.
        eventHandlerManager.handleEvent(
            "validate_user_register",
            EzyMapBuilder.mapBuilder()
                .put("request", request)
                .put("errors", errors)
                .toMap()
        );
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * Returns the user only when the errors map is empty after the event and the password matches;
     * every other path throws HttpBadRequestException with the collected errors.
     */
    public UserModel validate(LoginRequest request) {
        Map<String, Object> errors = new HashMap<>();
        String username = request.getUsername();
        // The identifier must be in username or email format to avoid an error, but the lookups
        // below still try username, email and then phone.
        if (!DefaultValidator.isValidUsername(username)
            && !DefaultValidator.isValidEmail(username)) {
            errors.put("username", "invalid");
        }
        if (!DefaultValidator.isValidPassword(request.getPassword())) {
            errors.put("password", "invalid");
        }
        // try to find user by username, email or phone
        UserModel user = userService.getUserByUsername(request.getUsername());
        if (user == null) {
            user = userService.getUserByEmail(request.getUsername());
        }
        if (user == null) {
            user = userService.getUserByPhone(request.getUsername());
        }
        // invalid username
        if (user == null) {
            errors.put("username", "invalid");
        } else {
            long userId = user.getId();
            // check login blocking
            int blockDuration = userLoginService.getBlockingLoginDurationInMinutes(userId);
            // A positive value means logins for this user are blocked, and the remaining minutes
            // are put into the errors.
            if (blockDuration > 0) {
                errors.put("loginBlockDuration", blockDuration);
            }
            eventHandlerManager.handleEvent(
                "validate_user_login",
                EzyMapBuilder.mapBuilder()
                    .put("userId", userId)
                    .put("user", user)
                    .put("request", request)
                    .put("errors", errors)
                    .toMap()
            );
            // The password is compared only when no error was collected, so a blocked or malformed
            // login never reaches the hash check or raises the failure count.
            if (errors.isEmpty()) {
                String password = request.getPassword();
                boolean isMatching = passwordManager.isMatchingPassword(
                    password,
                    user.getPassword()
                );
                if (!isMatching) {
                    // Lets a handler accept a password that the stored hash rejects; a null result
                    // keeps the mismatch.
                    Boolean result = (Boolean) eventHandlerManager.handleEvent(
                        new ValidateLoginPasswordEvent(user.getId(), password)
                    );
                    if (result != null) {
                        isMatching = result.booleanValue();
                    }
                }
                if (isMatching) {
                    // A successful login resets the stored failure count for this user.
                    userLoginService.cleanLoginFailures(userId);
                    return user;
                } else {
                    // invalid password
                    errors.put("password", "incorrect");
                    // Each wrong password raises the failure count, and the returned count, block
                    // duration and limit are copied into the errors for the response.
                    LoginFailuresModel loginFailures =
                        userLoginService.increaseLoginFailures(user.getId());
                    errors.put("loginFailures", loginFailures.getLoginFailures());
                    errors.put("loginBlockDuration", loginFailures.getBlockDuration());
                    errors.put("maxLoginFailures", loginFailures.getMaxLoginFailures());
                }
            }
        }
        // Reached when no user matched, when any error was collected, or when the password was
        // wrong.
        throw new HttpBadRequestException(errors);
    }
}
