/*
 * Turns admin-panel request models into persistence entities and copies update models onto
 * entities the caller already holds. Each toEntity overload builds a new entity, trims optional
 * text through trimOrNull and stamps times from the clock handed to the parent converter.
 * Passwords go through the injected password manager, so raw passwords are never stored. The
 * mergeToEntity overloads change the given entity in place and refresh its updatedAt. The class
 * also expands role permissions into RoleFeature maps, wipes the identity of deleted users and
 * builds admin access tokens with an expiry.
 */
package org.mideto.ezyplatform.admin.converter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.mideto.ezyplatform.admin.entity.AdminProject;
import org.mideto.ezyplatform.admin.entity.RunScriptHistory;
import org.mideto.ezyplatform.admin.model.AddAdminModel;
import org.mideto.ezyplatform.admin.model.AddAdminProjectModel;
import org.mideto.ezyplatform.admin.model.AddAdminRoleModel;
import org.mideto.ezyplatform.admin.model.AddAdminRoleNameModel;
import org.mideto.ezyplatform.admin.model.AddContentTemplateModel;
import org.mideto.ezyplatform.admin.model.AddUserModel;
import org.mideto.ezyplatform.admin.model.AddUserRoleModel;
import org.mideto.ezyplatform.admin.model.AddUserRoleNameModel;
import org.mideto.ezyplatform.admin.model.RunScriptHistoryModel;
import org.mideto.ezyplatform.admin.model.SaveSettingModel;
import org.mideto.ezyplatform.admin.model.UpdateAdminModel;
import org.mideto.ezyplatform.admin.model.UpdateAdminRoleNameModel;
import org.mideto.ezyplatform.admin.model.UpdateContentTemplateModel;
import org.mideto.ezyplatform.admin.model.UpdateUserModel;
import org.mideto.ezyplatform.admin.model.UpdateUserRoleNameModel;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.entity.Admin;
import org.mideto.ezyplatform.entity.AdminAccessToken;
import org.mideto.ezyplatform.entity.AdminRole;
import org.mideto.ezyplatform.entity.AdminRoleName;
import org.mideto.ezyplatform.entity.AdminStatus;
import org.mideto.ezyplatform.entity.ContentTemplate;
import org.mideto.ezyplatform.entity.DataType;
import org.mideto.ezyplatform.entity.RoleFeature;
import org.mideto.ezyplatform.entity.RoleFeatureId;
import org.mideto.ezyplatform.entity.Setting;
import org.mideto.ezyplatform.entity.User;
import org.mideto.ezyplatform.entity.UserRole;
import org.mideto.ezyplatform.entity.UserRoleName;
import org.mideto.ezyplatform.entity.UserStatus;
import org.mideto.ezyplatform.manager.PasswordManager;
import org.mideto.ezyplatform.time.ClockProxy;
import org.mideto.ezyplatform.util.Sha256Uuids;

import static com.tvd12.ezyfox.io.EzyStrings.isBlank;
import static org.mideto.ezyplatform.constant.CommonConstants.NULL_STRING;
import static org.mideto.ezyplatform.util.StringConverters.trimOrNull;

@EzySingleton
public class AdminModelToEntityConverter extends DefaultModelToEntityConverter {

    /**
     * Hashes the passwords given when admins and users are created, and the random replacement
     * password set when a user is deleted.
     */
    private final PasswordManager passwordManager;

    public AdminModelToEntityConverter(
        ClockProxy clock,
        ObjectMapper objectMapper,
        PasswordManager passwordManager
    ) {
        // The parent keeps the clock, which every method below reads for its timestamps.
        super(clock, objectMapper);
        this.passwordManager = passwordManager;
    }

