/*
 * Admin-side user management on top of DefaultUserService: creating users with roles, editing
 * profile fields, passwords and status, erasing users, issuing reset-password tokens, and
 * name-only searches. Most single-user changes load the entity by username through
 * getUserEntityByUsernameOrThrow, so an unknown name fails before any write, then change fields,
 * stamp updatedAt from the clock and save. Role assignment is handed to AdminUserRoleService and
 * erasure also clears search keywords through AdminUserKeywordService. The bulk variants take ids,
 * load the found users in one query and do their work on those.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyfox.io.EzyLists;
import com.tvd12.ezyfox.security.EzySHA256;
import com.tvd12.ezyfox.util.Next;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.converter.AdminResultToModelConverter;
import org.mideto.ezyplatform.admin.model.AddUserModel;
import org.mideto.ezyplatform.admin.model.UpdateUserModel;
import org.mideto.ezyplatform.admin.repo.AdminUserAccessTokenRepository;
import org.mideto.ezyplatform.admin.repo.AdminUserMetaTransactionalRepository;
import org.mideto.ezyplatform.admin.repo.AdminUserRepository;
import org.mideto.ezyplatform.entity.User;
import org.mideto.ezyplatform.entity.UserMeta;
import org.mideto.ezyplatform.entity.UserStatus;
import org.mideto.ezyplatform.exception.IncorrectPasswordException;
import org.mideto.ezyplatform.manager.PasswordManager;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.model.UserNameModel;
import org.mideto.ezyplatform.service.DefaultUserService;
import org.mideto.ezyplatform.time.ClockProxy;

/**
 * The users as the admin manages them. A user who is archived, blocked, removed or erased, or
 * whose password changes, loses every access token, so open sessions end. An unknown username
 * gives HttpNotFoundException ({"user": "notFound"}).
 */
@Service
public class AdminUserService extends DefaultUserService {

    /**
     * Only the collaborators the base is not given are stored here; clock and
     * entityToModelConverter, used below, are fields inherited from the base.
     */
    private final AdminUserRoleService userRoleService;
    private final AdminUserKeywordService userKeywordService;
    private final PasswordManager passwordManager;
    private final AdminUserRepository userRepository;
    private final AdminUserAccessTokenRepository accessTokenRepository;
    private final AdminUserMetaTransactionalRepository userMetaTransactionalRepository;
    private final AdminModelToEntityConverter modelToEntityConverter;

    public AdminUserService(
        ClockProxy clock,
        AdminUserRoleService userRoleService,
        AdminUserKeywordService userKeywordService,
        AdminUserAccessTokenService userAccessTokenService,
        PasswordManager passwordManager,
        AdminUserRepository userRepository,
        AdminUserAccessTokenRepository accessTokenRepository,
        AdminUserMetaTransactionalRepository userMetaTransactionalRepository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminModelToEntityConverter modelToEntityConverter,
        AdminResultToModelConverter resultToModelConverter
    ) {
        super(
            clock,
            userAccessTokenService,
            userRepository,
            accessTokenRepository,
            entityToModelConverter,
            modelToEntityConverter,
            resultToModelConverter
        );
        this.userRoleService = userRoleService;
        this.userKeywordService = userKeywordService;
        this.passwordManager = passwordManager;
        this.userRepository = userRepository;
        this.accessTokenRepository = accessTokenRepository;
        this.userMetaTransactionalRepository = userMetaTransactionalRepository;
        this.modelToEntityConverter = modelToEntityConverter;
    }

    /**
     * Stores the user, then gives it the model's roles.
     */
    public UserModel addUser(AddUserModel model) {
        // The user is saved before roles are set, because replaceUserRoles keys the role rows by
        // entity.getId().
        User entity = modelToEntityConverter.toEntity(model);
        userRepository.save(entity);
        // Null role ids leave roles alone; an empty list also changes nothing, as replaceUserRoles
        // skips its lookup then.
        if (model.getRoleIds() != null) {
            userRoleService.replaceUserRoles(entity.getId(), model.getRoleIds());
        }
        return entityToModelConverter.toModel(entity);
    }

