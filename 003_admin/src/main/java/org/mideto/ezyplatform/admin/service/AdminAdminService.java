/*
 * Manages admin accounts and their access tokens. Admin lookups and searches read from the admin
 * repository and map each result to a model through the converters. Access tokens are kept per
 * admin and token type, and a status flow drives 2FA: getOrCreateAccessTokenByAdminId may issue a
 * WAITING_2FA token, which later goes through either activateWaiting2FaAccessToken or
 * deleteWaiting2FaAccessToken. Every password change deletes all of the admin's tokens.
 * Reset-password tokens are stored only as a hash in admin meta, so createNewResetPasswordToken
 * must run before verifyResetPasswordToken, and setNewPassword then overwrites the stored hash.
 * Status changes that deactivate an admin guard super admins.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyfox.io.EzyLists;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.security.EzySHA256;
import com.tvd12.ezyfox.util.Next;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.converter.AdminResultToModelConverter;
import org.mideto.ezyplatform.admin.exception.AdminNotFoundException;
import org.mideto.ezyplatform.admin.model.AddAdminModel;
import org.mideto.ezyplatform.admin.model.UpdateAdminModel;
import org.mideto.ezyplatform.admin.repo.AdminAdminAccessTokenRepository;
import org.mideto.ezyplatform.admin.repo.AdminAdminRepository;
import org.mideto.ezyplatform.data.AdminRolesProxy;
import org.mideto.ezyplatform.entity.AccessTokenStatus;
import org.mideto.ezyplatform.entity.AccessTokenType;
import org.mideto.ezyplatform.entity.Admin;
import org.mideto.ezyplatform.entity.AdminAccessToken;
import org.mideto.ezyplatform.entity.AdminStatus;
import org.mideto.ezyplatform.exception.ForbiddenActionException;
import org.mideto.ezyplatform.exception.IncorrectPasswordException;
import org.mideto.ezyplatform.exception.PermissionDeniedException;
import org.mideto.ezyplatform.exception.ResourceNotFoundException;
import org.mideto.ezyplatform.manager.PasswordManager;
import org.mideto.ezyplatform.model.AdminAccessTokenModel;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.AdminNameModel;
import org.mideto.ezyplatform.service.DefaultAdminService;
import org.mideto.ezyplatform.time.ClockProxy;

/**
 * Keeps its own references to every injected collaborator, and six of them are also handed to the
 * superclass constructor.
 */
@Service
public class AdminAdminService extends DefaultAdminService {

    private final ClockProxy clock;
    private final AdminAdminRoleService roleService;
    private final AdminSettingService settingService;
    private final AdminAdminMetaService adminMetaService;
    private final AdminAdminAccessTokenService accessTokenService;
    private final PasswordManager passwordManager;
    private final AdminAdminRepository adminRepository;
    private final AdminAdminAccessTokenRepository accessTokenRepository;
    private final AdminEntityToModelConverter entityToModelConverter;
    private final AdminModelToEntityConverter modelToEntityConverter;
    private final AdminResultToModelConverter resultToModelConverter;

    public AdminAdminService(
        ClockProxy clock,
        AdminAdminRoleService roleService,
        AdminSettingService settingService,
        AdminAdminMetaService adminMetaService,
        AdminAdminAccessTokenService accessTokenService,
        PasswordManager passwordManager,
        AdminAdminRepository adminRepository,
        AdminAdminAccessTokenRepository accessTokenRepository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminModelToEntityConverter modelToEntityConverter,
        AdminResultToModelConverter resultToModelConverter
    )
    {
        super(
            clock,
            accessTokenService,
            adminRepository,
            accessTokenRepository,
            entityToModelConverter,
            resultToModelConverter
        );
        this.clock = clock;
        this.roleService = roleService;
        this.settingService = settingService;
        this.adminMetaService = adminMetaService;
        this.accessTokenService = accessTokenService;
        this.passwordManager = passwordManager;
        this.adminRepository = adminRepository;
        this.accessTokenRepository = accessTokenRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
        this.resultToModelConverter = resultToModelConverter;
    }

    public List<AdminModel> getAdmins() {
        return adminRepository.findAll()
            .stream()
            .map(entityToModelConverter::toModel)
            .collect(Collectors.toList());
    }

    public List<AdminModel> getAdminsByRoleIds(Collection<Long> roleIds) {
        return adminRepository.findAdminsByRoleIds(
            roleIds
        ).stream()
            .map(entityToModelConverter::toModel)
            .collect(Collectors.toList());
    }