    public Admin toEntity(AddAdminModel model) {
        Admin entity = new Admin();
        // The uuid is computed from the username exactly as the model holds it, before any
        // trimming.
        entity.setUuid(
            Sha256Uuids.generateUuid(
                model.getUsername()
            )
        );
        // Username and email are stored as given, without trimOrNull, unlike the other text fields
        // here.
        entity.setUsername(model.getUsername());
        entity.setDisplayName(trimOrNull(model.getDisplayName()));
        entity.setEmail(model.getEmail());
        entity.setPhone(trimOrNull(model.getPhone()));
        entity.setUrl(trimOrNull(model.getWebsite()));
        entity.setPassword(passwordManager.hashPassword(model.getPassword()));
        String status = model.getStatus();
        // A null or blank status falls back to ACTIVATED, so new admins are active unless the
        // model says otherwise.
        if (isBlank(status)) {
            status = AdminStatus.ACTIVATED.toString();
        }
        entity.setStatus(status);
        // One clock read feeds both fields, so a new row starts with createdAt equal to updatedAt.
        LocalDateTime now = clock.nowDateTime();
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        return entity;
    }

    public AdminRoleName toEntity(AddAdminRoleNameModel model) {
        AdminRoleName entity = new AdminRoleName();
        entity.setName(trimOrNull(model.getName()));
        entity.setDisplayName(trimOrNull(model.getDisplayName()));
        entity.setPriority(model.getPriority());
        LocalDateTime now = clock.nowDateTime();
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        return entity;
    }

    /**
     * A role link row only records createdAt and has no updatedAt to maintain.
     */
    public AdminRole toEntity(AddAdminRoleModel model) {
        AdminRole entity = new AdminRole();
        entity.setAdminId(model.getAdminId());
        entity.setRoleId(model.getRoleId());
        LocalDateTime now = clock.nowDateTime();
        entity.setCreatedAt(now);
        return entity;
    }

    public User toEntity(AddUserModel model) {
        User entity = new User();
        entity.setUuid(
            Sha256Uuids.generateUuid(
                model.getUsername()
            )
        );
        entity.setUsername(trimOrNull(model.getUsername()));
        entity.setDisplayName(trimOrNull(model.getDisplayName()));
        entity.setEmail(trimOrNull(model.getEmail()));
        entity.setPhone(trimOrNull(model.getPhone()));
        entity.setUrl(trimOrNull(model.getWebsite()));
        entity.setPassword(passwordManager.hashPassword(model.getPassword()));
        String status = model.getStatus();
        // Same default as for admins: a blank status becomes ACTIVATED.
        if (isBlank(status)) {
            status = UserStatus.ACTIVATED.toString();
        }
        entity.setStatus(status);
        LocalDateTime now = clock.nowDateTime();
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        return entity;
    }

    public UserRole toEntity(AddUserRoleModel model) {
        UserRole entity = new UserRole();
        entity.setUserId(model.getUserId());
        entity.setRoleId(model.getRoleId());
        entity.setCreatedAt(clock.nowDateTime());
        return entity;
    }

    public UserRoleName toEntity(AddUserRoleNameModel model) {
        UserRoleName entity = new UserRoleName();
        entity.setName(trimOrNull(model.getName()));
        entity.setDisplayName(trimOrNull(model.getDisplayName()));
        entity.setPriority(model.getPriority());
        LocalDateTime now = clock.nowDateTime();
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        return entity;
    }

    /**
     * runAt is the moment of conversion, not a time taken from the model.
     */
    public RunScriptHistory toEntity(RunScriptHistoryModel model) {
        RunScriptHistory entity = new RunScriptHistory();
        entity.setModuleType(model.getModuleType());
        entity.setModuleName(model.getModuleName());
        entity.setScriptName(model.getScriptName());
        entity.setRunAt(clock.nowDateTime());
        return entity;
    }

    public Setting toEntity(SaveSettingModel model) {
        Setting entity = new Setting();
        // The merge sets name, dataType, value and updatedAt first; createdAt is then copied from
        // updatedAt, so both are equal. Reversing the two lines would copy a still-null updatedAt.
        mergeToEntity(model, entity);
        entity.setCreatedAt(entity.getUpdatedAt());
        return entity;
    }

