/*
 * Checks user and role requests against the user and role services. Add and update share
 * validateUserFields and validateUserRoleNameFields, which write errors into a map that
 * throwIfHasErrors turns into one exception. Add passes 0 as the id and update passes the stored
 * id, so a record only counts as a duplicate when it belongs to another row. Existence checks run
 * before field checks and throw on their own, so an unknown user or role hides any field errors.
 */
package org.mideto.ezyplatform.admin.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.request.AddUserRequest;
import org.mideto.ezyplatform.admin.request.AddUserRoleNameRequest;
import org.mideto.ezyplatform.admin.request.AddUserRoleRequest;
import org.mideto.ezyplatform.admin.request.AddUsersRequest;
import org.mideto.ezyplatform.admin.request.SaveRoleFeaturesRequest;
import org.mideto.ezyplatform.admin.request.UpdateUserRequest;
import org.mideto.ezyplatform.admin.request.UpdateUserRoleNameRequest;
import org.mideto.ezyplatform.admin.service.AdminUserRoleService;
import org.mideto.ezyplatform.admin.service.AdminUserService;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.model.UserRoleNameModel;
import org.mideto.ezyplatform.validator.CommonValidator;
import org.mideto.ezyplatform.validator.DefaultValidator;

import static java.util.Collections.singletonMap;

/**
 * Checks the admin's user and user role requests. A request with wrong fields gives one
 * HttpBadRequestException holding every field error ({"email": "invalid", ...}); an unknown user
 * or role gives HttpNotFoundException ({"user": "notFound"} or {"role": "notFound"}).
 */
@EzySingleton
@AllArgsConstructor
public class AdminUsersValidator {

    /**
     * The limit applies to the trimmed display name, so 130 characters made of 128 letters and two
     * edge spaces pass, while 129 letters give overLength.
     */
    private static final int MAX_DISPLAY_NAME_LENGTH = 128;

    private final AdminUserService userService;
    private final AdminUserRoleService userRoleService;

    /**
     * @return the user with the username
     */
    public UserModel validate(String username) {
        UserModel user = userService.getUserByUsername(username);
        if (user == null) {
            throw new HttpNotFoundException(singletonMap("user", "notFound"));
        }
        return user;
    }

    /**
     * The username must be free and the email and password given; phone, website and roles are
     * checked when given.
     */
    public void validate(AddUserRequest request) {
        Map<String, String> errors = new HashMap<>();
        String username = request.getUsername();
        // Only the first failing check per field is recorded. The format check uses the trimmed
        // username, but the duplicate lookup uses the username as given.
        if (EzyStrings.isBlank(username)) {
            errors.put("username", "required");
        } else if (!DefaultValidator.isValidUsername(username.trim())) {
            errors.put("username", "invalid");
        } else if (userService.getUserByUsername(username) != null) {
            errors.put("username", "duplicated");
        }
        if (EzyStrings.isBlank(request.getPassword())) {
            errors.put("password", "required");
        } else if (!DefaultValidator.isValidPassword(request.getPassword())) {
            errors.put("password", "invalid");
        }
        // Id 0 makes any user found with the email or phone a duplicate, unless that user's id is
        // 0.
        validateUserFields(
            0L,
            request.getEmail(),
            request.getPhone(),
            request.getWebsite(),
            request.getDisplayName(),
            request.getRoleIds(),
            errors
        );
        throwIfHasErrors(errors);
    }

    /**
     * The list must hold users, each with a valid username and, when given, a valid email;
     * existing usernames are skipped when adding.
     */
    public void validate(AddUsersRequest request) {
        List<AddUserRequest> users = request.getUsers();
        // A null list and an empty list both give users required.
        if (users == null || users.isEmpty()) {
            throw new HttpBadRequestException(singletonMap("users", "required"));
        }
        // The first bad entry ends the loop with a single users invalid error, naming no entry.
        // Passwords, phones and duplicates are not checked here.
        for (AddUserRequest user : users) {
            String username = user.getUsername();
            String email = user.getEmail();
            if (username == null
                || !DefaultValidator.isValidUsername(username.trim())
                || (EzyStrings.isNotBlank(email) && !DefaultValidator.isValidEmail(email.trim()))
            ) {
                throw new HttpBadRequestException(singletonMap("users", "invalid"));
            }
        }
    }