    /**
     * The user with the model's username when there is one, unchanged; else the added user.
     */
    public UserModel addUserIfNotExists(AddUserModel model) {
        // The username alone decides: when it exists, every other field of the model is ignored
        // and no roles are changed.
        UserModel existing = getUserByUsername(model.getUsername());
        if (existing != null) {
            return existing;
        }
        return addUser(model);
    }

    /**
     * Roles are replaced only when the model holds role ids (see
     * AdminUserRoleService.replaceUserRoles).
     */
    public void updateUser(UpdateUserModel model) {
        // Loading by username throws for an unknown name before the merge, so nothing is written
        // in that case.
        User entity = getUserEntityByUsernameOrThrow(model.getUsername());
        modelToEntityConverter.mergeToEntity(model, entity);
        userRepository.save(entity);
        if (model.getRoleIds() != null) {
            userRoleService.replaceUserRoles(entity.getId(), model.getRoleIds());
        }
    }

    /**
     * Stores only the image id; access tokens are kept, unlike on status and password changes.
     */
    public void updateAvatar(String username, long avatarId) {
        User entity = getUserEntityByUsernameOrThrow(username);
        entity.setAvatarImageId(avatarId);
        entity.setUpdatedAt(clock.nowDateTime());
        userRepository.save(entity);
    }

    public void updateCoverImage(String username, long coverImageId) {
        User entity = getUserEntityByUsernameOrThrow(username);
        entity.setCoverImageId(coverImageId);
        entity.setUpdatedAt(clock.nowDateTime());
        userRepository.save(entity);
    }

    /**
     * Sets the password without checking the old one.
     */
    public void updatePassword(String username, String newPassword) {
        doUpdatePassword(getUserEntityByUsernameOrThrow(username), newPassword);
    }

    /**
     * @throws IncorrectPasswordException when the old password does not match; nothing is saved
     */
    public void updatePassword(String username, String oldPassword, String newPassword) {
        User entity = getUserEntityByUsernameOrThrow(username);
        // The plain old password is checked against the stored hash, so the comparison is left to
        // PasswordManager.
        if (!passwordManager.isMatchingPassword(oldPassword, entity.getPassword())) {
            throw IncorrectPasswordException.ofUserName(username);
        }
        doUpdatePassword(entity, newPassword);
    }

    private void doUpdatePassword(User entity, String newPassword) {
        // Only the hash is stored; the tokens are deleted after the new hash is saved.
        entity.setPassword(passwordManager.hashPassword(newPassword));
        entity.setUpdatedAt(clock.nowDateTime());
        userRepository.save(entity);
        accessTokenRepository.deleteByUserId(entity.getId());
    }

    /**
     * A new random token for the user's reset-password link. Only its hash is kept, as the user's
     * unique meta value "resetPasswordToken", replacing the one made before.
     */
    public String generateForgotPasswordToken(long userId, String username) {
        // The token is built from the username, a random UUID and the current time, then hashed
        // into a lowercase string that is handed back to the caller.
        String token = EzySHA256.cryptUtfToLowercase(
            username + UUID.randomUUID() + clock.nowDateTime()
        );
        // The stored value is a second hash of the token, so the stored meta value alone does not
        // give the token that the link carries.
        saveUserMetaUniqueKey(
            userId,
            "resetPasswordToken",
            EzySHA256.cryptUtfToLowercase(token)
        );
        return token;
    }

    /**
     * Keeps at most one written value per user and meta key: inside one transaction the matching
     * rows are read through findForUpdate, then either a new row is inserted or the first found
     * row is overwritten.
     */
    private void saveUserMetaUniqueKey(long userId, String metaKey, String metaValue) {
        // Taken once, so a new row gets equal createdAt and updatedAt.
        LocalDateTime now = clock.nowDateTime();
        Map<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("userId", userId);
        fieldValues.put("metaKey", metaKey);
        // The callback must return a value, and nothing is needed from it here, hence the null.
        userMetaTransactionalRepository.executeInTransaction(entityManager -> {
            List<UserMeta> entities = userMetaTransactionalRepository
                .findForUpdate(entityManager, fieldValues);
            if (entities.isEmpty()) {
                UserMeta entity = new UserMeta();
                entity.setUserId(userId);
                entity.setMetaKey(metaKey);
                entity.setMetaValue(metaValue);
                entity.setCreatedAt(now);
                entity.setUpdatedAt(now);
                entityManager.persist(entity);
            } else {
                // No persist call here: the row was loaded through the same entityManager, so its
                // changes are written when the transaction commits.
                UserMeta entity = entities.get(0);
                entity.setMetaValue(metaValue);
                entity.setUpdatedAt(now);
            }
            return null;
        });
    }