    /**
     * Only updatedAt and the updating admin are recorded; this entity has no createdAt set here.
     */
    public AdminProject toEntity(AddAdminProjectModel model) {
        AdminProject entity = new AdminProject();
        entity.setProjectName(model.getProjectName());
        entity.setVersionName(model.getVersion());
        entity.setUpdatedByAdminId(model.getAdminId());
        entity.setUpdatedAt(clock.nowDateTime());
        return entity;
    }

    /**
     * Creator type, creator id and template type come from the caller rather than from the model,
     * so a client cannot set them through the request body.
     */
    public ContentTemplate toEntity(
        String creatorType,
        long creatorId,
        String templateType,
        AddContentTemplateModel model
    ) {
        ContentTemplate entity = new ContentTemplate();

        entity.setOwnerType(model.getOwnerType());
        entity.setOwnerId(model.getOwnerId());
        entity.setTemplateType(templateType);
        // A blank template name is replaced with a random UUID string, so every created template
        // has some name.
        String templateName = isBlank(model.getTemplateName())
            ? UUID.randomUUID().toString()
            : model.getTemplateName();
        entity.setTemplateName(templateName);
        entity.setTitleTemplate(model.getTitleTemplate());
        entity.setContentTemplate(model.getContentTemplate());
        entity.setContentType(model.getContentType());
        entity.setStatus(model.getStatus());

        entity.setCreatorType(creatorType);
        entity.setCreatorId(creatorId);

        LocalDateTime now = clock.nowDateTime();
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);