    public List<AdminModel> getAdminsByRoleNames(Collection<String> roleNames) {
        return adminRepository.findAdminsByRoleNames(
            roleNames
        ).stream()
            .map(entityToModelConverter::toModel)
            .collect(Collectors.toList());
    }

    /**
     * Asks the repository for at most one active super admin, so the result is empty when none
     * exists.
     */
    public Optional<AdminModel> getFirstActiveSuperAdmin() {
        return getActiveSuperAdmins(1).stream().findFirst();
    }

    /**
     * The limit is passed to the repository query as a Next bound, and each returned entity is
     * converted to a model.
     */
    public List<AdminModel> getActiveSuperAdmins(int limit) {
        return adminRepository.findActiveSuperAdmins(
            Next.limit(limit)
        ).stream()
            .map(entityToModelConverter::toModel)
            .collect(Collectors.toList());
    }

    /**
     * A plain lookup by admin id and token type that never creates a token, unlike
     * getOrCreateAccessTokenByAdminId.
     */
    public AdminAccessTokenModel getAccessTokenByAdminIdAndType(
        long adminId,
        String tokenType
    ) {
        return entityToModelConverter
            .toModel(accessTokenRepository.findByAdminIdAndTokenType(
                adminId,
                tokenType
            ));
    }

    /**
     * Defaults the type to ACCESS_TOKEN, which makes the overload below ask for a 2FA check.
     */
    public AdminAccessTokenModel getOrCreateAccessTokenByAdminId(long adminId) {
        return getOrCreateAccessTokenByAdminId(
            adminId,
            AccessTokenType.ACCESS_TOKEN.toString()
        );
    }

    /**
     * A 2FA check is requested only when the type string equals the ACCESS_TOKEN value, so any
     * other token type skips it.
     */
    public AdminAccessTokenModel getOrCreateAccessTokenByAdminId(
        long adminId,
        String tokenType
    ) {
        return getOrCreateAccessTokenByAdminId(
            adminId,
            tokenType,
            AccessTokenType.ACCESS_TOKEN.equalsValue(tokenType)
        );
    }

    /**
     * Reuses the stored token for this admin and type where it can, and otherwise issues a new
     * one. Example: with 2FA enabled and needToCheck2Fa true, the new status is WAITING_2FA and a
     * fresh token is always generated, even if one already exists. With 2FA off and an expired
     * stored token, that token is kept, its status may change to ACTIVATED, and its expiry moves
     * to now plus the configured days.
     */
    public AdminAccessTokenModel getOrCreateAccessTokenByAdminId(
        long adminId,
        String tokenType,
        boolean needToCheck2Fa
    ) {
        AdminAccessToken accessToken = accessTokenRepository
            .findByAdminIdAndTokenType(adminId, tokenType);
        if (accessToken != null) {
            String accessTokenString = accessToken.getToken();
            long extractedAdminId = accessTokenService
                .extractAdminId(accessTokenString);
            // A stored token whose embedded admin id differs from the requested one is deleted and
            // treated as missing, so the rest of the method issues a new token.
            if (extractedAdminId != adminId) {
                accessTokenRepository.deleteByToken(accessTokenString);
                accessToken = null;
            }
        }
        boolean enable2Fa = isEnable2FaByAdminId(adminId);
        String accessTokenStatusNew = getNewAdminAccessTokenStatus(
            enable2Fa,
            needToCheck2Fa
        );
        // A WAITING_2FA status forces a new token, so each login that needs a 2FA check gets a
        // distinct pending token.
        if (accessToken == null
            || AccessTokenStatus.WAITING_2FA.equalsValue(accessTokenStatusNew)
        ) {
            accessToken = newAdminAccessToken(
                adminId,
                tokenType,
                accessTokenStatusNew
            );
            accessTokenRepository.save(accessToken);
        }
        else {
            boolean needToSaveAccessToken = false;
            String accessTokenStatusOld = accessToken.getStatus();
            // A token already at ACTIVATED_2FA keeps that status. Example: if 2FA was later turned
            // off, the new status is ACTIVATED, but the old ACTIVATED_2FA value is not
            // overwritten.
            if (!AccessTokenStatus.ACTIVATED_2FA.equalsValue(accessTokenStatusOld)
                && !Objects.equals(
                    accessTokenStatusNew,
                    accessTokenStatusOld
                )
            ) {
                accessToken.setStatus(accessTokenStatusNew);
                needToSaveAccessToken = true;
            }
            LocalDateTime now = clock.nowDateTime();
            // Expiry is extended only once it has passed, and it is counted from now. A token that
            // has not expired keeps its original expiry.
            if (now.isAfter(accessToken.getExpiredAt())) {
                long extendDays = settingService.getAdminTokenExpiredTimeInDay();
                accessToken.setExpiredAt(
                    now.plusDays(extendDays)
                );
                needToSaveAccessToken = true;
            }
            // Both possible changes are written with a single save, and nothing is written when
            // neither applies.
            if (needToSaveAccessToken) {
                accessTokenRepository.save(accessToken);
            }
        }
        return entityToModelConverter.toModel(accessToken);
    }

