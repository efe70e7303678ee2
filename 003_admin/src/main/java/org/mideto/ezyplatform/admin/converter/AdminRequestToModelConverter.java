/*
 * Turns incoming admin HTTP request objects into model objects for the service layer, through each
 * model's builder. Update overloads take the target identifier (role name id, setting id, username
 * or language code) as a separate argument and put it into the model. The request only supplies
 * the changed fields. Most methods copy fields directly. Adding a user and updating an admin also
 * turn a blank phone into null, and adding a user turns missing role ids into an empty set.
 */
package org.mideto.ezyplatform.admin.converter;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;

import java.util.Collections;
import java.util.Set;

import org.mideto.ezyplatform.admin.model.AddAdminModel;
import org.mideto.ezyplatform.admin.model.AddAdminRoleModel;
import org.mideto.ezyplatform.admin.model.AddAdminRoleNameModel;
import org.mideto.ezyplatform.admin.model.AddUserModel;
import org.mideto.ezyplatform.admin.model.AddUserRoleModel;
import org.mideto.ezyplatform.admin.model.AddUserRoleNameModel;
import org.mideto.ezyplatform.admin.model.AdminLoginSettingsModel;
import org.mideto.ezyplatform.admin.model.RegularSettingsModel;
import org.mideto.ezyplatform.admin.model.SaveSettingModel;
import org.mideto.ezyplatform.admin.model.UpdateAdminModel;
import org.mideto.ezyplatform.admin.model.UpdateAdminRoleNameModel;
import org.mideto.ezyplatform.admin.model.UpdateUserModel;
import org.mideto.ezyplatform.admin.model.UpdateUserRoleNameModel;
import org.mideto.ezyplatform.admin.request.AddAdminRequest;
import org.mideto.ezyplatform.admin.request.AddAdminRoleNameRequest;
import org.mideto.ezyplatform.admin.request.AddAdminRoleRequest;
import org.mideto.ezyplatform.admin.request.AddSettingRequest;
import org.mideto.ezyplatform.admin.request.AddUserRequest;
import org.mideto.ezyplatform.admin.request.AddUserRoleNameRequest;
import org.mideto.ezyplatform.admin.request.AddUserRoleRequest;
import org.mideto.ezyplatform.admin.request.AddWebLanguageRequest;
import org.mideto.ezyplatform.admin.request.SaveAdminLoginSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveRegularSettingsRequest;
import org.mideto.ezyplatform.admin.request.UpdateAdminRequest;
import org.mideto.ezyplatform.admin.request.UpdateAdminRoleNameRequest;
import org.mideto.ezyplatform.admin.request.UpdateSettingRequest;
import org.mideto.ezyplatform.admin.request.UpdateUserRequest;
import org.mideto.ezyplatform.admin.request.UpdateUserRoleNameRequest;
import org.mideto.ezyplatform.admin.request.UpdateWebLanguageRequest;
import org.mideto.ezyplatform.converter.HttpRequestToModelConverter;
import org.mideto.ezyplatform.model.WebLanguageModel;

/**
 * Registered as a singleton through the EzyFox bean annotation. It declares no state, so every
 * method depends only on its arguments.
 */