        return entity;
    }

    /**
     * Flattens feature, then uri, then HTTP methods into one RoleFeature per uri variant and
     * method, keyed by identifier(). For example, feature "admins" with uri "/admins" and methods
     * GET and POST yields "/admins" and "/admins/" each with GET and POST, four entries in all.
     * Entries with the same identifier overwrite each other, so the last one put wins. All entries
     * share a single timestamp.
     */
    public Map<RoleFeatureId, RoleFeature> toRoleFeatureEntityMap(
        long roleId,
        String targetType,
        Map<String, Map<String, List<String>>> methodsUriMapByFeature
    ) {
        LocalDateTime now = clock.nowDateTime();
        Map<RoleFeatureId, RoleFeature> map = new HashMap<>();
        for (String feature : methodsUriMapByFeature.keySet()) {
            Map<String, List<String>> methodsUriMap = methodsUriMapByFeature.get(feature);
            for (String uri : methodsUriMap.keySet()) {
                List<String> methods = methodsUriMap.get(uri);
                // cover the uri both with and without a trailing slash
                List<String> actualUris = new ArrayList<>();
                actualUris.add(uri);
                // Single-character uris such as "/" get no variant, so stripping the slash can
                // never produce an empty uri.
                if (uri.length() > 1) {
                    if (uri.endsWith("/")) {
                        actualUris.add(uri.substring(0, uri.length() - 1));
                    } else {
                        actualUris.add(uri + "/");
                    }
                }
                for (String actualUri : actualUris) {
                    for (String method : methods) {
                        RoleFeature entity = new RoleFeature(
                            roleId,
                            targetType,
                            feature,
                            actualUri,
                            method,
                            now
                        );
                        map.put(entity.identifier(), entity);
                    }
                }
            }
        }
        return map;
    }

    public void toDeletedUserEntity(User entity) {
        long userId = entity.getId();
        String newUserName = "UnknownUser" + userId;
        String newEmail = newUserName + "@unknown.user";
        entity.setUsername(newUserName);
        entity.setEmail(newEmail);
        entity.setUrl("");
        entity.setPhone(NULL_STRING);
        entity.setDisplayName("");
        // The password becomes the hash of a fresh random UUID that is never kept, so the old
        // credentials stop matching and nobody knows the new password.
        entity.setPassword(passwordManager.hashPassword(UUID.randomUUID().toString()));
        entity.setAvatarImageId(0L);
        entity.setCoverImageId(0L);
        entity.setActivationKey("");
        entity.setStatus(UserStatus.DELETED.toString());
    }

    public AdminAccessToken toAdminAccessTokenEntity(
        long adminId,
        String token,
        String tokenType,
        long tokenExpiredTimeInDay,
        String status
    ) {
        LocalDateTime now = clock.nowDateTime();
        // The expiry counts whole days from creation: 7 gives seven days after createdAt, and 0
        // makes expiredAt equal to createdAt.
        LocalDateTime expiredAt = now.plusDays(tokenExpiredTimeInDay);
        AdminAccessToken entity = new AdminAccessToken();
        entity.setToken(token);
        entity.setAdminId(adminId);
        entity.setTokenType(tokenType);
        entity.setStatus(status);
        entity.setCreatedAt(now);
        entity.setExpiredAt(expiredAt);
        return entity;
    }

    public void mergeToEntity(SaveSettingModel model, Setting entity) {
        entity.setName(model.getName());
        String dataType = model.getDataType();
        entity.setDataType(dataType);
        // JSON settings are serialised through the inherited valueToJson. Any other data type uses
        // String.valueOf, so a null value is stored as the text "null".
        entity.setValue(
            DataType.JSON.equalsValue(dataType)
                ? valueToJson(model.getValue())
                : String.valueOf(model.getValue())
        );
        entity.setUpdatedAt(clock.nowDateTime());
    }

    /**
     * Email, display name, phone and website are always overwritten with whatever trimOrNull
     * returns, even when the model leaves them empty. Username, password and status stay as they
     * are.
     */
    public void mergeToEntity(UpdateAdminModel model, Admin entity) {
        entity.setEmail(trimOrNull(model.getEmail()));
        entity.setDisplayName(trimOrNull(model.getDisplayName()));
        entity.setPhone(trimOrNull(model.getPhone()));
        entity.setUrl(trimOrNull(model.getWebsite()));
        entity.setDisplayName(trimOrNull(model.getDisplayName()));
        entity.setUpdatedAt(clock.nowDateTime());
    }

    /**
     * Same overwrite rule as the admin merge: the four contact fields are replaced
     * unconditionally, and username, password and status are left untouched.
     */
    public void mergeToEntity(UpdateUserModel model, User entity) {
        entity.setEmail(trimOrNull(model.getEmail()));
        entity.setDisplayName(trimOrNull(model.getDisplayName()));
        entity.setPhone(trimOrNull(model.getPhone()));
        entity.setUrl(trimOrNull(model.getWebsite()));
        entity.setDisplayName(trimOrNull(model.getDisplayName()));
        entity.setUpdatedAt(clock.nowDateTime());
    }

    public void mergeToEntity(UpdateContentTemplateModel model, ContentTemplate entity) {
        // Owner fields change only when the model flags an owner update, so callers can edit a
        // template without moving it.
        if (model.isUpdatedOwner()) {
            entity.setOwnerType(model.getOwnerType());
            entity.setOwnerId(model.getOwnerId());
        }

        // Template name, title, content and status are overwritten unconditionally, including with
        // null.
        entity.setTemplateName(model.getTemplateName());
        entity.setTitleTemplate(model.getTitleTemplate());
        entity.setContentTemplate(model.getContentTemplate());
        String contentType = model.getContentType();
        // A null content type keeps the stored one; any non-null value replaces it.
        if (contentType != null) {
            entity.setContentType(contentType);
        }
        entity.setStatus(model.getStatus());
        entity.setUpdatedAt(clock.nowDateTime());
    }

    /**
     * Unlike creation, name and display name are copied without trimming.
     */
    public void mergeToEntity(UpdateAdminRoleNameModel model, AdminRoleName entity) {
        entity.setName(model.getName());
        entity.setDisplayName(model.getDisplayName());
        entity.setPriority(model.getPriority());
        entity.setUpdatedAt(clock.nowDateTime());
    }

    /**
     * Same as the admin role-name merge: the values are copied as given, and only updatedAt is
     * refreshed from the clock.
     */
    public void mergeToEntity(UpdateUserRoleNameModel model, UserRoleName entity) {
        entity.setName(model.getName());
        entity.setDisplayName(model.getDisplayName());
        entity.setPriority(model.getPriority());
        entity.setUpdatedAt(clock.nowDateTime());
    }
}
