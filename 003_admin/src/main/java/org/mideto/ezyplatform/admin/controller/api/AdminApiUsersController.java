/*
 * REST controller for admin user management under /api/v1: it lists and searches users, adds them
 * one at a time or in bulk, and updates profile fields, passwords, avatars and account status. It
 * also removes users and manages role names, role memberships and the web features each role may
 * reach. Each handler first checks its input with the common or users validator. It then turns
 * requests into models through the request converter and hands the work to the user, role,
 * role-feature or controller service. Most write endpoints answer with an empty no-content
 * response. The only state is the injected collaborators, all final and set through the Lombok
 * all-args constructor.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyfox.io.EzyCollections;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoDelete;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.DoPut;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestBody;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminUserControllerService;
import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.converter.AdminRequestToModelConverter;
import org.mideto.ezyplatform.admin.event.AdminEventHandlerManager;
import org.mideto.ezyplatform.admin.manager.AdminWebFeatureUriManager;
import org.mideto.ezyplatform.admin.model.AddUserModel;
import org.mideto.ezyplatform.admin.pagination.AdminUserFilter;
import org.mideto.ezyplatform.admin.request.AddUserRequest;
import org.mideto.ezyplatform.admin.request.AddUserRoleNameRequest;
import org.mideto.ezyplatform.admin.request.AddUserRoleRequest;
import org.mideto.ezyplatform.admin.request.AddUsersRequest;
import org.mideto.ezyplatform.admin.request.SaveRoleFeaturesRequest;
import org.mideto.ezyplatform.admin.request.UpdateAvatarRequest;
import org.mideto.ezyplatform.admin.request.UpdateCoverImageRequest;
import org.mideto.ezyplatform.admin.request.UpdatePasswordRequest;
import org.mideto.ezyplatform.admin.request.UpdateUserRequest;
import org.mideto.ezyplatform.admin.request.UpdateUserRoleNameRequest;
import org.mideto.ezyplatform.admin.response.AddUserResponse;
import org.mideto.ezyplatform.admin.response.UserResponse;
import org.mideto.ezyplatform.admin.response.UserRoleMemberResponse;
import org.mideto.ezyplatform.admin.response.UserRoleResponse;
import org.mideto.ezyplatform.admin.service.AdminRoleFeatureService;
import org.mideto.ezyplatform.admin.service.AdminUserRoleService;
import org.mideto.ezyplatform.admin.service.AdminUserService;
import org.mideto.ezyplatform.admin.validator.AdminCommonValidator;
import org.mideto.ezyplatform.admin.validator.AdminUsersValidator;
import org.mideto.ezyplatform.annotation.AdminAccessToken;
import org.mideto.ezyplatform.annotation.AdminRoles;
import org.mideto.ezyplatform.data.AdminRolesProxy;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.model.UserNameModel;
import org.mideto.ezyplatform.model.UserRoleNameModel;
import org.mideto.ezyplatform.pagination.DefaultUserRoleNameFilter;
import org.mideto.ezyplatform.util.CollectionFunctions;
import org.mideto.ezyplatform.util.Keywords;
import org.mideto.ezyplatform.util.StringConverters;

/**
 * The class-level annotations make every handler below an authenticated API endpoint tagged with
 * the user_management feature, and every path is relative to /api/v1.
 */
@Api
@Authenticated
@EzyFeature("user_management")
@Controller("/api/v1")
@AllArgsConstructor
public class AdminApiUsersController extends EzyLoggable {

    /**
     * Used only by the bulk-add helper, to raise a SET_USER_ADDRESS event for users whose request
     * carries an address.
     */
    private final AdminEventHandlerManager eventHandlerManager;
    /**
     * Used only by userFeaturesGet, to build the feature map for the calling admin's access token.
     */
    private final AdminWebFeatureUriManager webFeatureUriManager;
    /**
     * Stores and reads, always for TargetType.WEB, each role's map from feature to URI to allowed
     * HTTP methods.
     */
    private final AdminRoleFeatureService roleFeatureService;
    private final AdminUserService userService;
    private final AdminUserRoleService userRoleService;
    /**
     * Builds the paginated user, role and role-member responses from filters, sort order and page
     * tokens.
     */
    private final AdminUserControllerService userControllerService;
    private final AdminCommonValidator commonValidator;
    private final AdminUsersValidator usersValidator;
    private final AdminModelToResponseConverter modelToResponseConverter;
    /**
     * Converts validated requests, sometimes with a path id or username, into the models the
     * services take.
     */
    private final AdminRequestToModelConverter requestToModelConverter;