    public void activateUser(String username) {
        updateUserStatus(username, UserStatus.ACTIVATED);
    }

    public void archiveUser(String username) {
        updateUserStatus(username, UserStatus.ARCHIVED);
    }

    public void blockUser(String username) {
        updateUserStatus(username, UserStatus.BLOCKED);
    }

    /**
     * Marks the user DELETED; activating it again brings it back.
     */
    public void removeUser(String username) {
        updateUserStatus(username, UserStatus.DELETED);
    }

    /**
     * Wipes the user's own data for good: the row stays, under the name "UnknownUser" and its
     * id, marked DELETED (see AdminModelToEntityConverter.toDeletedUserEntity), and its search
     * keywords are removed.
     */
    public void eraseUser(String username) {
        // Goes through the list version so a single erase and a bulk erase share one path.
        User entity = getUserEntityByUsernameOrThrow(username);
        doEraseUsers(Collections.singletonList(entity));
    }

    public void activateUsers(Collection<Long> userIds) {
        updateUsersStatus(userIds, UserStatus.ACTIVATED);
    }

    public void archiveUsers(Collection<Long> userIds) {
        updateUsersStatus(userIds, UserStatus.ARCHIVED);
    }

    public void removeUsers(Collection<Long> userIds) {
        updateUsersStatus(userIds, UserStatus.DELETED);
    }

    /**
     * Erases each of the users as eraseUser does; unknown ids are skipped.
     */
    public void eraseUsers(Collection<Long> userIds) {
        // An empty id list returns before any query.
        if (userIds.isEmpty()) {
            return;
        }
        // Only found users are erased; ids without a row are dropped by findByIdIn.
        doEraseUsers(userRepository.findByIdIn(userIds));
    }

    private void doEraseUsers(List<User> entities) {
        if (entities.isEmpty()) {
            return;
        }
        // One timestamp for the whole batch, so all erased users share the same updatedAt.
        LocalDateTime now = clock.nowDateTime();
        for (User entity : entities) {
            // The converter rewrites the entity in place; its return value is not used.
            modelToEntityConverter.toDeletedUserEntity(entity);
            entity.setUpdatedAt(now);
        }
        // The users are saved first, then their ids are used to clear keywords and tokens.
        userRepository.save(entities);
        List<Long> userIds = EzyLists.newArrayList(entities, User::getId);
        userKeywordService.removeUsersKeywords(userIds);
        accessTokenRepository.deleteByUserIdIn(userIds);
    }

    private void updateUserStatus(String username, UserStatus status) {
        User entity = getUserEntityByUsernameOrThrow(username);
        // The status is stored as the enum's string form.
        entity.setStatus(status.toString());
        entity.setUpdatedAt(clock.nowDateTime());
        userRepository.save(entity);
        // Only ACTIVATED keeps the tokens; ARCHIVED, BLOCKED and DELETED each delete them.
        if (status != UserStatus.ACTIVATED) {
            accessTokenRepository.deleteByUserId(entity.getId());
        }
    }

    /**
     * Unknown ids are skipped.
     */
    private void updateUsersStatus(Collection<Long> userIds, UserStatus status) {
        if (userIds.isEmpty()) {
            return;
        }
        // Ids without a stored user are not found and so are not touched.
        List<User> entities = userRepository.findByIdIn(userIds);
        if (entities.isEmpty()) {
            return;
        }
        // One timestamp shared by every user in the batch.
        LocalDateTime now = clock.nowDateTime();
        for (User entity : entities) {
            entity.setStatus(status.toString());
            entity.setUpdatedAt(now);
        }
        userRepository.save(entities);
        if (status != UserStatus.ACTIVATED) {
            // Tokens of every changed user go in one delete by user id list.
            accessTokenRepository.deleteByUserIdIn(
                EzyLists.newArrayList(entities, User::getId)
            );
        }
    }