    public void validate(String username, UpdateUserRequest request) {
        // The user's own id lets an unchanged email or phone pass. For example, user 7 keeping its
        // email finds user 7, so no duplicate is recorded.
        UserModel user = validate(username);
        Map<String, String> errors = new HashMap<>();
        validateUserFields(
            user.getId(),
            request.getEmail(),
            request.getPhone(),
            request.getWebsite(),
            request.getDisplayName(),
            request.getRoleIds(),
            errors
        );
        throwIfHasErrors(errors);
    }

    /**
     * The email is required and, like the phone, must not be another user's.
     */
    private void validateUserFields(
        long userId,
        String email,
        String phone,
        String website,
        String displayName,
        Set<Long> roleIds,
        Map<String, String> errors
    ) {
        // The email is trimmed for the format check but looked up as given.
        if (EzyStrings.isBlank(email)) {
            errors.put("email", "required");
        } else if (!DefaultValidator.isValidEmail(email.trim())) {
            errors.put("email", "invalid");
        } else {
            UserModel other = userService.getUserByEmail(email);
            if (other != null && other.getId() != userId) {
                errors.put("email", "duplicated");
            }
        }
        // A blank phone counts as not given and skips both checks. A given phone is neither
        // trimmed nor checked for format after trimming.
        if (EzyStrings.isNotBlank(phone)) {
            if (!DefaultValidator.isValidPhone(phone)) {
                errors.put("phone", "invalid");
            } else {
                UserModel other = userService.getUserByPhone(phone);
                if (other != null && other.getId() != userId) {
                    errors.put("phone", "duplicated");
                }
            }
        }
        if (EzyStrings.isNotBlank(website) && !DefaultValidator.isValidHttpUrl(website)) {
            errors.put("website", "invalid");
        }
        // A null display name is allowed. Length is only checked when one is given.
        if (displayName != null && displayName.trim().length() > MAX_DISPLAY_NAME_LENGTH) {
            errors.put("displayName", "overLength");
        }
        // Null means the roles were not given. An empty set passes because isValidUserRoleIds
        // accepts it.
        if (roleIds != null && !isValidUserRoleIds(roleIds)) {
            errors.put("roleIds", "invalid");
        }
    }

    public void validate(AddUserRoleNameRequest request) {
        Map<String, String> errors = new HashMap<>();
        validateUserRoleNameFields(0L, request.getName(), request.getDisplayName(), errors);
        throwIfHasErrors(errors);
    }

    public void validate(long roleNameId, UpdateUserRoleNameRequest request) {
        // An unknown role id throws HttpNotFoundException before any field error is gathered.
        validateUserRoleId(roleNameId);
        Map<String, String> errors = new HashMap<>();
        validateUserRoleNameFields(
            roleNameId,
            request.getName(),
            request.getDisplayName(),
            errors
        );
        throwIfHasErrors(errors);
    }

    /**
     * The name must be given and not another role's; the display name must be given.
     */
    private void validateUserRoleNameFields(
        long roleNameId,
        String name,
        String displayName,
        Map<String, String> errors
    ) {
        if (EzyStrings.isBlank(name)) {
            errors.put("name", "required");
        } else {
            // The name is trimmed for the lookup. A match on the role's own id passes, so updating
            // a role while keeping its name is accepted.
            UserRoleNameModel other = userRoleService.getUserRoleNameByName(name.trim());
            if (other != null && other.getId() != roleNameId) {
                errors.put("name", "duplicated");
            }
        }
        if (EzyStrings.isBlank(displayName)) {
            errors.put("displayName", "required");
        }
    }