    /**
     * Throws ResourceNotFoundException when the token value is unknown. The new expiry is counted
     * from now, not from the old expiry, and each call adds one to the renewal count, for example
     * 2 becomes 3.
     */
    public AdminAccessTokenModel renewAccessToken(String accessTokenValue) {
        AdminAccessToken accessToken = accessTokenRepository.findByToken(
            accessTokenValue
        );
        if (accessToken == null) {
            throw new ResourceNotFoundException("accessToken");
        }
        LocalDateTime now = clock.nowDateTime();
        long extendDays = settingService.getAdminTokenExpiredTimeInDay();
        accessToken.setExpiredAt(
            now.plusDays(extendDays)
        );
        accessToken.setRenewalCount(accessToken.getRenewalCount() + 1);
        accessTokenRepository.save(accessToken);
        return entityToModelConverter.toModel(accessToken);
    }

    /**
     * The epoch-based expiry is converted through the clock. An unknown token is ignored without
     * error.
     */
    public void setAdminAccessTokenExpiryTimeIfExists(
        String accessToken,
        long expiryTime
    ) {
        AdminAccessToken entity = accessTokenRepository.findByToken(accessToken);
        if (entity == null) {
            return;
        }
        entity.setExpiredAt(clock.toLocalDateTime(expiryTime));
        accessTokenRepository.save(entity);
    }

    /**
     * Returns true only when the token exists and is WAITING_2FA, moving it to ACTIVATED_2FA.
     * Calling it a second time returns false.
     */
    public boolean activateWaiting2FaAccessToken(String accessToken) {
        AdminAccessToken entity = accessTokenRepository.findByToken(accessToken);
        if (entity == null) {
            return false;
        }
        if (!AccessTokenStatus.WAITING_2FA.equalsValue(entity.getStatus())) {
            return false;
        }
        entity.setStatus(AccessTokenStatus.ACTIVATED_2FA.toString());
        accessTokenRepository.save(entity);
        return true;
    }

    /**
     * Deletes the token only while it is still WAITING_2FA, so an already activated token survives
     * this call.
     */
    public void deleteWaiting2FaAccessToken(String accessToken) {
        AdminAccessToken entity = accessTokenRepository.findByToken(accessToken);
        if (entity == null) {
            return;
        }
        if (!AccessTokenStatus.WAITING_2FA.equalsValue(entity.getStatus())) {
            return;
        }
        accessTokenRepository.deleteByToken(accessToken);
    }

    /**
     * Status table: 2FA disabled gives ACTIVATED whatever needToCheck2Fa is. 2FA enabled with a
     * check gives WAITING_2FA, and without a check gives ACTIVATED_2FA.
     */
    private static String getNewAdminAccessTokenStatus(
        boolean enable2Fa,
        boolean needToCheck2Fa
    ) {
        if (!enable2Fa) {
            return AccessTokenStatus.ACTIVATED.toString();
        }
        return needToCheck2Fa
            ? AccessTokenStatus.WAITING_2FA.toString()
            : AccessTokenStatus.ACTIVATED_2FA.toString();
    }

    /**
     * 2FA counts as enabled only when the enable2FA meta value is exactly "true". A null value or
     * "TRUE" counts as disabled.
     */
    public boolean isEnable2FaByAdminId(long adminId) {
        String value = adminMetaService
            .getMetaValueByAdminIdAndMetaKey(adminId, "enable2FA");
        return "true".equals(value);
    }

    public boolean containsAdminById(long adminId) {
        return adminRepository.containsById(adminId);
    }

    public boolean containsAdminByUsername(String username) {
        return adminRepository.containsByField("username", username);
    }