    // user

    @DoGet("/users")
    public PaginationModel<UserResponse> usersGet(
        @RequestParam("roleIds") Set<Long> roleIds,
        @RequestParam("roleNames") Set<String> roleNames,
        @RequestParam("keyword") String keyword,
        @RequestParam("userStatus") String userStatus,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "30") int limit
    ) {
        // Limit and role sets are checked before the filter is built, so a bad page size or role
        // set stops the request before any query runs.
        commonValidator.validatePageSize(limit);
        usersValidator.validateUserRoleIds(roleIds);
        usersValidator.validateUserRoleNames(roleNames);
        // A blank status becomes null and empty role sets become null, so criteria the caller left
        // out reach the filter as null rather than as empty values.
        AdminUserFilter.Builder filterBuilder = AdminUserFilter.builder()
            .status(StringConverters.trimOrNull(userStatus))
            .roleIds(CollectionFunctions.toNullIfEmpty(roleIds))
            .roleNames(CollectionFunctions.toNullIfEmpty(roleNames));
        // The builder is passed unbuilt, together with the raw keyword and the paging tokens, so
        // the controller service finishes the filter and the paging.
        return userControllerService.getUserResponsePagination(
            keyword,
            filterBuilder,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    /**
     * Two-pass search. It first matches the trimmed keyword as a prefix and, only if that finds
     * nothing, searches again with the keyword split by Keywords.toKeywords.
     */
    @DoGet("/users/simple-search")
    public List<UserNameModel> usersSimpleSearchGet(
        @RequestParam("roleIds") Set<Long> roleIds,
        @RequestParam("roleNames") Set<String> roleNames,
        @RequestParam("keyword") String keyword,
        @RequestParam(value = "limit", defaultValue = "25") int limit
    ) {
        commonValidator.validatePageSize(limit);
        // A null, empty or whitespace-only keyword becomes null, so the endpoint returns an empty
        // list without querying.
        keyword = StringConverters.trimOrNull(keyword);
        List<UserNameModel> users = Collections.emptyList();
        if (keyword == null) {
            return users;
        }
        // Role ids win over role names. Role names are used only when no ids were sent, and with
        // neither, all users are searched.
        if (!roleIds.isEmpty()) {
            users = userService.simpleSearchWithRoleIdsAndKeywordPrefix(
                roleIds,
                keyword,
                limit
            );
        } else if (!roleNames.isEmpty()) {
            users = userService.simpleSearchWithRoleNamesAndKeywordPrefix(
                roleNames,
                keyword,
                limit
            );
        } else {
            users = userService.simpleSearchWithKeywordPrefix(
                keyword,
                limit
            );
        }
        // Any prefix hit ends the search. For example, keyword "  ann " is trimmed to "ann",
        // searched as a prefix with the default limit of 25, and the fallback runs only if that
        // returns no rows.
        if (!users.isEmpty()) {
            return users;
        }
        // The fallback keeps the same role-id, role-name, then unrestricted precedence as the
        // first pass, with the same limit.
        if (!roleIds.isEmpty()) {
            users = userService.simpleSearchWithRoleIds(
                roleIds,
                Keywords.toKeywords(keyword),
                limit
            );
        } else if (!roleNames.isEmpty()) {
            users = userService.simpleSearchWithRoleNames(
                roleNames,
                Keywords.toKeywords(keyword),
                limit
            );
        } else {
            users = userService.simpleSearch(
                Keywords.toKeywords(keyword),
                limit
            );
        }
        return users;
    }

    @DoGet("/users-by-ids")
    public List<UserResponse> usersByIdsGet(
        @RequestParam("ids") List<Long> userIds
    ) {
        // The size of the id list is checked before the controller service loads and converts the
        // users.
        commonValidator.validateCollectionSize("userIds", userIds);
        return userControllerService.getUserListByIds(userIds);
    }

    @DoGet("/users/{username}/name")
    public UserNameModel usersUsernameNameGet(@PathVariable String username) {
        // An unknown username yields an empty UserNameModel instead of null.
        UserNameModel user = userService.getUsernameByUsername(username);
        if (user == null) {
            user = UserNameModel.builder().build();
        }
        return user;
    }

    @DoGet("/users/{username}/roles")
    public List<UserRoleNameModel> usersUsernameRolesGet(@PathVariable String username) {
        // The validator returns the resolved user model, whose id is then used to fetch that
        // user's roles.
        UserModel user = usersValidator.validate(username);
        return userRoleService.getUserRolesByUserId(user.getId());
    }

    @DoPost("/users/add")
    public AddUserResponse usersAddPost(
        @RequestBody AddUserRequest request
    ) {
        // The request is validated before conversion, so the converter and addUser only see
        // checked input.
        usersValidator.validate(request);
        AddUserModel addUserModel = requestToModelConverter.toModel(request);
        UserModel userModel = userService.addUser(addUserModel);
        return modelToResponseConverter.toAddResponse(userModel);
    }

    @DoPost("/users/add-many")
    public ResponseEntity usersManyAddPost(
        @RequestBody AddUsersRequest request
    ) {
        // The whole batch is validated once up front, and after that each entry is added on its
        // own.
        usersValidator.validate(request);
        int successCount = 0;
        List<AddUserRequest> users = request.getUsers();
        int totalUsers = users.size();
        // Each entry runs in its own try block, so any Throwable is logged and the loop moves on.
        // For three users where the second fails, the log shows "added 1 / 3", the error, then
        // "added 2 / 3". The response is no-content whatever the success count.
        for (AddUserRequest user : users) {
            try {
                doAddUserFromRequest(user);
                ++successCount;
                logger.info("added {} / {}", successCount, totalUsers);
            } catch (Throwable e) {
                logger.info("add user error", e);
            }
        }
        return ResponseEntity.noContent();
    }

    /**
     * Normalises one bulk entry by changing the request object in place, then converts it, adds
     * the user and may raise an address event.
     */
    private void doAddUserFromRequest(AddUserRequest user) {
        String phone = user.getPhone();
        if (EzyStrings.isNotBlank(phone)) {
            phone = phone.trim();
            // A leading apostrophe is dropped, so "'0901" is stored as "0901" and a lone "'"
            // becomes null. A phone without the apostrophe is left exactly as sent, untrimmed.
            if (phone.startsWith("'")) {
                user.setPhone(phone.length() == 1 ? null : phone.substring(1));
            }
        }
        String password = user.getPassword();
        // A blank or missing password is replaced with a random UUID string, so the entry can
        // still be converted and added.
        if (EzyStrings.isBlank(password)) {
            user.setPassword(UUID.randomUUID().toString());
        }
        Set<Long> roleIds = user.getRoleIds();
        // When no role ids were given, they are looked up from the entry's role names.
        if (EzyCollections.isEmpty(roleIds)) {
            roleIds = userRoleService.getRoleIdsByNames(user.getRoleNames());
        }
        // The ids are written back every time, so the converter reads them from the request.
        user.setRoleIds(roleIds);
        // Only the id of the returned model is kept, and it is needed for the address event below.
        long userId = userService.addUserIfNotExists(
            requestToModelConverter.toModel(user)
        ).getId();
        String address = user.getAddress();
        // The address is not passed to addUserIfNotExists. It goes out separately as an event map
        // with userId and address, and only when it is not blank.
        if (EzyStrings.isNotBlank(address)) {
            eventHandlerManager.handleEvent(
                "SET_USER_ADDRESS",
                EzyMapBuilder.mapBuilder()
                    .put("userId", userId)
                    .put("address", address)
                    .toMap()
            );
        }
    }

    @DoPut("/users/{username}")
    public ResponseEntity usersUsernamePut(
        @PathVariable String username,
        @RequestBody UpdateUserRequest request
    ) {
        // Username and body are validated together before the converted model is passed to
        // updateUser.
        usersValidator.validate(username, request);
        userService.updateUser(
            requestToModelConverter.toModel(username, request)
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/users/{username}/update-password")
    public ResponseEntity usersUsernameUpdatePasswordPut(
        @PathVariable String username,
        @AdminRoles AdminRolesProxy adminRoles,
        @RequestBody UpdatePasswordRequest request
    ) {
        // Whether the caller may POST to the forgot-password-uri endpoint decides the mode. Admins
        // with that right can set a new password without knowing the old one.
        boolean hasPermission = adminRoles.isAccessible(
            "/api/v1/users/{username}/generate-forgot-password-uri",
            HttpMethod.POST
        );
        if (hasPermission) {
            // A placeholder old password is set before validation, so the privileged path passes
            // the same request validation. It must come before validate, and its value is never
            // used after that.
            request.setOldPassword("************");
        }
        commonValidator.validate(request);
        if (hasPermission) {
            // The two-argument overload takes no old password. The other branch passes the
            // caller's old password to the three-argument overload.
            userService.updatePassword(
                username,
                request.getNewPassword()
            );
        } else {
            userService.updatePassword(
                username,
                request.getOldPassword(),
                request.getNewPassword()
            );
        }
        return ResponseEntity.noContent();
    }

    @DoPost("/users/{username}/generate-forgot-password-uri")
    public ResponseEntity usersUsernameGenerateForgotPasswordUriPost(
        @PathVariable String username
    ) {
        // The validator resolves the username to a user, whose id and uuid feed the token and the
        // link.
        UserModel user = usersValidator.validate(username);
        String token = userService.generateForgotPasswordToken(
            user.getId(),
            username
        );
        // The reset path is returned as plain text. A uuid u and a token t give
        // /account/reset-password?uuid=u&token=t.
        return ResponseEntity.builder()
            .contentType("text/plain")
            .body("/account/reset-password?uuid=" + user.getUuid() + "&token=" + token)
            .build();
    }

    @DoPut("/users/{username}/update-avatar")
    public ResponseEntity usersUsernameUpdateAvatarPut(
        @PathVariable String username,
        @RequestBody UpdateAvatarRequest request
    ) {
        // The avatar id is checked with validateId before it is stored against the username.
        long avatarId = request.getAvatarId();
        commonValidator.validateId("avatarId", avatarId);
        userService.updateAvatar(
            username,
            avatarId
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/users/{username}/update-cover-image")
    public ResponseEntity usersUsernameUpdateCoverImagePut(
        @PathVariable String username,
        @RequestBody UpdateCoverImageRequest request
    ) {
        // Same pattern as the avatar: the cover image id is checked with validateId and then
        // stored.
        long coverImageId = request.getCoverImageId();
        commonValidator.validateId("coverImageId", coverImageId);
        userService.updateCoverImage(
            username,
            coverImageId
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/users/{username}/archive")
    public ResponseEntity usersUsernameArchivePut(
        @PathVariable String username
    ) {
        // The status endpoints do no validation here, so the path username goes straight to the
        // service.
        userService.archiveUser(username);
        return ResponseEntity.noContent();
    }

    @DoPut("/users/{username}/block")
    public ResponseEntity usersUsernameBlockPut(
        @PathVariable String username
    ) {
        userService.blockUser(username);
        return ResponseEntity.noContent();
    }

    @DoPut("/users/{username}/activate")
    public ResponseEntity usersUsernameActivatePut(
        @PathVariable String username
    ) {
        userService.activateUser(username);
        return ResponseEntity.noContent();
    }

    @DoDelete("/users/{username}")
    public ResponseEntity usersUsernameDelete(
        @PathVariable String username
    ) {
        // Like erase below, deletion by username does no validation here and goes straight to the
        // service.
        userService.removeUser(username);
        return ResponseEntity.noContent();
    }

    @DoDelete("/users/{username}/erase")
    public ResponseEntity usersUsernameEraseDelete(
        @PathVariable String username
    ) {
        userService.eraseUser(username);
        return ResponseEntity.noContent();
    }

    @DoPut("/users/archive")
    public ResponseEntity usersArchivePut(
        @RequestParam("ids") Set<Long> userIds
    ) {
        // The bulk operations by id check only the size of the id set before handing it to the
        // service.
        commonValidator.validateCollectionSize("userIds", userIds);
        userService.archiveUsers(userIds);
        return ResponseEntity.noContent();
    }

    @DoPut("/users/activate")
    public ResponseEntity usersActivatePut(
        @RequestParam("ids") Set<Long> userIds
    ) {
        commonValidator.validateCollectionSize("userIds", userIds);
        userService.activateUsers(userIds);
        return ResponseEntity.noContent();
    }

    @DoDelete("/users")
    public ResponseEntity usersDelete(
        @RequestParam("ids") Set<Long> userIds
    ) {
        // Like the other bulk operations, only the size of the id set is checked here.
        commonValidator.validateCollectionSize("userIds", userIds);
        userService.removeUsers(userIds);
        return ResponseEntity.noContent();
    }

    @DoDelete("/users/erase")
    public ResponseEntity usersEraseDelete(
        @RequestParam("ids") Set<Long> userIds
    ) {
        commonValidator.validateCollectionSize("userIds", userIds);
        userService.eraseUsers(userIds);
        return ResponseEntity.noContent();
    }

    // user role
    @DoGet("/user/role-names")
    public List<UserRoleNameModel> userRoleNamesGet() {
        // Returns every role name with no paging or filter.
        return userRoleService.getUserRoles();
    }

    @DoPost("/user/role-names/add")
    public UserRoleNameModel userRoleNamesAddPost(
        @RequestBody AddUserRoleNameRequest request
    ) {
        usersValidator.validate(request);
        // Returns the saved role name model to the caller, not a no-content response.
        return userRoleService.saveUserRoleName(
            requestToModelConverter.toModel(request)
        );
    }

    @DoPut("/user/role-names/{roleNameId}")
    public ResponseEntity userRoleNamesRoleNamePost(
        @PathVariable long roleNameId,
        @RequestBody UpdateUserRoleNameRequest request
    ) {
        // Update reuses saveUserRoleName, and the path id is carried into the model by the
        // converter.
        usersValidator.validate(roleNameId, request);
        userRoleService.saveUserRoleName(
            requestToModelConverter.toModel(roleNameId, request)
        );
        return ResponseEntity.noContent();
    }

    @DoDelete("/user/role-names/{roleName}")
    public ResponseEntity userRolesRoleNameDelete(
        @PathVariable String roleName
    ) {
        // The validator resolves the role name to its model, and deletion then works by that
        // model's id.
        UserRoleNameModel role = usersValidator.validateUserRoleName(roleName);
        userRoleService.deleteUserRoleNameById(role.getId());
        return ResponseEntity.noContent();
    }

    @DoGet("/user/roles")
    public PaginationModel<UserRoleResponse> userRolesGet(
        @RequestParam("keyword") String keyword,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "30") int limit
    ) {
        // The only filter is a trimmed keyword prefix, with null when blank, and paging is left to
        // the controller service.
        return userControllerService.getUserRoleResponsePagination(
            DefaultUserRoleNameFilter.builder()
                .keywordPrefix(StringConverters.trimOrNull(keyword))
                .build(),
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    @DoGet("/user/roles/{roleName}/members")
    public PaginationModel<UserRoleMemberResponse> userRolesRoleNameMembersGet(
        @PathVariable String roleName,
        @RequestParam("keyword") String keyword,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "30") int limit
    ) {
        // The role is resolved from its name first. Its id is passed both as its own argument and
        // as the filter's roleId.
        UserRoleNameModel role = usersValidator.validateUserRoleName(roleName);
        AdminUserFilter.Builder filterBuilder = AdminUserFilter.builder()
            .roleId(role.getId());
        return userControllerService.getUserRoleMemberPagination(
            role.getId(),
            keyword,
            filterBuilder,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    @DoPost("/user/roles/add")
    public ResponseEntity userRolesAddPost(
        @RequestBody AddUserRoleRequest request
    ) {
        // The membership is validated before the converted model is saved.
        usersValidator.validate(request);
        userRoleService.saveUserRole(
            requestToModelConverter.toModel(request)
        );
        return ResponseEntity.noContent();
    }

    @DoDelete("/user/roles/{roleId}/{userId}")
    public ResponseEntity userRolesRoleIdUserId(
        @PathVariable long roleId,
        @PathVariable long userId
    ) {
        // The role and user pair is validated together before the membership is deleted.
        usersValidator.validateDeleteRoleIdUserId(roleId, userId);
        userRoleService.deleteUserRole(roleId, userId);
        return ResponseEntity.noContent();
    }

    @DoPost("/user/roles/{roleId}/features/save")
    public ResponseEntity userRolesRoleIdFeaturesSavePost(
        @PathVariable long roleId,
        @RequestBody SaveRoleFeaturesRequest request
    ) {
        // The request is validated against the path role id. Its feature-to-URI-to-methods map is
        // then saved under TargetType.WEB.
        usersValidator.validate(roleId, request);
        roleFeatureService.saveRoleFeatures(
            roleId,
            TargetType.WEB,
            request.getMethodsUriMapByFeature()
        );
        return ResponseEntity.noContent();
    }

    @DoGet("/user/roles/{roleId}/features")
    public Map<String, Map<String, List<HttpMethod>>> userRolesRoleIdFeaturesGet(
        @PathVariable long roleId
    ) {
        // Returns the same feature, URI, methods shape that the save endpoint stores, read back
        // for TargetType.WEB.
        return roleFeatureService.getMethodsUriMapOfFeatureByRoleId(
            TargetType.WEB,
            roleId
        );
    }

    @DoGet("/user/features")
    public Map<String, Map<String, List<HttpMethod>>> userFeaturesGet(
        @AdminAccessToken String adminAccessToken
    ) {
        // The map is keyed by feature and is built from the calling admin's access token rather
        // than from a role id.
        return webFeatureUriManager.getURIsByFeatureMap(
            adminAccessToken
        );
    }
}