    /**
     * @return the role with the name
     */
    public UserRoleNameModel validateUserRoleName(String roleName) {
        UserRoleNameModel role = userRoleService.getUserRoleNameByName(roleName);
        if (role == null) {
            throw new HttpNotFoundException(singletonMap("role", "notFound"));
        }
        return role;
    }

    public void validate(AddUserRoleRequest request) {
        // The role is checked first, so a request with both an unknown role and an unknown user
        // gives role notFound.
        validateUserRoleId(request.getRoleId());
        if (!userService.containsUserById(request.getUserId())) {
            throw new HttpNotFoundException(singletonMap("user", "notFound"));
        }
    }

    /**
     * The user must have the role.
     */
    public void validateDeleteRoleIdUserId(long roleId, long userId) {
        // The error key is userRole, not role or user.
        if (!userRoleService.getRoleIdsByUserId(userId).contains(roleId)) {
            throw new HttpNotFoundException(singletonMap("userRole", "notFound"));
        }
    }

    public void validate(long roleId, SaveRoleFeaturesRequest request) {
        // The role must exist before the feature map is looked at. The map runs from feature to
        // URI to a list of method names.
        validateUserRoleId(roleId);
        if (request.getMethodsUriMapByFeature() == null) {
            throw new HttpBadRequestException(singletonMap("methodsUriMapByFeature", "required"));
        }
        // Every method must be an HttpMethod name, as the stored features are read back as one.
        boolean validMethods = request.getMethodsUriMapByFeature().values().stream()
            .flatMap(methodsByUri -> methodsByUri.values().stream())
            .flatMap(List::stream)
            .allMatch(method -> Arrays.stream(HttpMethod.values())
                .anyMatch(it -> it.name().equals(method))
            );
        // Names must match HttpMethod constants exactly, so "GET" passes and "get" fails. An empty
        // map passes because allMatch holds on an empty stream.
        if (!validMethods) {
            throw new HttpBadRequestException(singletonMap("methodsUriMapByFeature", "invalid"));
        }
    }

    /**
     * At most CommonValidator.MAX_COLLECTION_SIZE ids, each of a role.
     */
    public void validateUserRoleIds(Set<Long> roleIds) {
        // An empty set returns early. Otherwise the size limit and role existence are both
        // checked.
        if (!roleIds.isEmpty() && !isValidUserRoleIds(roleIds)) {
            throw new HttpBadRequestException(singletonMap("roleIds", "invalid"));
        }
    }

    /**
     * At most CommonValidator.MAX_COLLECTION_SIZE names, each of a role.
     */
    public void validateUserRoleNames(Set<String> roleNames) {
        if (roleNames.isEmpty()) {
            return;
        }
        // The service is expected to return one id per known name, so a shorter result means some
        // name is unknown. For example, {"a", "b"} with only "a" stored gives 1 ≠ 2, which is
        // invalid.
        if (roleNames.size() > CommonValidator.MAX_COLLECTION_SIZE
            || userRoleService.getRoleIdsByNames(roleNames).size() != roleNames.size()
        ) {
            throw new HttpBadRequestException(singletonMap("roleNames", "invalid"));
        }
    }

    private boolean isValidUserRoleIds(Collection<Long> roleIds) {
        // The size limit is checked first. An empty collection skips the service call and counts
        // as valid.
        return roleIds.size() <= CommonValidator.MAX_COLLECTION_SIZE
            && (roleIds.isEmpty() || userRoleService.containsAllUserRoleIds(roleIds));
    }

    private void validateUserRoleId(long roleId) {
        if (userRoleService.getUserRoleNameById(roleId) == null) {
            throw new HttpNotFoundException(singletonMap("role", "notFound"));
        }
    }

    private static void throwIfHasErrors(Map<String, String> errors) {
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }
}