    /**
     * Converts each repository result into a new list with the result-to-model converter. The two
     * variants below do the same with a role filter added.
     */
    public List<AdminNameModel> simpleSearchByKeywordPrefix(
        String keywordPrefix,
        int limit
    ) {
        return EzyLists.newArrayList(
            adminRepository.findAdminNamesByKeywordPrefix(
                keywordPrefix,
                Next.limit(limit)
            ),
            resultToModelConverter::toAdminNameModel
        );
    }

    public List<AdminNameModel> simpleSearchWithRoleIdsAndKeywordPrefix(
        Collection<Long> roleIds,
        String keywordPrefix,
        int limit
    ) {
        return EzyLists.newArrayList(
            adminRepository.findAdminNamesByKeywordPrefixAndRoleIds(
                roleIds,
                keywordPrefix,
                Next.limit(limit)
            ),
            resultToModelConverter::toAdminNameModel
        );
    }

    public List<AdminNameModel> simpleSearchWithRoleNamesAndKeywordPrefix(
        Collection<String> roleNames,
        String keywordPrefix,
        int limit
    ) {
        return EzyLists.newArrayList(
            adminRepository.findAdminNamesByKeywordPrefixAndRoleNames(
                roleNames,
                keywordPrefix,
                Next.limit(limit)
            ),
            resultToModelConverter::toAdminNameModel
        );
    }

    public long countAllAdmins() {
        return adminRepository.count();
    }

    /**
     * The admin is saved before its roles are replaced with the given role ids, and the id passed
     * to the role service is read from the entity after that save.
     */
    public AdminModel addAdmin(AddAdminModel model) {
        Admin entity = modelToEntityConverter.toEntity(model);
        doSaveAdminEntityAndRoles(entity, model.getRoleIds());
        return entityToModelConverter.toModel(entity);
    }

    private void doSaveAdminEntityAndRoles(Admin entity, Collection<Long> roleIds) {
        adminRepository.save(entity);
        roleService.replaceAdminRoles(entity.getId(), roleIds);
    }

    /**
     * A newly added admin receives an ACCESS_TOKEN that is ACTIVATED straight away, with no 2FA
     * check, and the token is saved before being returned.
     */
    public AdminAccessTokenModel addAdminAndGetAccessToken(AddAdminModel adminModel) {
        AdminModel admin = addAdmin(adminModel);
        AdminAccessToken accessToken = newAdminAccessToken(
            admin.getId(),
            AccessTokenType.ACCESS_TOKEN.toString(),
            AccessTokenStatus.ACTIVATED.toString()
        );
        accessTokenRepository.save(accessToken);
        return entityToModelConverter.toModel(accessToken);
    }

    /**
     * Loads the entity or throws AdminNotFoundException, merges the update model into it, and
     * saves it. The username overload does the same.
     */
    public void updateAdmin(long adminId, UpdateAdminModel model) {
        Admin entity = getAdminEntityByIdOrThrow(adminId);
        modelToEntityConverter.mergeToEntity(model, entity);
        adminRepository.save(entity);
    }

    public void updateAdmin(String username, UpdateAdminModel model) {
        Admin entity = getAdminEntityByUsernameOrThrow(username);
        modelToEntityConverter.mergeToEntity(model, entity);
        adminRepository.save(entity);
    }

    /**
     * Setting a new image id also refreshes updatedAt from the clock, and updateCoverImage does
     * the same for the cover image.
     */
    public void updateAvatar(long adminId, long avatarId) {
        Admin entity = getAdminEntityByIdOrThrow(adminId);
        entity.setAvatarImageId(avatarId);
        entity.setUpdatedAt(clock.nowDateTime());
        adminRepository.save(entity);
    }

    public void updateCoverImage(long adminId, long coverImageId) {
        Admin entity = getAdminEntityByIdOrThrow(adminId);
        entity.setCoverImageId(coverImageId);
        entity.setUpdatedAt(clock.nowDateTime());
        adminRepository.save(entity);
    }

    /**
     * The admin is loaded before the password is checked, so an unknown id throws
     * AdminNotFoundException rather than IncorrectPasswordException.
     */
    public void updatePassword(
        long adminId,
        String oldPassword,
        String newPassword
    ) {
        updatePassword(
            getAdminEntityByIdOrThrow(adminId),
            oldPassword,
            newPassword,
            () -> IncorrectPasswordException.ofAdminId(adminId)
        );
    }