@EzySingleton
public class AdminRequestToModelConverter
    extends HttpRequestToModelConverter {

    /**
     * Copies the name, display name and priority. There is no id, since the role name does not
     * exist yet.
     */
    public AddAdminRoleNameModel toModel(
        AddAdminRoleNameRequest request
    ) {
        return AddAdminRoleNameModel.builder()
            .name(request.getName())
            .displayName(request.getDisplayName())
            .priority(request.getPriority())
            .build();
    }

    /**
     * The id comes from `roleNameId`, not from the request, so the record to update is chosen by
     * the caller.
     */
    public UpdateAdminRoleNameModel toModel(
        long roleNameId,
        UpdateAdminRoleNameRequest request
    ) {
        return UpdateAdminRoleNameModel.builder()
            .id(roleNameId)
            .name(request.getName())
            .displayName(request.getDisplayName())
            .priority(request.getPriority())
            .build();
    }

    /**
     * Same shape as the admin role name add, but for user roles.
     */
    public AddUserRoleNameModel toModel(
        AddUserRoleNameRequest request
    ) {
        return AddUserRoleNameModel.builder()
            .name(request.getName())
            .displayName(request.getDisplayName())
            .priority(request.getPriority())
            .build();
    }

    /**
     * The id comes from `roleNameId`. The other fields come from the request.
     */
    public UpdateUserRoleNameModel toModel(
        long roleNameId,
        UpdateUserRoleNameRequest request
    ) {
        return UpdateUserRoleNameModel.builder()
            .id(roleNameId)
            .name(request.getName())
            .displayName(request.getDisplayName())
            .priority(request.getPriority())
            .build();
    }

    /**
     * Adding and updating a setting share `SaveSettingModel`. This add form builds it without
     * setting an id.
     */
    public SaveSettingModel toModel(
        AddSettingRequest request
    ) {
        return SaveSettingModel.builder()
            .name(request.getName())
            .dataType(request.getDataType())
            .value(request.getValue())
            .build();
    }

    /**
     * The update form sets the id from `settingId`. That id is the only difference from the add
     * form.
     */
    public SaveSettingModel toModel(
        long settingId,
        UpdateSettingRequest request
    ) {
        return SaveSettingModel.builder()
            .id(settingId)
            .name(request.getName())
            .dataType(request.getDataType())
            .value(request.getValue())
            .build();
    }

    /**
     * Carries just the flag that allows sending statistics data.
     */
    public RegularSettingsModel toModel(
        SaveRegularSettingsRequest request
    ) {
        return RegularSettingsModel.builder()
            .allowSendStatisticsData(request.isAllowSendStatisticsData())
            .build();
    }

    /**
     * Copies the failure limit and the block duration unchanged. No range check is done here.
     */
    public AdminLoginSettingsModel toModel(
        SaveAdminLoginSettingsRequest request
    ) {
        return AdminLoginSettingsModel.builder()
            .maxLoginFailures(request.getMaxLoginFailures())
            .loginFailureBlockDuration(request.getLoginFailureBlockDuration())
            .build();
    }

    /**
     * The phone and role ids are copied exactly as received. Unlike the add-user mapping, there is
     * no blank or null normalization.
     */
    public AddAdminModel toModel(AddAdminRequest request) {
        return AddAdminModel.builder()
            .username(request.getUsername())
            .email(request.getEmail())
            .displayName(request.getDisplayName())
            .password(request.getPassword())
            .phone(request.getPhone())
            .website(request.getWebsite())
            .roleIds(request.getRoleIds())
            .build();
    }
    
    public AddUserModel toModel(AddUserRequest request) {
        // The phone is read once, so the blank check and the stored value use the same string.
        String phone = request.getPhone();
        Set<Long> selectedRoleIds = request.getRoleIds();
        // Missing role ids become an empty set, so the model always holds a non-null set. A
        // request with no role ids gives an empty set.
        if (selectedRoleIds == null) {
            selectedRoleIds = Collections.emptySet();
        }
        // A blank phone becomes null, so an empty form field is stored as no phone rather than as
        // text. For example, "   " gives null, while "0123" is kept.
        return AddUserModel.builder()
            .username(request.getUsername())
            .email(request.getEmail())
            .displayName(request.getDisplayName())
            .password(request.getPassword())
            .phone(EzyStrings.isBlank(phone) ? null : phone)
            .website(request.getWebsite())
            .roleIds(selectedRoleIds)
            .build();
    }

    /**
     * Pairs a role id with an admin id for a grant.
     */
    public AddAdminRoleModel toModel(AddAdminRoleRequest request) {
        return AddAdminRoleModel.builder()
            .roleId(request.getRoleId())
            .adminId(request.getAdminId())
            .build();
    }

    /**
     * Pairs a role id with a user id for a grant.
     */
    public AddUserRoleModel toModel(AddUserRoleRequest request) {
        return AddUserRoleModel.builder()
            .roleId(request.getRoleId())
            .userId(request.getUserId())
            .build();
    }

    /**
     * A blank phone becomes null, as when adding a user. The model carries no username or role
     * ids, so those cannot change through this path.
     */
    public UpdateAdminModel toModel(UpdateAdminRequest request) {
        return UpdateAdminModel.builder()
            .email(request.getEmail())
            .displayName(request.getDisplayName())
            .phone(EzyStrings.isBlank(request.getPhone())
                ? null
                : request.getPhone())
            .website(request.getWebsite())
            .displayName(request.getDisplayName())
            .build();
    }

    /**
     * The username comes from the argument and identifies the user. The phone is copied without
     * the blank-to-null step, and role ids are passed as received.
     */
    public UpdateUserModel toModel(
        String username,
        UpdateUserRequest request
    ) {
        return UpdateUserModel.builder()
            .username(username)
            .email(request.getEmail())
            .displayName(request.getDisplayName())
            .phone(request.getPhone())
            .website(request.getWebsite())
            .displayName(request.getDisplayName())
            .roleIds(request.getRoleIds())
            .build();
    }

    /**
     * Reads the request's add-prefixed fields into the shared `WebLanguageModel`. The code comes
     * from the request itself.
     */
    public WebLanguageModel toModel(
        AddWebLanguageRequest request
    ) {
        return WebLanguageModel.builder()
            .code(request.getAddWebLanguageCode())
            .name(request.getAddWebLanguageName())
            .flag(request.getAddWebLanguageFlag())
            .displayOrder(request.getAddWebLanguageDisplayOrder())
            .active(request.isAddWebLanguageActive())
            .build();
    }

    /**
     * The code comes from `languageCode`, not from the request, so it identifies the language and
     * cannot be renamed here. The other fields use the edit-prefixed getters.
     */
    public WebLanguageModel toModel(
        String languageCode,
        UpdateWebLanguageRequest request
    ) {
        return WebLanguageModel.builder()
            .code(languageCode)
            .name(request.getEditWebLanguageName())
            .flag(request.getEditWebLanguageFlag())
            .displayOrder(request.getEditWebLanguageDisplayOrder())
            .active(request.isEditWebLanguageActive())
            .build();
    }
}