    /**
     * Null for an unknown id.
     */
    public UserNameModel getUsernameById(long userId) {
        User entity = userRepository.findById(userId);
        // A name-only model; no status or other profile field is exposed.
        return entity == null ? null : toUserNameModel(entity);
    }

    /**
     * Null for an unknown username.
     */
    public UserNameModel getUsernameByUsername(String username) {
        User entity = userRepository.findByField("username", username);
        return entity == null ? null : toUserNameModel(entity);
    }

    /**
     * The names of the users found, by id; unknown ids are left out.
     */
    public Map<Long, UserNameModel> getUsernameMapByIds(Collection<Long> userIds) {
        if (userIds.isEmpty()) {
            return Collections.emptyMap();
        }
        // Only found users become entries, so the map can be smaller than userIds.
        return userRepository.findByIdIn(userIds)
            .stream()
            .collect(Collectors.toMap(User::getId, this::toUserNameModel));
    }

    public List<UserNameModel> simpleSearchWithKeywordPrefix(String keywordPrefix, int limit) {
        // Next.limit(limit) caps how many users the prefix search returns.
        return toUserNameModels(
            userRepository.findUsersByKeywordPrefix(keywordPrefix, Next.limit(limit))
        );
    }

    public List<UserNameModel> simpleSearchWithRoleIdsAndKeywordPrefix(
        Collection<Long> roleIds,
        String keywordPrefix,
        int limit
    ) {
        // Narrows the prefix search to users holding the given role ids, with the same cap.
        return toUserNameModels(
            userRepository.findUsersByKeywordPrefixAndRoleIds(
                roleIds,
                keywordPrefix,
                Next.limit(limit)
            )
        );
    }

    public List<UserNameModel> simpleSearchWithRoleNamesAndKeywordPrefix(
        Collection<String> roleNames,
        String keywordPrefix,
        int limit
    ) {
        // As above, but the roles are named rather than given by id.
        return toUserNameModels(
            userRepository.findUsersByKeywordPrefixAndRoleNames(
                roleNames,
                keywordPrefix,
                Next.limit(limit)
            )
        );
    }

    /**
     * The users having one of the keywords among their search keywords (ezy_user_keywords).
     */
    public List<UserNameModel> simpleSearch(Collection<String> keywords, int limit) {
        // An empty keyword list returns an empty list without a query.
        if (keywords.isEmpty()) {
            return Collections.emptyList();
        }
        return toUserNameModels(
            userRepository.findUsersByKeywords(keywords, Next.limit(limit))
        );
    }

    public List<UserNameModel> simpleSearchWithRoleIds(
        Collection<Long> roleIds,
        Collection<String> keywords,
        int limit
    ) {
        if (keywords.isEmpty()) {
            return Collections.emptyList();
        }
        return toUserNameModels(
            userRepository.findUsersByKeywordsAndRoleIds(roleIds, keywords, Next.limit(limit))
        );
    }

    public List<UserNameModel> simpleSearchWithRoleNames(
        Collection<String> roleNames,
        Collection<String> keywords,
        int limit
    ) {
        if (keywords.isEmpty()) {
            return Collections.emptyList();
        }
        return toUserNameModels(
            userRepository.findUsersByKeywordsAndRoleNames(roleNames, keywords, Next.limit(limit))
        );
    }

    private List<UserNameModel> toUserNameModels(List<User> entities) {
        // Each user is reduced by toUserNameModel to id, username and display name.
        return EzyLists.newArrayList(entities, this::toUserNameModel);
    }

    private UserNameModel toUserNameModel(User entity) {
        return UserNameModel.builder()
            .id(entity.getId())
            .username(entity.getUsername())
            .displayName(entity.getDisplayName())
            .build();
    }

    private User getUserEntityByUsernameOrThrow(String username) {
        // Exact match on the username field; a miss throws HttpNotFoundException.
        User entity = userRepository.findByField("username", username);
        if (entity == null) {
            throw new HttpNotFoundException(Collections.singletonMap("user", "notFound"));
        }
        return entity;
    }
}