    public void updatePassword(
        String username,
        String oldPassword,
        String newPassword
    ) {
        updatePassword(
            getAdminEntityByUsernameOrThrow(username),
            oldPassword,
            newPassword,
            () -> IncorrectPasswordException.ofUserName(username)
        );
    }

    /**
     * Changes the password without checking the old one, and deletes all of the admin's tokens
     * afterwards.
     */
    public void updatePassword(String username, String newPassword) {
        Admin entity = getAdminEntityByUsernameOrThrow(username);
        entity.setPassword(passwordManager.hashPassword(newPassword));
        entity.setUpdatedAt(clock.nowDateTime());
        adminRepository.save(entity);
        removeAdminAccessToken(entity.getId());
    }

    /**
     * Compares the supplied old password against the stored hash through the password manager, and
     * throws the caller's exception on a mismatch. The new password is stored hashed, and every
     * token of the admin is deleted so that existing access tokens stop resolving.
     */
    private void updatePassword(
        Admin entity,
        String oldPassword,
        String newPassword,
        Supplier<IncorrectPasswordException> exceptionSupplier
    ) {
        if (!passwordManager.isMatchingPassword(
            oldPassword,
            entity.getPassword()
        )) {
            throw exceptionSupplier.get();
        }
        entity.setPassword(passwordManager.hashPassword(newPassword));
        entity.setUpdatedAt(clock.nowDateTime());
        adminRepository.save(entity);
        removeAdminAccessToken(entity.getId());
    }

    /**
     * Besides the hashed password and the token removal, this replaces the stored
     * resetPasswordToken meta, so the earlier reset token no longer verifies in
     * verifyResetPasswordToken.
     */
    public void setNewPassword(long adminId, String newPassword) {
        Admin entity = getAdminEntityByIdOrThrow(adminId);
        entity.setPassword(passwordManager.hashPassword(newPassword));
        entity.setUpdatedAt(clock.nowDateTime());
        adminRepository.save(entity);
        removeAdminAccessToken(adminId);
        adminMetaService.saveAdminMetaUniqueKey(
            adminId,
            "resetPasswordToken",
            ""
        );
    }

    /**
     * Each of the three wrappers here passes its target status to updateInactivateAdminStatus,
     * where deleteBySuperAdmin states whether the caller acts as a super admin.
     */
    public void archiveAdmin(String username, boolean deleteBySuperAdmin) {
        updateInactivateAdminStatus(
            AdminStatus.ARCHIVED.toString(),
            username,
            deleteBySuperAdmin
        );
    }

    public void blockAdmin(String username, boolean deleteBySuperAdmin) {
        updateInactivateAdminStatus(
            AdminStatus.BLOCKED.toString(),
            username,
            deleteBySuperAdmin
        );
    }

    public void deleteAdmin(String username, boolean deleteBySuperAdmin) {
        updateInactivateAdminStatus(
            AdminStatus.DELETED.toString(),
            username,
            deleteBySuperAdmin
        );
    }

    /**
     * Only a target holding the super role is guarded. A caller who is not a super admin gets
     * PermissionDeniedException, and with one active super admin or fewer the call throws
     * ForbiddenActionException. Example: with 2 active super admins the change proceeds, and with
     * 1 it is refused. Other admins change status with no checks.
     */
    public void updateInactivateAdminStatus(
        String status,
        String username,
        boolean deleteBySuperAdmin
    ) {
        Admin entity = getAdminEntityByUsernameOrThrow(username);
        if (roleService.isAdminHavingSuperRole(entity.getId())) {
            if (!deleteBySuperAdmin) {
                throw new PermissionDeniedException(
                    "not super admin delete super admin"
                );
            }
            long superAdminCount = roleService.countActiveSuperAdmins();
            if (superAdminCount <= 1) {
                throw new ForbiddenActionException("archiveFinalSuperAdmin");
            }
        }
        entity.setStatus(status);
        entity.setUpdatedAt(clock.nowDateTime());
        // Tokens are deleted before the new status is saved, so a deactivated admin is left with
        // no usable token.
        removeAdminAccessToken(entity.getId());
        adminRepository.save(entity);
    }

    /**
     * Reactivation sets the status only and issues no token, so the admin must obtain a new one.
     */
    public void activateAdmin(String username) {
        Admin entity = getAdminEntityByUsernameOrThrow(username);
        entity.setStatus(AdminStatus.ACTIVATED.toString());
        entity.setUpdatedAt(clock.nowDateTime());
        adminRepository.save(entity);
    }

    /**
     * Deletes every token of the admin, whatever its type or status.
     */
    public void removeAdminAccessToken(long adminId) {
        accessTokenRepository.deleteByAdminId(adminId);
    }

    /**
     * A null token is ignored. Otherwise the token is deleted whichever admin owns it.
     */
    public void removeAdminAccessToken(String accessToken) {
        if (accessToken == null) {
            return;
        }
        accessTokenRepository.deleteByToken(accessToken);
    }

    /**
     * Deletes the token only when it belongs to the given admin, and a null token is ignored.
     */
    public void removeAdminAccessToken(long adminId, String accessToken) {
        if (accessToken == null) {
            return;
        }
        accessTokenRepository.deleteByTokenAndAdminId(accessToken, adminId);
    }

    /**
     * Stores a SHA-256 hash of the token followed by the expiry digits under a unique meta key, so
     * a new reset token replaces the previous one. Example: token "abc" with expiry 1700 is hashed
     * as "abc1700".
     */
    public void createNewResetPasswordToken(
        long adminId,
        String token,
        long tokenExpiredAt
    ) {
        String resetPasswordToken = makeResetPasswordToken(
            token,
            tokenExpiredAt
        );
        adminMetaService.saveAdminMetaUniqueKey(
            adminId,
            "resetPasswordToken",
            resetPasswordToken
        );
    }

    /**
     * Rebuilds the same hash and throws ResourceNotFoundException("token") on any mismatch,
     * including when nothing is stored. The expiry only takes part in the hash, so the caller must
     * pass the same value that was used at creation.
     */
    public void verifyResetPasswordToken(
        long adminId,
        String token,
        long tokenExpiredAt
    ) {
        String resetPasswordToken = makeResetPasswordToken(
            token,
            tokenExpiredAt
        );
        String storedToken = adminMetaService.getMetaValueByAdminIdAndMetaKey(
            adminId,
            "resetPasswordToken"
        );
        if (!resetPasswordToken.equals(storedToken)) {
            throw new ResourceNotFoundException("token");
        }
    }

    /**
     * The hash is lowercase hex over the UTF-8 form of the concatenated string.
     */
    private String makeResetPasswordToken(
        String token,
        long tokenExpiredAt
    ) {
        return EzySHA256.cryptUtfToLowercase(token + tokenExpiredAt);
    }

    private Admin getAdminEntityByIdOrThrow(long adminId) {
        Admin entity = adminRepository.findById(adminId);
        if (entity == null) {
            throw new AdminNotFoundException(adminId);
        }
        return entity;
    }

    private Admin getAdminEntityByUsername(String username) {
        return adminRepository.findByField("username", username);
    }

    private Admin getAdminEntityByUsernameOrThrow(String username) {
        Admin entity = getAdminEntityByUsername(username);
        if (entity == null) {
            throw new AdminNotFoundException(username);
        }
        return entity;
    }

    /**
     * Builds an unsaved token entity whose string comes from the access-token service and whose
     * lifetime in days comes from settings. Each caller saves it.
     */
    private AdminAccessToken newAdminAccessToken(
        long adminId,
        String tokenType,
        String status
    ) {
        String token = accessTokenService.generateAccessToken(adminId);
        long tokenExpiredTimeInDay =
            settingService.getAdminTokenExpiredTimeInDay();
        return modelToEntityConverter.toAdminAccessTokenEntity(
            adminId,
            token,
            tokenType,
            tokenExpiredTimeInDay,
            status
        );
    }

    /**
     * Stores the flag under a unique meta key, replacing any earlier value.
     */
    public void setAllowAccessAllMedia(
        long adminId,
        boolean allow
    ) {
        adminMetaService.saveAdminMetaUniqueKey(
            adminId,
            "allowAccessAllMedia",
            allow
        );
    }

    /**
     * Reads the latest meta value. Null or blank yields false, and otherwise the result is true
     * only for "true" ignoring case.
     */
    public boolean isAllowAccessAllMedia(long adminId) {
        String value = adminMetaService.getLatestMetaValueByAdminIdAndMetaKey(
            adminId,
            "allowAccessAllMedia"
        );
        try {
            return EzyStrings.isNotBlank(value) && Boolean.parseBoolean(value);
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * A super admin is always allowed, and the meta flag is read only for other admins.
     */
    public boolean isAllowAccessAllMedia(
        long adminId,
        AdminRolesProxy adminRoles
    ) {
        return adminRoles.isSuperAdmin() || isAllowAccessAllMedia(adminId);
    }
}
